/*
 * Registers two particle types, moonwater and starlight, under the "moonlight_magic" namespace
 * through a Forge deferred register. The entries only reach the game registry after register
 * attaches PARTICLES to the mod event bus.
 */
package com.mivolia.magic.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 魔法粒子类型。
 * 用 {@link SimpleParticleType}（无参数）——只需要"这个点爆什么粒子"，不需要额外的粒子参数。
 */
public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "moonlight_magic");

    /** 月水粒子。 */
    public static final RegistryObject<SimpleParticleType> MOONWATER =
            PARTICLES.register("moonwater", () -> new SimpleParticleType(false));

    /** 星光粒子。 */
    public static final RegistryObject<SimpleParticleType> STARLIGHT =
            PARTICLES.register("starlight", () -> new SimpleParticleType(false));

    private ModParticles() {}

    /**
     * Must run before the registry events fire. If it runs too late, MOONWATER and STARLIGHT never
     * get a registered value.
     */
    public static void register(IEventBus modEventBus) {
        PARTICLES.register(modEventBus);
    }
}
