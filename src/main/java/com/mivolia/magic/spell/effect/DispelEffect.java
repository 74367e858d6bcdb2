/*
 * Resolves a dispel cast on the server and runs the periodic dispel-shield scan. castDispel first
 * counts nearby spell projections, raycasts along the caster's look (with a visible beam on ranks
 * that have the ray), plays the ring and sound, then branches: an entity hit goes to
 * dispelEffectsFrom, anything else to dispelSelf. Both branches check whether the cast is
 * worthwhile and affordable before changing anything, drain energy, remove what they found, erase
 * projections and sync the player's data. tickShield reuses the same projectile, cloud and
 * projection purges at no cost while the shield time stored in the player data is still in the
 * future.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.DispelCost;
import com.mivolia.magic.common.spell.DispelRules;
import com.mivolia.magic.common.spell.DispelShield;
import com.mivolia.magic.common.spell.DispelTargeting;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.network.BeamPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The 驱散 dispel (`Spells.DISPEL`).
 *
 * <p>Aimed at a living entity it strips that entity's beneficial effects. Otherwise it cleanses the
 * caster: harmful effects, projectiles heading at them, nearby lingering clouds and, as far as the
 * per-cast budget allows, weeds around them. The mod's spell projections nearby are erased as well,
 * and the caster gets a short dispel shield.
 */
public final class DispelEffect {

    /**
     * Static-only holder; the constructor throws so reflection cannot create an instance either.
     */
    private DispelEffect() {
        throw new AssertionError("No instances.");
    }

    /** @return true when energy was consumed. */
    public static boolean castDispel(final ServerPlayer player, final MoonlightPlayerData data) {
        final Level level = player.m_9236_();
        final SpellLevel rank = data.spellLevel(Spells.DISPEL.id());
        // Counted before anything is purged, so projections alone can make an otherwise empty
        // dispel worthwhile in both branches.
        final int cleared = countProjections(player);
        final Vec3 muzzle = BeamOrigin.muzzle(player);
        // Default beam end is the full ray range straight along the look vector, used when the ray
        // hits nothing.
        Vec3 beamEnd = muzzle.m_82549_(player.m_20154_().m_82490_(DispelRules.RAY_RANGE));
        Raycast.Hit hit;
        if (DispelRules.hasRay(rank)) {
            // Ranks with the ray show a beam up to whatever was hit.
            hit = Raycast.cast(player, DispelRules.RAY_RANGE);
            if (hit.hasBlock() || hit.hasEntity()) {
                beamEnd = hit.point();
            }
            sendBeam(player, level, muzzle, beamEnd);
        } else {
            // Ranks without the ray still pick a target, but over the balance range and with no
            // beam sent.
            hit = Raycast.cast(player, MoonlightBalance.DISPEL_RANGE);
        }
        ring(player, level);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 0.6F);

        // Only an entity hit diverts the cast; a block hit or a miss falls through to cleansing
        // the caster.
        if (hit.hasEntity()) {
            // Aimed at a living thing: strip its beneficial effects.
            return dispelEffectsFrom(player, data, hit.entity(), false, cleared);
        }
        // Otherwise the caster is cleansed.
        return dispelSelf(player, data, cleared);
    }

    private static void ring(final ServerPlayer player, final Level level) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // Twenty-eight points spaced evenly on a circle of radius 1.7 one block above the feet; i
        // = 7 gives a = π/2, placing that particle 1.7 blocks along +z.
        for (int i = 0; i < 28; i++) {
            final double a = (Math.PI * 2.0D) * i / 28.0D;
            server.m_8767_(ParticleTypes.f_123809_,
                    player.m_20185_() + Math.cos(a) * 1.7D,
                    player.m_20186_() + 1.0D,
                    player.m_20189_() + Math.sin(a) * 1.7D,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /** A quick silver-blue beam from you to the cleanse point. */
    private static void sendBeam(final ServerPlayer player, final Level level, final Vec3 from, final Vec3 to) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        BeamPacket packet = new BeamPacket(
                from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_, 5,
                BeamPacket.SILVER_BLUE[0],
                BeamPacket.SILVER_BLUE[1],
                BeamPacket.SILVER_BLUE[2]);
        // Only clients within 64 blocks of the beam start receive the packet.
        MoonlightNetwork.sendToNearby(server, from, 64.0D, packet);
    }

    /** Strips my own harmful effects, incoming projectiles, clouds, weeds and nearby projections, then sets the shield. */
    private static boolean dispelSelf(final ServerPlayer player, final MoonlightPlayerData data, final int projections) {
        // Effects that are not beneficial are collected first and removed only after the loop, so
        // the active-effect collection is never changed while it is being iterated.
        final List<MobEffect> debuffs = new ArrayList<>();
        for (final MobEffectInstance instance : player.m_21220_()) {
            if (!instance.m_19544_().m_19486_()) {
                debuffs.add(instance.m_19544_());
            }
        }
        final List<Projectile> incoming = findIncoming(player);
        final List<AreaEffectCloud> clouds = findClouds(player);
        // Weeds only get what is left of the per-cast budget.
        final int weeds = budgeted(countWeeds(player), debuffs.size(), incoming.size(), clouds.size());
        // Clouds and weeds are checked separately because the worthwhile test only takes effects,
        // projectiles and projections.
        if (!DispelCost.worthwhile(debuffs.size(), incoming.size(), projections) && clouds.isEmpty() && weeds == 0) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.dispel_nothing"), true);
            return false;
        }
        // Projections are erased below but are not part of the price; the shield is included in
        // this total.
        final long cost = DispelCost.totalWithShield(
                debuffs.size(), incoming.size(), clouds.size(), weeds);
        // Affordability is checked before any removal, so a failed cast leaves effects,
        // projectiles, clouds and blocks untouched.
        if (!data.pool().canAfford(cost)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        data.pool().drain(cost);
        for (final MobEffect effect : debuffs) {
            player.m_21195_(effect);
        }
        for (final Projectile p : incoming) {
            purge(player, p);
        }
        for (final AreaEffectCloud cloud : clouds) {
            purgeCloud(player, cloud);
        }
        // Receives the budgeted count, which is the same number priced into the cost above.
        clearWeeds(player, weeds);
        purgeProjections(player);

        final long now = player.m_9236_().m_46467_();
        // Taking the later of the old and new expiry means recasting never shortens a shield
        // already running longer.
        data.setDispelShieldUntil(Math.max(data.dispelShieldUntil(), DispelShield.until(now)));
        player.m_5661_(Component.m_237110_("moonlight_magic.spell.dispel_shield",
                DispelShield.remainingSeconds(data.dispelShieldUntil(), now)), true);
        // Pushes the drained pool and new shield time to the client.
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }

    /** Projectiles heading at the caster right now. */
    private static List<Projectile> findIncoming(final ServerPlayer player) {
        return findIncoming(player, 6.0D);
    }

    private static List<Projectile> findIncoming(
            final ServerPlayer player, final double radius) {
        final List<Projectile> found = new ArrayList<>();
        // The player's bounding box grown by the radius on every side; the entity query excludes
        // the player itself.
        final AABB box = player.m_20191_().m_82400_(radius);
        // Aim point is mid-body, half the player's height above the feet.
        final double ty = player.m_20186_() + player.m_20206_() * 0.5D;
        for (final Entity entity : player.m_9236_().m_45933_(player, box)) {
            // Only live projectiles are tested; comingAt receives velocity, projectile position
            // and the aim point in that order.
            if (entity instanceof Projectile projectile && projectile.m_6084_()) {
                final Vec3 v = projectile.m_20184_();
                if (DispelTargeting.comingAt(v.f_82479_, v.f_82480_, v.f_82481_,
                        projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                        player.m_20185_(), ty, player.m_20189_())) {
                    found.add(projectile);
                }
            }
        }
        return found;
    }

    /** Lingering area clouds near the caster. */
    private static List<AreaEffectCloud> findClouds(
            final ServerPlayer player) {
        final double radius = DispelRules.cloudRadius();
        final AABB box = player.m_20191_().m_82400_(radius);
        return player.m_9236_().m_45976_(AreaEffectCloud.class, box);
    }

    /** Weeds within a small radius of the caster. */
    private static int countWeeds(final ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel server)) {
            return 0;
        }
        final int radius = DispelRules.WEED_RADIUS;
        final int vertical = DispelRules.WEED_HEIGHT;
        final BlockPos center = player.m_20183_();
        int found = 0;
        // Scans a box of (2r+1) by (2v+1) by (2r+1) positions around the block the player stands
        // in.
        for (final BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -vertical, -radius), center.m_7918_(radius, vertical, radius))) {
            // The squared distance includes the vertical offset, so the box is trimmed to a
            // sphere; with r = 3, offset (2,2,1) gives 9 and is kept, (2,2,2) gives 12 and is
            // skipped.
            if (pos.m_123331_(center) > (double) radius * radius) {
                continue;
            }
            if (DispelRules.isWeed(blockId(server.m_8055_(pos)))) {
                found++;
            }
        }
        return found;
    }

    /** Removes up to {@code limit} weeds near the caster (gently — a poof, not an explosion). */
    private static int clearWeeds(final ServerPlayer player, final int limit) {
        // A zero or negative limit removes nothing and skips the scan.
        if (limit <= 0 || !(player.m_9236_() instanceof ServerLevel server)) {
            return 0;
        }
        final int radius = DispelRules.WEED_RADIUS;
        final int vertical = DispelRules.WEED_HEIGHT;
        final BlockPos center = player.m_20183_();
        int cleared = 0;
        for (final BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -vertical, -radius), center.m_7918_(radius, vertical, radius))) {
            // Stops once the limit is reached, so the first weeds in scan order are the ones
            // removed.
            if (cleared >= limit) {
                break;
            }
            if (pos.m_123331_(center) > (double) radius * radius) {
                continue;
            }
            final BlockState state = server.m_8055_(pos);
            if (!DispelRules.isWeed(blockId(state))) {
                continue;
            }
            server.m_8767_(ParticleTypes.f_123809_,
                    pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D,
                    3, 0.25D, 0.25D, 0.25D, 0.02D);
            // Removes the block outright rather than breaking it, so no drop-producing break is
            // run.
            server.m_7471_(pos, false);
            cleared++;
        }
        return cleared;
    }

    /** Trims a weed count so the whole dispel stays inside the per-cast budget. */
    private static int budgeted(final int weeds, final int effects, final int projectiles, final int clouds) {
        final long spent = DispelCost.forEffects(effects)
                + DispelCost.forProjectiles(projectiles)
                + DispelCost.forClouds(clouds);
        // Whatever the effects, projectiles and clouds cost is subtracted from 295; zero or less
        // leaves nothing for weeds.
        final long left = 295L - spent;
        if (left <= 0L) {
            return 0;
        }
        // Integer division rounds down: with spent at 200 and a per-weed cost of 10, left is 95,
        // so at most 9 weeds are taken even if more were found.
        return (int) Math.min(weeds, left / DispelCost.PER_WEED);
    }

    private static String blockId(final BlockState state) {
        // Registry name of the block as a namespace:path string, the form DispelRules.isWeed is
        // given.
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
    }

    /**
     * Shield tick: while the dispel shield is up, periodically clears incoming projectiles, lingering
     * clouds and the spell projections nearby.
     */
    public static void tickShield(final ServerPlayer player, final MoonlightPlayerData data) {
        final long now = player.m_9236_().m_46467_();
        // Both the shield being active and the scan interval must pass; otherwise the tick does
        // nothing.
        if (!DispelShield.active(data.dispelShieldUntil(), now)
                || !DispelShield.shouldScan(now)) {
            return;
        }
        // The shield uses its own purge radius instead of the 6 blocks a cast uses, and charges no
        // energy.
        for (final Projectile p : findIncoming(player, DispelShield.PURGE_RADIUS)) {
            purge(player, p);
        }
        for (final AreaEffectCloud cloud : findClouds(player)) {
            purgeCloud(player, cloud);
        }
        purgeProjections(player);
    }

    // ==================================================================
    // Spell projections near the caster
    // ==================================================================

    /**
     * Erases the mod's spell projections within 8 blocks of the caster: placed lights, healing
     * circles, growth circles, halos and starlight arrays.
     *
     * @return how many projections were erased
     */
    public static int purgeProjections(final ServerPlayer player) {
        // Each helper both erases and counts its own kind of projection, so the sum is the total
        // removed.
        final int cleared = purgeFixedLights(player)
                + HealingCircles.purgeNear(player, 8.0D)
                + GrowthCircles.purgeNear(player, 8.0D)
                + Halos.purgeNear(player, 8.0D)
                + StarlightArrays.purgeNear(player, 8.0D);
        if (cleared > 0) {
            // Logged only when something was erased, so empty scans add no debug output.
            MoonlightMagicMod.LOGGER.debug("{} 的消除之术抹掉了 {} 样本模组自己的法术投影", player.m_36316_().getName(), cleared);
        }
        return cleared;
    }

    /** Cheap probe: how many spell projections a dispel would erase. */
    private static int countProjections(final ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel server)) {
            return 0;
        }
        // Same 8-block radius that purgeProjections uses, squared for comparison against squared
        // distances.
        final double radiusSq = 8.0D * 8.0D;
        return HealingCircles.circlesNear(server, player.m_20182_(), radiusSq).size()
                + GrowthCircles.circlesNear(server, player.m_20182_(), radiusSq).size()
                + Halos.halosNear(server, player.m_20182_(), radiusSq).size()
                + StarlightArrays.countNear(player, 8.0D)
                + countFixedLights(server, player);
    }

    private static int countFixedLights(final ServerLevel server, final ServerPlayer player) {
        final BlockPos center = player.m_20183_();
        final double sq = 8.0D * 8.0D;
        int n = 0;
        // Walks a 17 by 17 by 17 cube (4913 positions) and keeps only those inside the 8-block
        // sphere.
        for (final BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-8, -8, -8), center.m_7918_(8, 8, 8))) {
            if (pos.m_123331_(center) <= sq && server.m_8055_(pos).m_60713_(ModBlocks.PLACED_LIGHT.get())) {
                n++;
            }
        }
        return n;
    }

    private static int purgeFixedLights(final ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel server)) {
            return 0;
        }
        final BlockPos center = player.m_20183_();
        final double sq = 8.0D * 8.0D;
        int n = 0;
        for (final BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-8, -8, -8), center.m_7918_(8, 8, 8))) {
            // The cheaper block check and the distance check are both required before a light is
            // removed.
            if (!server.m_8055_(pos).m_60713_(ModBlocks.PLACED_LIGHT.get())
                    || pos.m_123331_(center) > sq) {
                continue;
            }
            server.m_8767_(ParticleTypes.f_123809_,
                    pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D,
                    6, 0.2D, 0.2D, 0.2D, 0.04D);
            // Removes the light block with the same direct removal used for weeds.
            server.m_7471_(pos, false);
            n++;
        }
        return n;
    }

    /** Dispels a projectile: a flicker of particles, then it is discarded. */
    private static void purge(final ServerPlayer player, final Projectile projectile) {
        // Particles need a server level, but the projectile is discarded in every case.
        if (player.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123809_, projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                    5, 0.08D, 0.08D, 0.08D, 0.03D);
        }
        projectile.m_146870_();
    }

    /** Dispels a lingering cloud: a spread of particles, then it is discarded. */
    private static void purgeCloud(final ServerPlayer player, final AreaEffectCloud cloud) {
        if (player.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123809_, cloud.m_20185_(), cloud.m_20186_() + 0.2D, cloud.m_20189_(),
                    12, 0.5D, 0.2D, 0.5D, 0.02D);
        }
        // Discarded whether or not particles could be sent.
        cloud.m_146870_();
    }

    /** Removes the target's harmful (or, when {@code harmful} is false, beneficial) effects, charging by how many were stripped. */
    private static boolean dispelEffectsFrom(
            final ServerPlayer player,
            final MoonlightPlayerData data,
            final LivingEntity target,
            final boolean harmful,
            final int cleared
    ) {
        final List<MobEffect> wanted = new ArrayList<>();
        for (final MobEffectInstance instance : target.m_21220_()) {
            // Keeps effects whose beneficial flag differs from harmful: harmful = false keeps
            // beneficial effects, harmful = true keeps the rest.
            if (instance.m_19544_().m_19486_() != harmful) {
                wanted.add(instance.m_19544_());
            }
        }
        // A 解咒 that lifts nothing isn't worth a cast.
        if (!DispelCost.worthwhile(wanted.size(), 0, cleared)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.dispel_nothing_target"), true);
            return false;
        }
        // Priced by effect count alone with no shield term, unlike the self-cleanse.
        final long cost = DispelCost.total(wanted.size(), 0, 0, 0);
        if (!data.pool().canAfford(cost)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        data.pool().drain(cost);
        for (final MobEffect effect : wanted) {
            target.m_21195_(effect);
        }
        // Projections are erased around the caster, not around the target.
        purgeProjections(player);
        if (player.m_9236_() instanceof ServerLevel server) {
            // Particles burst at the target's mid-height.
            server.m_8767_(ParticleTypes.f_123809_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D,
                    target.m_20189_(), 18, 0.35D, 0.45D, 0.35D, 0.03D);
        }
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }

}
