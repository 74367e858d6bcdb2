/*
 * Computes a point near the held staff tip where beams are drawn. It starts at the eye, moves 0.6
 * along the look vector, shifts 0.35 sideways toward the main hand on the horizontal plane, and
 * then drops 0.25.
 */
package com.mivolia.magic.spell.effect;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;

/**
 * 光束的起点："枪口"，即施法者主手里法杖的杖尖。
 *
 * <p>只管画面：射线本身仍从眼睛发出（{@code Raycast.cast}）。纯服务端计算，不碰客户端类。</p>
 */
public final class BeamOrigin {

    /** 杖尖在视线方向上离眼睛的距离。 */
    private static final double FORWARD = 0.6;
    /** 向持杖手一侧的水平偏移。 */
    private static final double SIDE = 0.35;
    /** 低于眼睛的高度。 */
    private static final double DROP = 0.25;

    private BeamOrigin() {
        throw new AssertionError("No instances.");
    }

    /** 眼睛 + 视线 × 0.6 + 主手一侧 × 0.35 − 0.25 高。 */
    public static Vec3 muzzle(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // 水平"右"方向：朝向 (-sin yaw, cos yaw) 的右侧是 (-cos yaw, -sin yaw)。
        double yaw = Math.toRadians(player.m_146908_());
        // Left-handed players get a negative offset, which mirrors the shift across the yaw's
        // right vector.
        double side = player.m_5737_() == HumanoidArm.RIGHT ? SIDE : -SIDE;
        // For example, at yaw 0 the facing is +Z and the right vector is (-1, 0, 0), so a
        // right-handed tip lands 0.35 toward -X and 0.25 below the eye. Only the forward step
        // follows pitch; the side shift stays level.
        return eye.m_82549_(look.m_82490_(FORWARD))
                .m_82520_(-Math.cos(yaw) * side, -DROP, -Math.sin(yaw) * side);
    }
}
