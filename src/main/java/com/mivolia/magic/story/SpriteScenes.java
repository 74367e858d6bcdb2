/*
 * Runs short sprite performances. play spawns a sprite in front of a player, registers a run and
 * enters its first step. tick is called per server level: it updates the fade every tick and moves
 * a run to its next step once that step's delay has passed. enter performs each step's one-time
 * action, either setting the starting fade or sending a chat line. A run ends and its sprite is
 * discarded when the last step's time is up, or when the player or the sprite can no longer be
 * found.
 */
package com.mivolia.magic.story;

import com.mivolia.magic.common.story.SpriteScene;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.entity.MoonlightSpriteEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * 精灵在眼前演戏——一台按步骤推进的小状态机。
 *
 * <p>一段剧目 = 一串 {@link SpriteScene.Step}。本步已演的 tick 数达到
 * {@link SpriteScene#delayTicks} 时推进到下一步。
 *
 * <p>生命周期：{@link #play} 召出精灵、起步；{@link #tick} 每 tick 推进；
 * 最后一步结束、玩家或精灵不在了就 {@code discard()} 精灵并移出列表；{@link #clear} 清空。
 */
public final class SpriteScenes {
    /** 一段运行中的剧目：精灵 + 玩家 + 步骤 + 当前步下标 + 当前步开始的游戏时间。 */
    private record Running(ServerLevel level, UUID spriteId, UUID playerId,
                           List<SpriteScene.Step> scene, int index, long stepStartedAt) {
    }

    /**
     * Shared across levels; runs are immutable and replaced at their index when the step changes.
     */
    private static final List<Running> RUNNING = new ArrayList<>();

    private SpriteScenes() {
        throw new AssertionError("No instances.");
    }

    /**
     * 在玩家眼前召出一只精灵，演一段剧目。
     *
     * <p>精灵出现在视线前方 1.6 格、眼睛高度上方 0.15 处，面朝玩家。
     */
    public static void play(ServerPlayer player, List<SpriteScene.Step> scene) {
        // An empty scene would have no first step to enter, so nothing is spawned.
        if (!(player.m_9236_() instanceof ServerLevel level) || scene.isEmpty()) {
            return;
        }
        Vec3 look = player.m_20154_();
        // Only the horizontal look components are used, so looking up or down does not move the
        // sprite off eye level.
        Vec3 at = player.m_20182_().m_82520_(look.f_82479_ * 1.6, player.m_20192_() + 0.15, look.f_82481_ * 1.6);
        // Entity creation can yield null, in which case no run is registered.
        MoonlightSpriteEntity sprite = ModEntities.MOONLIGHT_SPRITE.get().m_20615_(level);
        if (sprite == null) {
            return;
        }
        // Adding 180 degrees to the player's yaw turns the sprite back toward the player.
        sprite.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, player.m_146908_() + 180.0F, 0.0F);
        sprite.setFade(0);
        level.m_7967_(sprite);
        Running run = new Running(level, sprite.m_20148_(), player.m_20148_(),
                List.copyOf(scene), 0, level.m_46467_());
        RUNNING.add(run);
        // The first step is entered at once; its timer starts at the current game time.
        enter(player, level, sprite, scene.get(0));
    }

    /** 每 tick 推进本世界所有运行中的剧目。 */
    public static void tick(ServerLevel level) {
        if (RUNNING.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            Running run = RUNNING.get(i);
            if (run.level() != level) {
                continue;
            }
            // Null when the player is offline; a missing sprite ends the run the same way.
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(run.playerId());
            MoonlightSpriteEntity sprite = spriteOf(run, level);
            if (player == null || sprite == null) {
                discard(run, level);
                RUNNING.remove(i);
                continue;
            }
            SpriteScene.Step step = run.scene().get(run.index());
            long elapsed = now - run.stepStartedAt();
            // 透明度逐 tick 过渡。
            switch (step) {
                // With a 20-tick fade-in, elapsed 5 gives 5*100/20 = 25, capped at 100 once
                // elapsed passes the delay.
                case FADE_IN -> sprite.setFade((int) Math.min(100,
                        elapsed * 100L / SpriteScene.delayTicks(SpriteScene.Step.FADE_IN)));
                // Mirror of the fade-in: elapsed 5 of 20 gives 75, floored at 0.
                case FADE_OUT -> sprite.setFade((int) Math.max(0,
                        100L - elapsed * 100L / SpriteScene.delayTicks(SpriteScene.Step.FADE_OUT)));
                default -> {
                    // 其余步保持 enter 设的透明度不动。
                }
            }
            // At most one step is advanced per tick, and the new step's timer starts at now.
            if (elapsed >= SpriteScene.delayTicks(step)) {
                // 本步时已到，推进下一步；跑完就散场。
                int next = run.index() + 1;
                if (next >= run.scene().size()) {
                    discard(run, level);
                    RUNNING.remove(i);
                } else {
                    RUNNING.set(i, new Running(run.level(), run.spriteId(), run.playerId(),
                            run.scene(), next, now));
                    // enter runs only at the switch, so each step's one-time action happens once.
                    enter(player, level, sprite, run.scene().get(next));
                }
            }
        }
    }

    /** 清空所有运行中的剧目。 */
    public static void clear() {
        RUNNING.clear();
    }

    /**
     * 进入一步时的一次性动作：FADE 步设定起始透明度；
     * 其余步只对 {@link SpriteScene.Step#speaks()} 且有 lineKey 的步发台词。
     */
    private static void enter(ServerPlayer player, ServerLevel level,
                              MoonlightSpriteEntity sprite, SpriteScene.Step step) {
        switch (step) {
            case FADE_IN -> sprite.setFade(0);
            case FADE_OUT -> sprite.setFade(100);
            case GRANT_BOOK -> {
                // 本步进入时无动作。
            }
            default -> {
                if (step.speaks() && !step.lineKey().isEmpty()) {
                    player.m_5661_(Component.m_237115_(step.lineKey()), false);
                }
            }
        }
    }

    private static MoonlightSpriteEntity spriteOf(Running run, ServerLevel level) {
        // Null when the UUID resolves to nothing or to an entity of another type.
        return level.m_8791_(run.spriteId()) instanceof MoonlightSpriteEntity sprite ? sprite : null;
    }

    private static void discard(Running run, ServerLevel level) {
        if (spriteOf(run, level) != null) {
            // Looks the entity up again and removes it from the world.
            level.m_8791_(run.spriteId()).m_146870_();
        }
    }

    /** 当前运行中的剧目数。 */
    public static int runningCount() {
        return RUNNING.size();
    }
}
