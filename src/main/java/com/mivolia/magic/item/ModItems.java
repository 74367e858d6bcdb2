/*
 * Declares the mod's items on one deferred register: block items for mod blocks, spawn eggs tied
 * to mod entity types, one trace-stone item per listed Trace, keys that carry their own tooltip
 * key, and one icon item per spell added by registerSpellIcons. creativeItems reads the register's
 * entries and drops those named in HIDDEN_FROM_CREATIVE or SPELL_ICON_IDS. SPELL_ICON_IDS is state
 * shared by those two methods, filled only by registerSpellIcons, so spell icons are only filtered
 * out once it has run. It must run before the item registry event fires, since DeferredRegister
 * refuses new entries after that.
 */
package com.mivolia.magic.item;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.trace.Trace;
import com.mivolia.magic.entity.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "moonlight_magic");

    /**
     * Holds registry paths, not full ids. This mutable set is written only by registerSpellIcons
     * and read by creativeItems.
     */
    private static final Set<String> SPELL_ICON_IDS = new HashSet<>();

    /** 从创造模式物品栏隐藏的物品 id。 */
    public static final Set<String> HIDDEN_FROM_CREATIVE =
            Set.of("moonlight_wand", "enlightenment");

    /** 月光魔法之杖(手持的法杖)。*/
    public static final RegistryObject<Item> MOONLIGHT_WAND = ITEMS.register("moonlight_wand",
            () -> new MoonlightWandItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> FAIRY_CAKE = ITEMS.register("fairy_cake",
            () -> new BlockItem(ModBlocks.FAIRY_CAKE.get(), new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> SCORPION_GRASS = ITEMS.register("scorpion_grass",
            () -> new BlockItem(ModBlocks.SCORPION_GRASS.get(), new Item.Properties()));

    public static final RegistryObject<Item> RAINBOW_FLOWER = ITEMS.register("rainbow_flower",
            () -> new BlockItem(ModBlocks.RAINBOW_FLOWER.get(), new Item.Properties()));

    /** 月光耕地方块物品。*/
    public static final RegistryObject<Item> MOON_FARMLAND = ITEMS.register("moon_farmland",
            () -> new BlockItem(ModBlocks.MOON_FARMLAND.get(), new Item.Properties()));

    /** 月光亚麻种子:放下即种下月光亚麻方块。*/
    public static final RegistryObject<Item> MOON_FLAX_SEEDS = ITEMS.register("moon_flax_seeds",
            () -> new ItemNameBlockItem(
                    ModBlocks.MOON_FLAX.get(), new Item.Properties()));

    public static final RegistryObject<Item> MOONLIGHT_THREAD = ITEMS.register("moonlight_thread",
            () -> new MoonlightThreadItem(new Item.Properties()));

    public static final RegistryObject<Item> MOONLIGHT_PACK = ITEMS.register("moonlight_pack",
            () -> new MoonlightPackItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> MOONLIGHT_POWER_BOTTLE = ITEMS.register(
            "moonlight_power_bottle",
            () -> new MoonlightPowerBottleItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> MOONLIGHT_GUIDE_BOOK = ITEMS.register(
            "moonlight_guide_book",
            () -> new MoonlightGuideBookItem(new Item.Properties().m_41487_(1)));

    /**
     * The path here is enlightenment, which HIDDEN_FROM_CREATIVE lists, so this item is registered
     * but never shown in the tab.
     */
    public static final RegistryObject<Item> ENLIGHTENMENT_ICON = ITEMS.register("enlightenment",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> UNDYING_STONE = ITEMS.register("undying_stone",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> CRATER_KEY = ITEMS.register("crater_key",
            () -> new MoonlightKeyItem(new Item.Properties().m_41487_(1),
                    "moonlight_magic.key.crater.tooltip"));

    /**
     * ForgeSpawnEggItem takes the entity's registry object rather than the resolved type, so the
     * egg can be built before entity types resolve. The two ints are its two egg colours.
     */
    public static final RegistryObject<Item> UNDYING_STONE_SPAWN_EGG = ITEMS.register(
            "undying_stone_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.UNDYING_STONE, 0x5E5652, 0xE87A22,
                    new Item.Properties()));

    public static final RegistryObject<Item> CRACKED_JAR_SPAWN_EGG =
            ITEMS.register("cracked_jar_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.CRACKED_JAR, 0xA86848, 0xEEF0F6,
                            new Item.Properties()));

    public static final RegistryObject<Item> BLACK_FAIRY_SPAWN_EGG =
            ITEMS.register("black_fairy_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.BLACK_FAIRY, 0x1A1428, 0xC6F9FF,
                            new Item.Properties()));

    /**
     * 各痕迹的月之痕石物品。*/
    public static final RegistryObject<Item> TRACE_STONE_CRATER =
            traceStone(Trace.CRATER);
    public static final RegistryObject<Item> TRACE_STONE_OBSERVATORY =
            traceStone(Trace.OBSERVATORY);
    public static final RegistryObject<Item> TRACE_STONE_CAMP =
            traceStone(Trace.CAMP);
    public static final RegistryObject<Item> TRACE_STONE_BURNT_RING =
            traceStone(Trace.BURNT_RING);

    /**
     * All four trace-stone items share the MOON_TRACE_STONE block and differ only in the Trace
     * they carry. For a trace whose id is crater, the path is trace_stone_crater. The fields
     * calling this run during class initialisation in declaration order, after ITEMS is set
     * because ITEMS is declared first; moving them above ITEMS would make this call register on
     * null.
     */
    private static RegistryObject<Item> traceStone(Trace trace) {
        return ITEMS.register("trace_stone_" + trace.id(),
                () -> new TraceStoneItem(ModBlocks.MOON_TRACE_STONE.get(), trace,
                        new Item.Properties()));
    }

    public static final RegistryObject<Item> POOL_DUST =
            ITEMS.register("pool_dust", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> DEEPER_KEY = ITEMS.register("deeper_key",
            () -> new MoonlightKeyItem(
                    new Item.Properties().m_41487_(1),
                    "moonlight_magic.key.deeper.tooltip"));

    public static final RegistryObject<Item> FAIRY_COLOR_STONE = ITEMS.register(
            "fairy_color_stone",
            () -> new FairyColorStoneItem(new Item.Properties().m_41487_(1)
                    .m_41497_(Rarity.EPIC)));

    private ModItems() {
    }

    /** 创造物品栏里要露面的物品:剔除 HIDDEN_FROM_CREATIVE,以及程序化注册的整批法术图标。 */
    public static Stream<RegistryObject<Item>> creativeItems() {
        // Each call builds a fresh stream over the register's current entries. It compares only
        // the path and ignores the namespace, since every entry here shares moonlight_magic, and
        // drops any entry whose path is in either set.
        return ITEMS.getEntries().stream()
                .filter(e -> !HIDDEN_FROM_CREATIVE.contains(e.getId().m_135815_()))
                .filter(e -> !SPELL_ICON_IDS.contains(e.getId().m_135815_()));
    }

    /** 月光魔法之杖。 */
    public static class MoonlightWandItem extends Item {
        public MoonlightWandItem(Properties properties) {
            super(properties);
        }

        @Override
        public boolean m_5812_(ItemStack stack) {
            return true; // 始终显示附魔流光
        }

        /**
         * Adds the same two translated lines whatever the stack, level or flag.
         */
        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                                    TooltipFlag flag) {
            tooltip.add(Component.m_237115_("moonlight_magic.wand.tooltip.bound"));
            tooltip.add(Component.m_237115_("moonlight_magic.wand.tooltip.retract"));
        }
    }

    /**
     * 为每个法术在注册表保留一个图标物品 id(spell_<法术 id>)。
     * 该物品不上创造物品栏。
     */
    public static void registerSpellIcons() {
        // Registers one plain item per spell, whose path is the prefix followed by the spell id. A
        // spell id of moon_beam, for example, gives spell_moon_beam. A null or blank id throws
        // before that spell is registered, but spells handled earlier in the loop stay registered.
        // A repeated spell id, or a second call to this method, asks the register for a path it
        // already holds, which DeferredRegister rejects with an exception.
        for (Spell spell : Spells.all()) {
            String path = spell.id();
            if (path == null || path.isBlank()) {
                throw new IllegalStateException("法术 id 是空的，无法派生图标物品");
            }
            // SPELL_ICON_PREFIX is declared below, but as a compile-time String constant it is
            // inlined, so its later position in the class does not leave it null here.
            RegistryObject<Item> icon = ITEMS.register(ModItems.SPELL_ICON_PREFIX + path,
                    () -> new Item(new Item.Properties()));
            // Stores the path exactly as the registry object reports it, which is the same form
            // creativeItems compares against.
            SPELL_ICON_IDS.add(icon.getId().m_135815_());
        }
    }

    /** 法术图标物品 id 前缀:spell_<法术 id>。 */
    public static final String SPELL_ICON_PREFIX = "spell_";
}
