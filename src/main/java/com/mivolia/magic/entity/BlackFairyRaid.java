/*
 * Spawns black fairies around a player or near a point on a server level. summon places GROUP_SIZE
 * fairies at equal angles, trying RADIUS first and FALLBACK_RADIUS second in each direction.
 * summonOneNear tries up to 12 random angle and radius pairs for a single fairy. Both use
 * findGround to scan a vertical column for a standable spot, and spawnOne to create, place and
 * announce the fairy with particles.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.MoonlightMagicMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 小黑魔仙群袭：在玩家周围三个方向各放出一只小黑魔仙。
 *
 * <p>每个方位优先找 <b>14 格</b> 外的落脚点，找不到再收缩到 8 格。
 */
public final class BlackFairyRaid {

    /** 群袭人数（三方各一只）。 */
    public static final int GROUP_SIZE = 3;

    /** 首选落点半径。 */
    public static final int RADIUS = 14;

    private static final int FALLBACK_RADIUS = 8;

    private BlackFairyRaid() {
        throw new AssertionError("No instances.");
    }

    /**
     * 在目标玩家周围放出一群小黑魔仙。
     *
     * @return 成功放出的只数（方位找不到落脚点时可能少于 {@link #GROUP_SIZE}）
     */
    public static int summon(final ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return 0;
        }
        int spawned = 0;
        for (int i = 0; i < GROUP_SIZE; i++) {
            // With GROUP_SIZE 3 the angles are 0°, 120° and 240°. For example, i = 1 at RADIUS 14
            // gives offsets round(14·cos 120°) = -7 and round(14·sin 120°) = 12.
            final double angle = Math.PI * 2.0 * i / GROUP_SIZE;
            BlockPos spot = findGround(level, player.m_20183_().m_7918_(
                    (int) Math.round(Math.cos(angle) * RADIUS), 0, (int) Math.round(Math.sin(angle) * RADIUS)));
            // It retries closer, at 8 along the same angle, only when the whole column at 14
            // yields no spot.
            if (spot == null) {
                spot = findGround(level, player.m_20183_().m_7918_(
                        (int) Math.round(Math.cos(angle) * FALLBACK_RADIUS), 0,
                        (int) Math.round(Math.sin(angle) * FALLBACK_RADIUS)));
            }
            if (spot != null && spawnOne(level, spot)) {
                spawned++;
            }
        }
        // The sound plays once at the player if at least one fairy appeared. A total failure is
        // only logged, and 0 is returned.
        if (spawned > 0) {
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11867_, SoundSource.HOSTILE, 1.0F, 0.55F);
        } else {
            MoonlightMagicMod.LOGGER.warn("未能为 {} 放出小黑魔仙团体（找不到落脚点）",
                    player.m_36316_().getName());
        }
        return spawned;
    }

    /**
     * 在给定中心点附近任选方位放出一只小黑魔仙（最多尝试 12 次，找不到落脚点时返回 false）。
     */
    public static boolean summonOneNear(final ServerLevel level, final BlockPos center, final int maxRadius) {
        // The radius is drawn from minRadius to maxRadius inclusive, with minRadius at least 3.
        // Example: maxRadius 10 gives minRadius 5 and a bound of 6, so radius is 5..10. If
        // maxRadius is below 3, the bound would be 0 or less, and Math.max keeps it at 1, so
        // radius is always 3.
        final int minRadius = Math.max(3, maxRadius / 2);
        for (int attempt = 0; attempt < 12; attempt++) {
            final double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            final int radius = minRadius + level.f_46441_.m_188503_(Math.max(1, maxRadius - minRadius + 1));
            // The column is centred 2 above center, so findGround scans from 6 above to 6 below
            // center.
            final BlockPos spot = findGround(level, center.m_7918_(
                    (int) Math.round(Math.cos(angle) * radius), 2, (int) Math.round(Math.sin(angle) * radius)));
            if (spot != null && spawnOne(level, spot)) {
                return true;
            }
        }
        return false;
    }

    /** 在落脚点放出一只。 */
    private static boolean spawnOne(final ServerLevel level, final BlockPos spot) {
        final BlackFairyEntity fairy = ModEntities.BLACK_FAIRY.get().m_20615_(level);
        // A null entity means nothing is placed, and the callers count this as a miss.
        if (fairy == null) {
            return false;
        }
        // Centred on the block with a random angle in 0..360 and 0 as the last argument.
        fairy.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        fairy.m_21530_();
        level.m_7967_(fairy);
        // 现身特效。
        level.m_8767_(ParticleTypes.f_123745_,
                spot.m_123341_() + 0.5, spot.m_123342_() + 1.0, spot.m_123343_() + 0.5, 24, 0.45, 0.7, 0.45, 0.02);
        level.m_8767_(ParticleTypes.f_175830_,
                spot.m_123341_() + 0.5, spot.m_123342_() + 1.0, spot.m_123343_() + 0.5, 16, 0.35, 0.5, 0.35, 0.1);
        return true;
    }

    /** 从目标点上方 4 格往下搜索第一个可站立落脚点（非水、脚下实心、两格空气）。 */
    private static BlockPos findGround(final ServerLevel level, final BlockPos center) {
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Checks 13 heights, from 4 above down to 8 below, and returns the highest match.
        // Positions failing the m_46749_ check are skipped.
        for (int dy = 4; dy >= -8; dy--) {
            pos.m_122178_(center.m_123341_(), center.m_123342_() + dy, center.m_123343_());
            if (!level.m_46749_(pos)) {
                continue;
            }
            final BlockState below = level.m_8055_(pos.m_7495_());
            if (below.m_280296_() && level.m_8055_(pos).m_60795_()
                    && level.m_8055_(pos.m_7494_()).m_60795_()
                    && level.m_6425_(pos).m_76178_()) {
                // Returns m_7949_() of the reused mutable cursor rather than the cursor itself.
                return pos.m_7949_();
            }
        }
        return null;
    }
}
