/*
 * Global loot modifier that, once its loot conditions pass, may add one configured item stack to
 * the generated loot, with a configured probability. The codec reads the conditions through
 * codecStart, then a required "item" field and an optional "chance" field, and builds the modifier
 * through the constructor. codec() returns that same codec, so the modifier is written back with
 * the fields it was read from.
 */
package com.mivolia.magic.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/** Randomly adds an item to loot. */
public class AddItemLootModifier extends LootModifier {
    public static final Codec<AddItemLootModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(ItemStack.f_41582_.fieldOf("item").forGetter(m -> m.item))
            .and(com.mojang.serialization.Codec.floatRange(0,1).optionalFieldOf("chance",1f).forGetter(m -> m.chance))
            .apply(inst, AddItemLootModifier::new));
    private final ItemStack item; private final float chance;
    public AddItemLootModifier(LootItemCondition[] conditions, ItemStack item, float chance) { super(conditions); this.item=item; this.chance=chance; }
    @Override protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Draws from the context's random source and adds item.m_41777_() when the draw is below
        // chance. With chance 0.25, a draw of 0.1 adds the stack and a draw of 0.4 leaves the list
        // as it was.
        if (context.m_230907_().m_188501_() < chance) generatedLoot.add(item.m_41777_());
        return generatedLoot;
    }
    @Override public com.mojang.serialization.Codec<? extends net.minecraftforge.common.loot.IGlobalLootModifier> codec() { return CODEC; }
}
