/*
 * Registers the mod's status effects in a Forge deferred register under the moonlight_magic
 * namespace. register must be called with the mod event bus so that DRENCHED is created and can be
 * resolved.
 */
package com.mivolia.magic.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 本模组的状态效果。
 */
public final class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "moonlight_magic");

    /** 湿透：{@code moonlight_magic:drenched}。 */
    public static final RegistryObject<MobEffect> DRENCHED =
            EFFECTS.register("drenched", DrenchedEffect::new);

    private ModEffects() {}

    public static void register(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
    }
}
