/*
 * Registers this mod's client-only pieces on the mod event bus: the pack menu's screen, one render
 * type for three plant blocks, 21 entity renderers and one block entity renderer, a wrapper around
 * one baked item model, two particle providers and ten model layer definitions. Forge calls each
 * static handler when it fires the matching event. The handlers share no state and none calls
 * another. Only the client setup handler defers its work through enqueueWork; the others register
 * straight into the event they receive.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.menu.ModMenus;
import com.mivolia.magic.particle.ModParticles;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client mod-bus setup: screens, block render layers, renderers, models, particles and layers. */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MoonlightClientSetup {
    /**
     * Private constructor: the class holds only static event handlers and is never instantiated.
     */
    private MoonlightClientSetup() {}

    @SubscribeEvent
    public static void registerScreens(FMLClientSetupEvent event) {
        // enqueueWork runs the lambda later on the main client thread rather than on the parallel
        // worker that delivers this event, so the screen and render-type tables are written from
        // one thread.
        event.enqueueWork(() -> {
            // Pairs the MOONLIGHT_PACK menu type with MoonlightPackScreen's (menu, inventory,
            // title) constructor.
            MenuScreens.m_96206_(ModMenus.MOONLIGHT_PACK.get(),
                    MoonlightPackScreen::new);
            // Moon-Flax renders as cutout crossing plants, not as plain blocks.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.MOON_FLAX.get(), RenderType.m_110463_());
            // Scorpion grass and the rainbow flower take the same render type as moon flax.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SCORPION_GRASS.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.RAINBOW_FLOWER.get(), RenderType.m_110463_());
        });
    }

    /** Entity and block entity renderers. */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each line pairs a registered entity type with a renderer constructor that takes the
        // renderer context.
        event.registerEntityRenderer(ModEntities.MOONLIGHT_METEOR.get(), MoonlightMeteorRenderer::new);
        event.registerEntityRenderer(ModEntities.MOONLIGHT_ORB.get(), MoonlightOrbRenderer::new);
        event.registerEntityRenderer(ModEntities.MOONWHEEL.get(), MoonWheelRenderer::new);
        event.registerEntityRenderer(ModEntities.SHADOW_CLONE.get(), ShadowCloneRenderer::new);
        event.registerEntityRenderer(ModEntities.MOONLIGHT_SPRITE.get(), MoonlightSpriteRenderer::new);
        event.registerEntityRenderer(ModEntities.HARVEST_SPRITE.get(), HarvestSpriteRenderer::new);
        event.registerEntityRenderer(ModEntities.NANNY_SPRITE.get(), NannySpriteRenderer::new);
        event.registerEntityRenderer(ModEntities.HEALING_SPRITE.get(), HealingSpriteRenderer::new);
        event.registerEntityRenderer(ModEntities.GUARDIAN_SPRITE.get(), GuardianSpriteRenderer::new);
        event.registerEntityRenderer(ModEntities.UNDYING_STONE.get(), UndyingStoneRenderer::new);
        event.registerEntityRenderer(ModEntities.CRACKED_JAR.get(), CrackedJarRenderer::new);
        event.registerEntityRenderer(ModEntities.REMNANT.get(), RemnantRenderer::new);
        event.registerEntityRenderer(ModEntities.FAIRY_ENERGY_BOX.get(), FairyEnergyBoxRenderer::new);
        event.registerEntityRenderer(ModEntities.MOON_PHANTOM.get(), MoonPhantomRenderer::new);
        // Healing and growth circles share the CircleRenderer class, so any difference in how they
        // look has to come from the entity itself.
        event.registerEntityRenderer(ModEntities.HEALING_CIRCLE.get(), CircleRenderer::new);
        event.registerEntityRenderer(ModEntities.GROWTH_CIRCLE.get(), CircleRenderer::new);
        event.registerEntityRenderer(ModEntities.STARLIGHT_ARRAY.get(), StarlightArrayRenderer::new);
        event.registerEntityRenderer(ModEntities.LIGHT_KINETIC.get(), LightKineticBladeRenderer::new);
        event.registerEntityRenderer(ModEntities.MAGIC_HALO.get(), HaloRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK_FAIRY.get(), BlackFairyRenderer::new);
        // Unlike the lines above, this takes a vanilla entity type from EntityType rather than
        // ModEntities, so it replaces the built-in renderer for that type.
        event.registerEntityRenderer(EntityType.f_20558_, CryingCreeperRenderer::new);
        // The only block entity renderer here, for placed lights.
        event.registerBlockEntityRenderer(ModBlocks.PLACED_LIGHT_ENTITY.get(),
                PlacedLightRenderer::new);
    }

    /**
     * Wraps the fairy color stone's baked inventory item model with
     * {@link FairyColorStoneBakedModel}, if that model was baked.
     */
    @SubscribeEvent
    public static void wrapFairyColorStoneModel(ModelEvent.ModifyBakingResult event) {
        // The key has to match the item model the baker stored, the fairy_color_stone item under
        // the inventory variant. With a mismatch, get returns null and the wrapper is skipped
        // without any error.
        ResourceLocation id = new ResourceLocation("moonlight_magic", "fairy_color_stone");
        ModelResourceLocation key =
                new ModelResourceLocation(id, "inventory");
        BakedModel original = event.getModels().get(key);
        // Null when the model was not baked under this key. Without the check, a wrapper around
        // null would be stored.
        if (original != null) {
            // Replacing the entry under the same key makes every later lookup of that item model
            // return the wrapper, which is built around the original baked model.
            event.getModels().put(key, new FairyColorStoneBakedModel(original));
        }
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Each provider is built from the sprite set loaded for its particle type.
        event.registerSpriteSet(ModParticles.MOONWATER.get(), MoonwaterParticle.Provider::new);
        event.registerSpriteSet(ModParticles.STARLIGHT.get(), StarlightParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each LAYER key is bound to the factory that builds its mesh. A renderer that bakes a
        // layer missing from this list fails when it is created.
        event.registerLayerDefinition(MoonlightSpriteModel.LAYER, MoonlightSpriteModel::createBodyLayer);
        event.registerLayerDefinition(HarvestSpriteModel.LAYER, HarvestSpriteModel::createBodyLayer);
        event.registerLayerDefinition(NannySpriteModel.LAYER, NannySpriteModel::createBodyLayer);
        event.registerLayerDefinition(HealingSpriteModel.LAYER, HealingSpriteModel::createBodyLayer);
        event.registerLayerDefinition(GuardianSpriteModel.LAYER, GuardianSpriteModel::createBodyLayer);
        event.registerLayerDefinition(BlackFairyModel.LAYER, BlackFairyModel::createBodyLayer);
        event.registerLayerDefinition(UndyingStoneModel.LAYER, UndyingStoneModel::createBodyLayer);
        event.registerLayerDefinition(CrackedJarModel.LAYER, CrackedJarModel::createBodyLayer);
        event.registerLayerDefinition(RemnantModel.LAYER, RemnantModel::createBodyLayer);
        event.registerLayerDefinition(FairyEnergyBoxModel.LAYER, FairyEnergyBoxModel::createBodyLayer);
    }
}
