/*
 * Casts the halo spell: cooldown, raycast to a block face, a sturdy-face test, then an energy
 * check. Every failed check sends a message and returns before any energy is drained or the
 * cooldown starts, so only a completed cast costs anything. When the player is at the halo cap,
 * one existing halo picked by HaloRules.indexToReplace is popped. The new halo is then spawned at
 * the face centre, and the owner gets a short immunity from Halos plus particle and sound
 * feedback.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.spell.DestroyRules;
import com.mivolia.magic.common.spell.HaloRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.MagicHaloEntity;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellCooldowns;
import com.mivolia.magic.spell.SpellService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Places a magic halo on the sturdy face of the block the player looks at.
 */
public final class HaloEffect {

    private HaloEffect() {
        throw new AssertionError("No instances.");
    }

    /** @return whether a halo was placed. */
    public static boolean cast(ServerPlayer player, MoonlightPlayerData data) {
        //检查冷却 → 找目标方块面 → 面是否结实 → 扣能量 → 满两个时替换一个旧的 → 放置光环。
        long now = player.m_9236_().m_46467_();
        int remaining = SpellCooldowns.remaining(player, Spells.HALO.id(), now);
        if (remaining > 0) {
            // Ticks are rounded up to whole seconds: 21 ticks gives (21+19)/20 = 2, and 20 ticks
            // gives 1.
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.magic_halo_cooldown",
                    (remaining + 19) / 20), true);
            return false;
        }

        Raycast.Hit hit = Raycast.cast(player, HaloRules.RANGE);
        // A miss, or a hit that has no face, counts as having no wall.
        if (!hit.hasBlock() || hit.face() == null) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.magic_halo_no_wall"), true);
            return false;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;

        Direction face = hit.face();
        BlockPos blockPos = hit.blockPos();
        BlockState state = level.m_8055_(blockPos);
        //被看中的那一面必须是结实的面

        if (!state.m_60783_(level, blockPos, face)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.magic_halo_soft_face"), true);
            return false;
        }

        if (!data.pool().canAfford(HaloRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        // The cap check uses the owner's currently live halos, since halosOf prunes removed ones
        // first.
        List<MagicHaloEntity> mine = new ArrayList<>(Halos.halosOf(player.m_20148_()));
        if (mine.size() >= HaloRules.MAX_HALOS_PER_PLAYER) {
            List<Integer> lifetimes = new ArrayList<>(mine.size());
            for (MagicHaloEntity h : mine) lifetimes.add(h.lifetime());
            int idx = HaloRules.indexToReplace(lifetimes);
            // A negative index means nothing is popped, and the new halo is placed anyway.
            if (idx >= 0) mine.get(idx).pop();
        }

        // Reached only after every check has passed, so the drain and the cooldown always happen
        // together.
        data.pool().drain(HaloRules.CAST_COST);
        SpellCooldowns.start(player, Spells.HALO.id(), now, HaloRules.COOLDOWN_TICKS);

        Vec3 center = faceCenter(blockPos, face);
        MagicHaloEntity halo = new MagicHaloEntity(level, player, center, face);
        level.m_7967_(halo);
        // Lasts 10 ticks from the cast tick.
        Halos.grantImmunity(player.m_20148_(), now);
        frame(level, center, face);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11860_, SoundSource.PLAYERS,
                0.5F, 1.6F);

        player.m_5661_(Component.m_237115_("moonlight_magic.spell.magic_halo_placed"), true);
        AdvancementService.grant(player, "cast_magic_halo");
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }

    /**
     * Example: block (2, 64, -3) with face UP (0, 1, 0) gives (2.5, 65.0, -2.5).
     */
    private static Vec3 faceCenter(BlockPos blockPos, Direction face) {
        return new Vec3(
                blockPos.m_123341_() + 0.5 + face.m_122429_() * 0.5,
                blockPos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                blockPos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
    }//方块这一面的正中心。

    //沿这一面画一圈方框粒子，再沿法线方向打几颗。
    private static void frame(ServerLevel level, Vec3 center, Direction face) {
        // Matched by constant name; a Direction with no Face of the same name would make valueOf
        // throw.
        DestroyRules.Face common = DestroyRules.Face.valueOf(face.name());
        int[] n = DestroyRules.normal(common);
        int[][] tangents = DestroyRules.tangents(common);
        int[] u = tangents[0];
        int[] v = tangents[1];

        for (int i = -1; i <= 1; i++) {
            // Each i gives one point on every edge at ±HALF_SPAN along the two tangents. The 12
            // emissions cover 8 distinct points, with each corner emitted twice.
            for (int[] pair : new int[][]{{i, -1}, {i, 1}, {-1, i}, {1, i}}) {
                double a = pair[0] * HaloRules.HALF_SPAN;
                double b = pair[1] * HaloRules.HALF_SPAN;
                level.m_8767_(ParticleTypes.f_123810_,
                        center.f_82479_ + u[0] * a + v[0] * b,
                        center.f_82480_ + u[1] * a + v[1] * b,
                        center.f_82481_ + u[2] * a + v[2] * b,
                        4, 0.02, 0.02, 0.02, 0.0);
            }
        }
        // Four puffs 0.2, 0.4, 0.6 and 0.8 blocks out along the face normal.
        for (int i = 1; i <= 4; i++) {
            level.m_8767_(ParticleTypes.f_123810_,
                    center.f_82479_ + n[0] * i * 0.2,
                    center.f_82480_ + n[1] * i * 0.2,
                    center.f_82481_ + n[2] * i * 0.2,
                    2, 0.05, 0.05, 0.05, 0.0);
        }
    }

}
