/*
 * Each tick, places the entities held by every player in the level whose move spell is active. The
 * selected entity goes in front of the eyes and the rest on a ring around the player. The held
 * target follows the look vector and is pulled out of blocks when the level cannot pass through
 * them. It is smoothed toward that target unless the caster moved more than 8 blocks, which snaps
 * it. Entities are looked up by UUID every tick and skipped when missing; velocity and fall
 * distance are zeroed after each placement.
 */
package com.mivolia.magic.spell;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.geom.Point3;
import com.mivolia.magic.common.spell.MoveHeldRules;
import com.mivolia.magic.common.spell.MoveSelection;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.TelekinesisAim;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.wand.WandService;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 服务端每 tick 摆放被移动法术托着的实体。
 *
 * 选中的那一个托在视线前方：
 *   1. 由 TelekinesisAim.holdTarget 求视线前方的目标点
 *   2. 不可穿方块时，把目标沿"目标 → 眼睛"回退到不卡方块
 *   3. 与上一次位置按 0.4 插值；施法者瞬移时直接到位
 *   4. 写位置，速度与摔落距离清零
 * 其余的绕着施法者环绕。
 */
public final class HeldPositioning {

    /** 施法者一 tick 内移动超过多少格就视为传送，目标直接到位不平滑。 */
    private static final double TELEPORT_SNAP_DISTANCE = 8.0;

    /** 后退步长——回退找空位的粒度。 */
    private static final double BACKSTEP = 0.1;

    private HeldPositioning() {
        throw new AssertionError("No instances.");
    }

    /** 每 tick 算每个玩家托着的实体的新位置。 */
    public static void updateHeld(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            MoonlightPlayerData data = WandService.getData(player);
            if (data == null || !data.isSpellActive(Spells.MOVE.id())) continue;
            SpellLevel sp = data.spellLevel(Spells.MOVE.id());
            // 选中的一个托在手前，其余入环
            List<UUID> held = data.heldEntities();
            int n = held.size();
            // The stored slot is clamped to the list size before use. When it is the new-target
            // slot, nothing is held in front and every entity goes to the ring.
            int highlighted = MoveSelection.clamp(data.selectedHeldSlot(), n);
            // 选中的是"新目标"槽时手前不托任何实体，全部入环
            boolean throwNew = MoveSelection.isNewTargetSlot(highlighted, n);
            // The ring size leaves out the entity held in front, and max keeps it at least 1. For
            // example, one entity that is selected gives 1 - 1 = 0, which becomes 1.
            int orbitSize = Math.max(1, n - (throwNew ? 0 : 1));   // 手前那个不入环
            // orbitIndex advances only for entities that were found, while orbitSize still counts
            // missing ones. The ring spacing therefore stays the same when a UUID cannot be
            // resolved.
            int orbitIndex = 0;
            for (int i = 0; i < n; i++) {
                UUID id = held.get(i);
                Entity entity = player.m_284548_().m_8791_(id);
                if (entity == null) continue;
                if (throwNew || i != highlighted) {
                    positionOrbit(player, entity, level.m_46467_(), orbitIndex++, orbitSize);
                } else {
                    // Uses the per-entity distance stored in the data, falling back to
                    // MOVE_HOLD_DISTANCE.
                    double distance = data.heldDistance(id, MoonlightBalance.MOVE_HOLD_DISTANCE);
                    positionHeld(player, entity, sp, distance);
                }
            }
        }
    }

    /** 把选中的实体移到视线前方的目标点。 */
    private static void positionHeld(ServerPlayer player, Entity held, SpellLevel sp, double distance) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Point3 raw = TelekinesisAim.holdTarget(
                eye.f_82479_, eye.f_82480_, eye.f_82481_, look.f_82479_, look.f_82480_, look.f_82481_,
                distance, held.m_20206_());

        Point3 target = raw;
        // 不可穿方块时把目标拉回到不卡方块的位置
        if (!MoveHeldRules.passesThroughBlocks(sp)) {
            target = pullOutOfBlocks(player, held, raw, eye);
        }

        // 施法者一 tick 移动过远（传送等）→ 直接到位，不插值
        double snapDist = player.m_20182_().m_82531_(player.f_19854_, player.f_19855_, player.f_19856_);
        boolean snap = snapDist > TELEPORT_SNAP_DISTANCE * TELEPORT_SNAP_DISTANCE;
        // Without a snap, each tick blends from the entity's current position toward the target by
        // MOVE_SMOOTHING, so the entity trails the aim point.
        Point3 smoothed = snap ? target : TelekinesisAim.smooth(
                new Point3(held.m_20185_(), held.m_20186_(), held.m_20189_()), target, MoonlightBalance.MOVE_SMOOTHING);

        moveHeld(held, smoothed);
        // 速度与摔落距离清零，免得下一 tick 被重力拉走
        held.m_20256_(Vec3.f_82478_);
        held.f_19789_ = 0f;
        held.f_19812_ = true;
    }

    /** 目标点卡方块时沿"目标 → 眼睛"方向回退，直到不卡为止。 */
    private static Point3 pullOutOfBlocks(ServerPlayer player, Entity held, Point3 raw, Vec3 eye) {
        Vec3 rawVec = new Vec3(raw.x(), raw.y(), raw.z());
        Vec3 back = eye.m_82546_(rawVec);
        double len = back.m_82553_();
        if (len < 1.0e-4) return raw;   // 目标几乎就在眼睛处，不回退
        Vec3 dir = back.m_82490_(1.0 / len);
        // Steps 0.1 blocks from the raw target toward the eye, testing the raw point itself first
        // at d = 0. A target 3 blocks away gives about 31 candidates.
        for (double d = 0; d <= len; d += BACKSTEP) {
            Point3 candidate = new Point3(rawVec.f_82479_ + dir.f_82479_ * d, rawVec.f_82480_ + dir.f_82480_ * d,
                    rawVec.f_82481_ + dir.f_82481_ * d);
            if (isClear(player.m_9236_(), held, candidate)) return candidate;
        }
        // 沿线全卡 → 退回眼睛正下方
        return new Point3(eye.f_82479_, eye.f_82480_ - held.m_20206_() * 0.5, eye.f_82481_);
    }

    /** 实体碰撞箱放在 at 处是否无碰撞。 */
    private static boolean isClear(Level level, Entity held, Point3 at) {
        // Builds the collision box from the entity's dimensions for its current pose, placed at
        // the candidate point.
        net.minecraft.world.entity.EntityDimensions dims = held.m_6972_(held.m_20089_());
        AABB box = dims.m_20384_(at.x(), at.y(), at.z());
        return level.m_45756_(held, box);
    }

    /** 环绕位置：绕施法者半径 2 格，在眼睛上方 0.8 格处居中，各实体按序号等分。 */
    private static void positionOrbit(ServerPlayer player, Entity held, long gameTime, int rank, int orbitSize) {
        double angle = MoveSelection.orbitDegrees(gameTime, rank, orbitSize);
        double radius = MoveSelection.ORBIT_RADIUS;
        double x = player.m_20185_() + MoveSelection.orbitX(angle, radius);
        double z = player.m_20189_() + MoveSelection.orbitZ(angle, radius);
        // Subtracting half the entity's height centres the entity vertically on the ring height
        // above the eyes.
        double y = player.m_20188_() + MoveSelection.ORBIT_HEIGHT_ABOVE_EYES - held.m_20206_() * 0.5;
        moveHeld(held, new Point3(x, y, z));
        // 和手前一样速度与摔落距离清零
        held.m_20256_(Vec3.f_82478_);
        held.f_19789_ = 0f;
        held.f_19812_ = true;
    }

    /** 写坐标：玩家走传送（位移极小时跳过）；其它实体直接移过去。 */
    private static void moveHeld(Entity held, Point3 next) {
        if (held instanceof ServerPlayer other) {
            // A held player is teleported only when the squared move exceeds 1e-6, so a player
            // already in place is not teleported again each tick.
            if (other.m_20182_().m_82531_(next.x(), next.y(), next.z()) > 1e-6) {
                other.m_6021_(next.x(), next.y(), next.z());
            }
        } else {
            held.m_6027_(next.x(), next.y(), next.z());
        }
    }

    /** 按数据里记的 UUID 找被托的实体；没有记或找不到时返回 null。 */
    static Entity resolveHeld(ServerPlayer player, MoonlightPlayerData data) {
        // Reads the single heldEntity from the data, not the heldEntities list that updateHeld
        // walks.
        UUID id = data.heldEntity();
        if (id == null) return null;
        return player.m_284548_().m_8791_(id);
    }
}
