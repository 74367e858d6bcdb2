/*
 * Registers four world-generation features under the moonlight_magic namespace, each a
 * TraceFeature built for one Trace value and taking no configuration. The registrations go through
 * a deferred register. The RegistryObject fields only resolve to features after register has
 * attached that register to the mod event bus during startup.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.common.trace.Trace;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 月痕地物注册：每种 {@link Trace} 一个 {@link TraceFeature}。
 *
 * <ul>
 *   <li>{@link Trace#CRATER}      — {@code trace_crater}</li>
 *   <li>{@link Trace#OBSERVATORY} — {@code trace_observatory}</li>
 *   <li>{@link Trace#CAMP}        — {@code trace_camp}</li>
 *   <li>{@link Trace#BURNT_RING}  — {@code trace_burnt_ring}</li>
 * </ul>
 */
public final class ModFeatures {

    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES,
            "moonlight_magic");

    /**
     * Each supplier runs only when the deferred register fires, so its TraceFeature is built at
     * registry time rather than when this class loads.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> TRACE_CRATER = FEATURES.register(
            "trace_crater", () -> new TraceFeature(Trace.CRATER));

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> TRACE_OBSERVATORY = FEATURES.register(
            "trace_observatory", () -> new TraceFeature(Trace.OBSERVATORY));

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> TRACE_CAMP = FEATURES.register(
            "trace_camp", () -> new TraceFeature(Trace.CAMP));

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> TRACE_BURNT_RING = FEATURES.register(
            "trace_burnt_ring", () -> new TraceFeature(Trace.BURNT_RING));

    private ModFeatures() {
    }

    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
        // getId only reads the registry name given in each register call, so this log line does
        // not need the features to exist yet.
        MoonlightMagicMod.LOGGER.debug("月痕地物已注册：{} / {} / {} / {}",
                TRACE_CRATER.getId(), TRACE_OBSERVATORY.getId(), TRACE_CAMP.getId(), TRACE_BURNT_RING.getId());
    }
}
