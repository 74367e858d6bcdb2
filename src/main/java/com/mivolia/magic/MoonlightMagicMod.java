/*
 * Entry point that Forge constructs for mod id moonlight_magic. Its constructor attaches the item,
 * tab, loot, entity, effect, particle, block, feature and menu registries to the mod event bus,
 * sets up triggers, network and the COMMON config, then adds three listeners. Forge later fires
 * registerAttributes, where each custom entity type gets its attribute set, and commonSetup, which
 * queues a single lunar phase log. The registries must be attached here during construction,
 * before the bus fires its registry events, or their entries are never registered.
 */
package com.mivolia.magic;

import com.mojang.logging.LogUtils;
import com.mivolia.magic.advancement.ModTriggers;
import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.effect.ModEffects;
import com.mivolia.magic.entity.BlackFairyEntity;
import com.mivolia.magic.entity.BlackFairySpawns;
import com.mivolia.magic.entity.CrackedJarEntity;
import com.mivolia.magic.entity.GuardianSpriteEntity;
import com.mivolia.magic.entity.HarvestSpriteEntity;
import com.mivolia.magic.entity.HealingSpriteEntity;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.entity.MoonlightSpriteEntity;
import com.mivolia.magic.entity.NannySpriteEntity;
import com.mivolia.magic.entity.RemnantEntity;
import com.mivolia.magic.entity.ShadowCloneEntity;
import com.mivolia.magic.entity.UndyingStoneEntity;
import com.mivolia.magic.item.ModCreativeTabs;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.loot.ModLootModifiers;
import com.mivolia.magic.menu.ModMenus;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.particle.ModParticles;
import com.mivolia.magic.world.ModFeatures;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * 模组主类。
 *
 * <p>这里只把注册器和生命周期事件挂到 Forge 的事件总线上。</p>
 */
@Mod("moonlight_magic")
public class MoonlightMagicMod {

    public static final Logger LOGGER = LogUtils.getLogger();

    public MoonlightMagicMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModLootModifiers.register(modBus);
        // registerSpellIcons and ModTriggers.register take no bus and run at once, so the shared
        // trigger is in place before any grant call can reach it.
        ModItems.registerSpellIcons();
        ModTriggers.register();
        ModEntities.register(modBus);
        ModEffects.register(modBus);
        ModParticles.register(modBus);
        ModBlocks.register(modBus);
        ModFeatures.register(modBus);
        // 菜单类型。
        ModMenus.MENUS.register(modBus);

        // 网络频道。
        MoonlightNetwork.register();

        // COMMON 配置。
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MoonlightConfig.SPEC);

        // Forge matches each listener by its parameter's event type, so that event class decides
        // when the method is called.
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::registerAttributes);
        // 黑妖精的刷怪位置规则。
        modBus.addListener(com.mivolia.magic.entity.BlackFairySpawns::registerPlacement);

        // The first placeholder takes the display name literal and the other two the version
        // constants, giving e.g. 月光魔法 v1.1.2 正在加载 (Minecraft 1.20.1).
        LOGGER.info("{} v{} 正在加载 (Minecraft {})",
                "月光魔法", BuildInfo.VERSION, BuildInfo.MINECRAFT_VERSION);
    }

    /** 实体必须在这里登记属性（HP/速度/攻击力），否则一生成就直接报错。 */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        // Each put pairs a registered type from ModEntities with the attribute set built from that
        // entity class's createAttributes; ten types are covered, from the shadow clone to the
        // remnant.
        event.put(ModEntities.SHADOW_CLONE.get(), ShadowCloneEntity.createAttributes().m_22265_());
        event.put(ModEntities.MOONLIGHT_SPRITE.get(), MoonlightSpriteEntity.createAttributes().m_22265_());
        event.put(ModEntities.HARVEST_SPRITE.get(), HarvestSpriteEntity.createAttributes().m_22265_());
        event.put(ModEntities.NANNY_SPRITE.get(), NannySpriteEntity.createAttributes().m_22265_());
        event.put(ModEntities.HEALING_SPRITE.get(), HealingSpriteEntity.createAttributes().m_22265_());
        event.put(ModEntities.GUARDIAN_SPRITE.get(), GuardianSpriteEntity.createAttributes().m_22265_());
        event.put(ModEntities.BLACK_FAIRY.get(), BlackFairyEntity.createAttributes().m_22265_());
        event.put(ModEntities.UNDYING_STONE.get(), UndyingStoneEntity.createAttributes().m_22265_());
        event.put(ModEntities.CRACKED_JAR.get(), CrackedJarEntity.createAttributes().m_22265_());
        event.put(ModEntities.REMNANT.get(), RemnantEntity.createAttributes().m_22265_());
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // 启动时记录一次月相示例。
        event.enqueueWork(() -> {
            // enqueueWork runs this on the main thread after the parallel setup phase, and day 0
            // is fixed, so the log always reports the phase of the first world day.
            LunarPhase phase = LunarPhase.fromWorldDay(0L);
            LOGGER.info("月相演示: {} (亮度 {})", phase.serializedName(), phase.brightness());
        });
    }
}
