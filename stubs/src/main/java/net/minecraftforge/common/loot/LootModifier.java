// Stand-in for Forge 47.4.0's LootModifier (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import java.util.function.Predicate;

public abstract class LootModifier implements IGlobalLootModifier {
    /** Conditions come from loot-modifier JSON, which the stand-in does not load; in code they arrive as an array. */
    public static final Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.<LootItemCondition[]>unit(new LootItemCondition[0]);

    protected final LootItemCondition[] conditions;
    private final Predicate<LootContext> combinedConditions;

    protected LootModifier(LootItemCondition[] conditionsIn) {
        this.conditions = conditionsIn;
        this.combinedConditions = ctx -> {
            for (LootItemCondition c : conditionsIn) if (!c.test(ctx)) return false;
            return true;
        };
    }

    /**
     * With the unit codec, a modifier decoded through this group always gets no conditions and so
     * applies in every loot context, while Forge reads the conditions from JSON.
     */
    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LOOT_CONDITIONS_CODEC.fieldOf("conditions").forGetter(lm -> lm.conditions));
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        return combinedConditions.test(context) ? doApply(generatedLoot, context) : generatedLoot;
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
