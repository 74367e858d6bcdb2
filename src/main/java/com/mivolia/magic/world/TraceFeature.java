/*
 * Wraps TraceBuilder as a world-generation feature bound to one trace kind, chosen at
 * construction, so each kind needs its own instance.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.common.trace.Trace;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Places one of the four trace variants at the feature's origin.
 */
public class TraceFeature extends Feature<NoneFeatureConfiguration> {

    private final Trace kind;

    public TraceFeature(Trace kind) {
        super(NoneFeatureConfiguration.f_67815_);
        this.kind = kind;
    }

    public Trace getKind() {
        return this.kind;
    }

    /**
     * Uses the origin the generator supplies as is, with no surface search. It returns
     * TraceBuilder's result, so false means the floor check or the fluid check failed there.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        return TraceBuilder.build(level, origin, this.kind);
    }
}
