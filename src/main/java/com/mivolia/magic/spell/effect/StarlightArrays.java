package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.StarlightArrayRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.StarlightArrayEntity;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.particle.ModParticles;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.story.StoryService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Starlight Array placement, charge recharge and the entity sweeps around a player.
 */
public final class StarlightArrays {

    private StarlightArrays() {
        throw new AssertionError("No instances.");
    }

    /**
     * The cast: one banked charge and 200 pool energy exchanged for one array at the
     * player's crosshair, plus the shell burst, the sound and the story cast beat.
     *
     * @return true when an array was placed
     */
    public static boolean place(ServerPlayer player, MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        // Charges, space and energy are all checked before anything is changed. Any failure leaves
        // charges and energy untouched.
        if (!StarlightArrayRules.canCast(data.starlightCharges())) {
            warnNoCharges(player, data);
            return false;
        }
        Vec3 centerPoint = findFreeCenter(level, player);
        if (centerPoint == null) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.starlight_array_no_space"), true);
            return false;
        }

        if (!data.pool().canAfford(StarlightArrayRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        int before = data.starlightCharges();
        data.setStarlightCharges(StarlightArrayRules.afterCast(before));
        // a charge spent from a full store starts a fresh recharge clock
        if (before >= StarlightArrayRules.MAX_CHARGES) {
            data.setStarlightRechargeTicks(0);
        }
        // Drained only after canAfford passed above.
        data.pool().drain(StarlightArrayRules.CAST_COST);

        // The level is read once at cast time. The entity and the shell radius both use this
        // value.
        SpellLevel levelHere = data.spellLevel(Spells.STARLIGHT_ARRAY.id());
        StarlightArrayEntity array = new StarlightArrayEntity(level, player,
                centerPoint.f_82479_, centerPoint.f_82480_, centerPoint.f_82481_, levelHere);
        level.m_7967_(array);

        shell(level, centerPoint, StarlightArrayRules.radius(levelHere));
        level.m_5594_(null, BlockPos.m_274446_(centerPoint), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.8f, 1.45f);
        // Shows the charge count after this cast's charge was spent.
        player.m_5661_(Component.m_237110_("moonlight_magic.spell.starlight_array_placed",
                data.starlightCharges()), true);
        StoryService.onCast(player, data);
        SpellService.grantCastEnlightenment(player, data, Spells.STARLIGHT_ARRAY);
        // Synced last, so the client receives the spent charge and drained energy together.
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }

    /**
     * Crosshair placement: walks back from 8 blocks in 0.5 steps and returns the first spot
     * that is buildable, loaded, free of collisions and in sight of the eye, or null.
     */
    private static Vec3 findFreeCenter(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // Inclusive loop, so 13 candidates. With an 8 block start and 0.5 steps, as described
        // above, they run 8.0, 7.5 … 2.0; the farthest fitting spot wins.
        int steps = 12;
        for (int i = 0; i <= steps; i++) {
            double distance = StarlightArrayRules.PLACE_DISTANCE - i * StarlightArrayRules.PLACE_BACKTRACK_STEP;
            Vec3 candidate = eye.m_82549_(look.m_82490_(distance));
            BlockPos at = BlockPos.m_274446_(candidate);
            if (level.m_46739_(at) && level.m_46749_(at)) {
                double probe = StarlightArrayRules.PLACE_PROBE;
                // A cube PLACE_PROBE out from the candidate on every axis must be free of
                // collisions.
                AABB body = new AABB(candidate.f_82479_ - probe, candidate.f_82480_ - probe, candidate.f_82481_ - probe,
                        candidate.f_82479_ + probe, candidate.f_82480_ + probe, candidate.f_82481_ + probe);
                if (level.m_45756_(null, body)) {
                    // The ray tests block colliders only and ignores fluids. A MISS means nothing
                    // solid lies between the eye and the spot, so arrays cannot be placed behind
                    // walls.
                    HitResult hit = level.m_45547_(new ClipContext(eye, candidate, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, player));
                    if (hit.m_6662_() == HitResult.Type.MISS) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /** Spreads starlight particles evenly over a sphere of {@code radius} (golden-angle spiral). */
    private static void shell(ServerLevel level, Vec3 center, double radius) {
        int points = 48;
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < points; i++) {
            // y is spread evenly from 1 - 1/48 ≈ 0.979 down to about -0.979, one height band per
            // point.
            double y = 1.0 - 2.0 * (i + 0.5) / points;
            // The max guards against tiny negative values from rounding when y is near ±1.
            double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            // The golden angle π(3 - √5) ≈ 2.39996 rad (≈137.5°) keeps neighbouring points from
            // lining up.
            double angle = i * golden;
            level.m_8767_(ModParticles.STARLIGHT.get(),
                    center.f_82479_ + Math.cos(angle) * ring * radius, center.f_82480_ + y * radius,
                    center.f_82481_ + Math.sin(angle) * ring * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** Tells the player how many seconds remain until the next charge. */
    public static void warnNoCharges(ServerPlayer player, MoonlightPlayerData data) {
        int seconds = StarlightArrayRules.secondsUntilNextCharge(
                data.starlightCharges(), data.starlightRechargeTicks());
        player.m_5661_(Component.m_237110_(
                "moonlight_magic.spell.starlight_array_no_charges", seconds), true);
    }

    /** Advances the charge recharge and announces a newly gained charge. */
    public static void tickRecharge(ServerPlayer player, MoonlightPlayerData data) {
        int before = data.starlightCharges();
        StarlightArrayRules.Recharge next = StarlightArrayRules.tickRecharge(before, data.starlightRechargeTicks());
        // Progress is stored on every tick, even when the charge count does not change.
        data.setStarlightRechargeTicks(next.progress());
        if (next.charges() == before) return;
        data.setStarlightCharges(next.charges());
        // Only a gain is announced, and only to players who know the spell. A lower count is
        // stored silently.
        if (next.charges() > before && data.knowsSpell(Spells.STARLIGHT_ARRAY.id())) {
            player.m_5661_(Component.m_237110_(
                    "moonlight_magic.spell.starlight_array_recharged", next.charges(), StarlightArrayRules.MAX_CHARGES),
                    true);
        }
    }

    /** Pops every array within {@code radius} of the player and returns how many were popped. */
    public static int purgeNear(ServerPlayer player, double radius) {
        int n = 0;
        for (StarlightArrayEntity array : near(player, radius)) {
            array.pop();
            n++;
        }
        return n;
    }

    /** How many arrays are standing within {@code radius} of the player. */
    public static int countNear(ServerPlayer player, double radius) {
        return near(player, radius).size();
    }

    private static List<StarlightArrayEntity> near(ServerPlayer player, double radius) {
        // The player's bounding box grown by radius on every axis. This is a box, not a sphere, so
        // corners reach further than radius.
        AABB box = player.m_20191_().m_82400_(radius);
        return player.m_9236_().m_45976_(StarlightArrayEntity.class, box);
    }
}
