package com.mivolia.magic.spell;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.MoveGrabRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.TelekinesisTargeting;
import com.mivolia.magic.entity.HarvestSpriteEntity;
import com.mivolia.magic.entity.MoonPhantomEntity;
import com.mivolia.magic.entity.ShadowCloneEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Picks the best grab candidate along the caster's look ray, never a block,
 * using the shared {@link TelekinesisTargeting#score} and this spell's grab rules.
 */
public final class MoveTargeting {
    private MoveTargeting() {
        throw new AssertionError("No instances.");
    }

    /** Finds the best-scoring grabbable entity within range, or null. */
    static Entity findTarget(ServerPlayer player, SpellLevel level) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        double range = MoonlightBalance.MOVE_RANGE;

        Entity best = null;
        // Lower scores win; any accepted score beats MAX_VALUE.
        double bestScore = Double.MAX_VALUE;
        // The box grows by range on every side, and candidates are filtered with the caster as
        // grabber, so their own phantoms and sprites count.
        AABB area = player.m_20191_().m_82400_(range);
        for (Entity candidate : player.m_9236_().m_6249_(
            player,
            area,
            entity -> canGrab(entity, level, player)
        )) {
            Vec3 center = candidate.m_20191_().m_82399_();
            double score = TelekinesisTargeting.score(
                center.f_82479_ - eye.f_82479_, center.f_82480_ - eye.f_82480_, center.f_82481_ - eye.f_82481_,
                look.f_82479_, look.f_82480_, look.f_82481_, range
            );
            // Negative scores are rejected; strict < keeps the first candidate on a tie.
            if (score >= 0 && score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /** Whether the current level can grab this entity without a grabber; owned entities never qualify. */
    public static boolean canGrab(Entity entity, SpellLevel level) {
        // With no grabber, phantoms and harvest sprites never qualify.
        return canGrab(entity, level, null);
    }

    /**
     * Grab eligibility including the per-entity gates: a phantom or harvest
     * sprite is grabbable only by its owner.
     */
    public static boolean canGrab(Entity entity, SpellLevel level, ServerPlayer grabber) {
        // Owner checks return before classify, so the spell level is never consulted for these two
        // types.
        if (entity instanceof MoonPhantomEntity phantom) {
            return grabber != null && phantom.isOwnedBy(grabber);
        }
        if (entity instanceof HarvestSpriteEntity sprite) {
            return grabber != null && sprite.isOwnedBy(grabber);
        }
        return MoveGrabRules.canGrab(classify(entity), level);
    }

    /** Maps a real entity to the spell's class, with the exclusions applied. */
    static MoveGrabRules.Target classify(Entity entity) {
        // Entities caught here are FORBIDDEN before any type test.
        if (entity.m_5833_() || entity.m_213877_()) {
            return MoveGrabRules.Target.FORBIDDEN;
        }
        if (entity instanceof Player player) {
            return player.m_6084_() ? MoveGrabRules.Target.PLAYER : MoveGrabRules.Target.FORBIDDEN;
        }
        if (entity instanceof ItemEntity) {
            return MoveGrabRules.Target.ITEM;
        }
        if (entity instanceof ShadowCloneEntity) {
            return MoveGrabRules.Target.FORBIDDEN;
        }
        if (entity instanceof MoonPhantomEntity) {
            // Not HOSTILE, so grab's max-level probe never reports a phantom.
            return MoveGrabRules.Target.ITEM; // reaches the caster's own only; see canGrab
        }
        // Dead or dying living entities fall through to FORBIDDEN.
        if (entity instanceof LivingEntity living && living.m_6084_() && !living.m_21224_()) {
            return living instanceof Enemy
                ? MoveGrabRules.Target.HOSTILE
                : MoveGrabRules.Target.FRIENDLY;
        }
        return MoveGrabRules.Target.FORBIDDEN;
    }
}
