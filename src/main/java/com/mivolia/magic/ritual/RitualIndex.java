/*
 * Builds, once at class load, an immutable map from each ritual's input item id to its ritual. The
 * map is then used with the Forge item registry to find the ritual for a held stack and spell, the
 * output stack and the output's display name. A malformed input id in the constant table fails
 * class initialisation. A malformed or unknown output id only yields an empty stack or a raw-text
 * name.
 */
package com.mivolia.magic.ritual;

import com.mivolia.magic.common.ritual.OffhandRitualRules;
import com.mivolia.magic.common.ritual.OffhandRitualRules.Ritual;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 把副手仪式配方接上游戏注册表的那一薄层。从 {@link OffhandRitualRules#ALL} 按【输入物品】预建索引，
 * 查找就 O(1)；配方表是固定常量，索引建一次即可。
 */
public final class RitualIndex {

    /** 输入物品 ResourceLocation → 它所属的仪式。 */
    private static final Map<ResourceLocation, Ritual> BY_INPUT = build();

    private RitualIndex() {
        throw new AssertionError("No instances.");
    }

    private static Map<ResourceLocation, Ritual> build() {
        Map<ResourceLocation, Ritual> byInput = new HashMap<>();
        // If two rituals share an input id, the later one in ALL replaces the earlier one in the
        // map.
        for (Ritual ritual : OffhandRitualRules.ALL) {
            ResourceLocation id = ResourceLocation.m_135820_(ritual.input());
            // A null parse result means the id text is malformed, and throwing here aborts
            // initialisation of the whole class.
            if (id == null) {
                // 配方表是常量；写错了就大声报错而不是静默丢条目
                throw new IllegalStateException("副手仪式的物品 id 不合法：" + ritual.input());
            }
            byInput.put(id, ritual);
        }
        // The copy makes the shared static index unmodifiable after it is built.
        return Map.copyOf(byInput);
    }

    /**
     * 这件物品是否是法术 {@code spell} 的一道仪式的源料？不是就返回 null。
     */
    public static Ritual lookup(ItemStack stack, String spell) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        ResourceLocation input = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (input == null) {
            return null;
        }
        Ritual ritual = BY_INPUT.get(input);
        // An input that belongs to a ritual for a different spell still returns null. For example,
        // an item registered for another spell gives no ritual here.
        return ritual != null && ritual.spell().equals(spell) ? ritual : null;
    }

    /**
     * 仪式产出什么。产物不存在（配错了）返回空堆供调用方跳过。
     */
    public static ItemStack product(Ritual ritual) {
        if (ritual == null) {
            return ItemStack.f_41583_;
        }
        ResourceLocation id = ResourceLocation.m_135820_(ritual.output());
        if (id == null) {
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // Builds a new single-item stack on each call, so the caller can insert or drop it freely.
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }

    /**
     * 产物的【显示名】（复用物品自带的翻译键）。
     * 物品不存在时退回产物 id 原文，UI 不该因为渲染一行字就崩。
     */
    public static Component displayName(Ritual ritual) {
        if (ritual == null) {
            return Component.m_237119_();
        }
        ResourceLocation id = ResourceLocation.m_135820_(ritual.output());
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        return item == null ? Component.m_237113_(ritual.output()) : Component.m_237115_(item.m_5524_());
    }
}
