// Stand-in for Minecraft 1.20.1's FoodProperties (host), not the real class: only the members this mod uses.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final List<Pair<MobEffectInstance, Float>> effects;

    /**
     * This stub keeps only nutrition, saturation and effects; Minecraft's also records meat,
     * always-edible and fast-food flags.
     */
    FoodProperties(int nutrition, float saturationModifier, List<Pair<MobEffectInstance, Float>> effects) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.effects = effects;
    }

    /** getNutrition */ public int m_38744_() { return nutrition; }
    /** getSaturationModifier */ public float m_38745_() { return saturationModifier; }
    /** getEffects */ public List<Pair<MobEffectInstance, Float>> m_38749_() { return effects; }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private final List<Pair<MobEffectInstance, Float>> effects = new ArrayList<>();

        /** nutrition */ public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; }
        /** saturationMod */ public Builder m_38758_(float modifier) { this.saturationModifier = modifier; return this; }
        /** build */ public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturationModifier, List.copyOf(effects)); }
    }
}
