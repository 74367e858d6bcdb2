package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.BlinkRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.SpellCooldowns;
import com.mivolia.magic.spell.SpellService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.phys.Vec3;

/**
 * Blink: at teleporting levels a short jump along the look direction that
 * stops short of walls it can't pass; otherwise a brief forward dash.
 */
public final class BlinkEffect {

    private BlinkEffect() {
        throw new AssertionError("No instances.");
    }

    /** Casts a blink. Returns whether the cast went off. */
    public static boolean cast(ServerPlayer player, MoonlightPlayerData data) {
        long now = player.m_9236_().m_46467_();
        int cooldownLeft = SpellCooldowns.remaining(player, Spells.BLINK.id(), now);
        if (cooldownLeft > 0) {
            // Rounds the remaining ticks up to whole seconds at 20 ticks each, so the message
            // never shows 0 while any cooldown is left: 21 ticks shows 2, 20 shows 1, 1 shows 1.
            player.m_5661_(Component.m_237110_(
                    "moonlight_magic.spell.blink_cooldown", (cooldownLeft + 19) / 20), true);
            return false;
        }
        // Both refusal checks run before anything is spent, so a refused cast costs no energy and
        // starts no cooldown.
        if (!data.pool().canAfford(BlinkRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        data.pool().drain(BlinkRules.CAST_COST);
        int levelIndex = data.spellLevel(Spells.BLINK.id()).index();
        // From here the cast is committed: the energy is gone and the cooldown runs even if the
        // landing turns out to be the starting spot.
        SpellCooldowns.start(player, Spells.BLINK.id(), now, BlinkRules.cooldownTicks(levelIndex));
        // Brief invulnerability window around the blink.
        player.f_19802_ = Math.max(player.f_19802_, 20);

        if (BlinkRules.teleports(levelIndex)) {
            // When no sampled spot fits the player's box, the landing is the starting position and
            // the player stays put.
            Vec3 landing = findLanding(player, levelIndex);
            player.m_6021_(landing.f_82479_, landing.f_82480_, landing.f_82481_);
            player.m_183634_();
            // Math.max never shortens a longer window already set; taking it again after the two
            // calls above keeps it at least 20.
            player.f_19802_ = Math.max(player.f_19802_, 20);
            effect(player, landing);
            return true;
        }
        // Dash form: horizontal velocity over several ticks, no position jump (see tickDash()).
        DASHING.put(player.m_20148_(), BlinkRules.DASH_TICKS);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.blink_dash"), true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 0.8f, 1.6f);
        return true;
    }

    /** Ticking dashes, player to their remaining ticks — removed once spent. */
    private static final Map<UUID, Integer> DASHING = new HashMap<>();

    /**
     * Advances an active dash: forward velocity plus a particle trail.
     */
    public static void tickDash(ServerPlayer player) {
        Integer remaining = DASHING.get(player.m_20148_());
        if (remaining == null) {
            return;
        }
        // An entry at zero is removed on the following call, so a dash of N ticks applies speed N
        // times and leaves the map on call N+1. A start count of zero or less is dropped at once.
        if (remaining <= 0) {
            DASHING.remove(player.m_20148_());
            return;
        }
        // Set horizontal velocity directly each tick, keeping vertical motion.
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // When looking nearly straight up or down, the horizontal part is too short to normalize.
        // Speed is left alone that tick, but the count still drops.
        if (horizontal.m_82556_() > 1.0E-6) {
            horizontal = horizontal.m_82541_().m_82490_(BlinkRules.DASH_SPEED);
            player.m_20334_(horizontal.f_82479_, player.m_20184_().f_82480_, horizontal.f_82481_);
            player.f_19864_ = true; // push the new velocity to the client
        }
        // Tops up the window from cast() to at least 5 on every dash tick, never shortening a
        // longer one.
        player.f_19802_ = Math.max(player.f_19802_, 5);
        player.f_19789_ = 0.0F;

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.9, player.m_20189_(),
                    2, 0.18, 0.18, 0.18, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(),
                    1, 0.05, 0.05, 0.05, 0.0);
        }
        DASHING.put(player.m_20148_(), remaining - 1);
    }

    /** Drops a player's dash state. */
    public static void forget(UUID player) {
        // Entries leave the map only by counting down in tickDash, here, or in clear().
        DASHING.remove(player);
    }

    /** Forgets every dash. */
    public static void clear() {
        DASHING.clear();
    }

    // --- The landing rule ------------------------------------------------------

    /**
     * Finds where the player lands. Walks the look ray in 0.25-block steps
     * from 0.5 up to {@link BlinkRules#distance}, keeping the last spot where
     * the player's box fits. When free space follows a blocked stretch, the
     * walk continues past that wall only if {@link BlinkRules#passesWalls}
     * allows it and the wall isn't too thick; otherwise the player lands
     * short of the wall.
     */
    private static Vec3 findLanding(ServerPlayer player, int levelIndex) {
        Vec3 start = player.m_20182_();
        Vec3 look = player.m_20154_();
        Vec3 landing = start;
        double range = BlinkRules.distance(levelIndex);
        double footprint = boxExtentAlong(player, look);
        boolean inBlock = false;
        double blockStart = 0;
        double blockEnd = 0;
        // Samples start at 0.5, so nothing nearer is tested. With SCAN_STEP 0.25 and a range of 8,
        // the samples are 0.5, 0.75 … 8.0, 31 in all.
        for (double d = 0.5; d <= range; d += BlinkRules.SCAN_STEP) {
            Vec3 at = start.m_82549_(look.m_82490_(d));
            boolean clear = player.m_9236_().m_45756_(player,
                    player.m_6972_(player.m_20089_()).m_20393_(at));
            if (clear) {
                if (inBlock) {
                    // A blocked run counts one step beyond its first-to-last span, so a wall seen
                    // at a single sample is one step thick. Blocked from 1.0 to 1.5 gives 0.75.
                    double thickness = blockEnd - blockStart + BlinkRules.SCAN_STEP;
                    boolean passable = BlinkRules.passesWalls(levelIndex)
                            && !BlinkRules.blockedByThickness(BlinkRules.wallThickness(thickness, footprint));
                    if (!passable) {
                        // Lands on the last clear spot before the wall, not at the end of the
                        // range.
                        return landing;
                    }
                    inBlock = false;
                    // Past a passable wall, the landing jumps to the first clear spot beyond it.
                    landing = at;
                } else {
                    landing = at;
                }
            } else {
                if (!inBlock) {
                    inBlock = true;
                    blockStart = d;
                }
                blockEnd = d;
            }
        }
        // A blocked run still open when the range ends is never judged, so the player lands before
        // it whether or not walls can be passed.
        return landing;
    }

    /** Extent of the player's box along a direction (AABB support extent). */
    private static double boxExtentAlong(ServerPlayer player, Vec3 direction) {
        EntityDimensions dims = player.m_6972_(player.m_20089_());
        // This is the full extent, not half: the first dimension field weighs |x| and |z|, the
        // second weighs |y|. With 0.6 and 1.8, a level look along x gives 0.6, straight down gives
        // 1.8, and a horizontal 45° look gives about 0.85.
        return Math.abs(dims.f_20377_ * direction.f_82479_)
                + Math.abs(dims.f_20378_ * direction.f_82480_)
                + Math.abs(dims.f_20377_ * direction.f_82481_);
    }

    // --- Presentation ----------------------------------------------------------

    private static void effect(ServerPlayer player, Vec3 at) {
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_,
                    18, 0.3, 0.6, 0.3, 0.02);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_,
                    SoundSource.PLAYERS, 0.7f, 1.4f);
        }
    }
}
