package com.mivolia.magic.spell;

import com.mivolia.magic.common.spell.DestroyRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side target acquisition: a block/entity raycast, with the entity ray
 * capped to the given range. The result is reduced to the values a spell
 * consumes ({@link Hit#entity()}/{@link Hit#blockPos()}), keeping the vanilla
 * hit types out of the targeting contract.
 */
public final class Raycast {
    private Raycast() {
        throw new AssertionError("No instances.");
    }

    /** The target a spell acts on; at most one of {@code entity} / {@code blockPos} is set. */
    public record Hit(LivingEntity entity, BlockPos blockPos, Vec3 point, Direction face) {
        /** Hit carrying no face. */
        public Hit(LivingEntity entity, BlockPos blockPos, Vec3 point) {
            this(entity, blockPos, point, null);
        }

        public boolean hasEntity() {
            return entity != null;
        }

        public boolean hasBlock() {
            return blockPos != null;
        }

        public boolean missed() {
            return entity == null && blockPos == null;
        }

        /** The struck face mapped to destroy's own type, or null without one. */
        public DestroyRules.Face destroyFace() {
            if (face == null) {
                return null;
            }
            return switch (face) {
                case UP -> DestroyRules.Face.UP;
                case DOWN -> DestroyRules.Face.DOWN;
                case NORTH -> DestroyRules.Face.NORTH;
                case SOUTH -> DestroyRules.Face.SOUTH;
                case EAST -> DestroyRules.Face.EAST;
                case WEST -> DestroyRules.Face.WEST;
            };
        }
    }

    /** Casts a ray of the given range from the player's eyes, ignoring fluids. */
    public static Hit cast(ServerPlayer player, double range) {
        return cast(player, range, ClipContext.Fluid.NONE);
    }

    /** Casts a fluid-aware ray of the given range from the player's eyes. */
    public static Hit cast(ServerPlayer player, double range,
                           net.minecraft.world.level.ClipContext.Fluid fluid) {
        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));

        // The search box is the player's box swept along the ray and grown by 1; the distance
        // limit is squared, e.g. range 8 gives 64.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(
            player,
            eye,
            end,
            player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0),
            entity -> !entity.m_5833_() && entity.m_6087_(),
            range * range
        );
        BlockHitResult blockHit = level.m_45547_(
            new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player)
        );

        // Squared distances are compared; a block MISS lets any entity hit win, and an equal
        // distance goes to the block.
        boolean entityFirst = entityHit != null && (
            blockHit.m_6662_() == HitResult.Type.MISS
                || eye.m_82557_(entityHit.m_82450_()) < eye.m_82557_(blockHit.m_82450_())
        );
        // A nearer entity that is not living gives way to the block result, so it never hides the
        // block behind it.
        if (entityFirst && entityHit.m_82443_() instanceof LivingEntity living) {
            return new Hit(living, null, entityHit.m_82450_());
        }
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return new Hit(null, blockHit.m_82425_(), blockHit.m_82450_(), blockHit.m_82434_());
        }
        // A full miss still carries the ray's end point, so callers always get a point.
        return new Hit(null, null, end);
    }
}
