// Stand-in for Minecraft 1.20.1's MobEffects (host), not the real class: only the members this mod uses.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla effects the mod uses, registered under their ids as the real class does. */
public class MobEffects {
    /** MOVEMENT_SLOWDOWN */ public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528)
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** REGENERATION */ public static final MobEffect f_19605_ = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 13458603));
    /** INVISIBILITY */ public static final MobEffect f_19609_ = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 8356754));
    /** POISON */ public static final MobEffect f_19614_ = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 5149489));
    /** HEALTH_BOOST */ public static final MobEffect f_19616_ = register("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16284963)
            .m_19472_(Attributes.f_22276_, "5D6F0BA2-1186-46AC-B896-C61C5CEE99CC", 4.0, AttributeModifier.Operation.ADDITION));

    @SuppressWarnings("unchecked")
    private static MobEffect register(String id, MobEffect effect) {
        return Registry.m_122961_((Registry<MobEffect>) ForgeRegistries.MOB_EFFECTS, id, effect);
    }
}
