/*
 * Advances a player's offhand ritual by one step per call, keeping progress and the current input
 * id in the player's data. Moonlight drives the progress through OffhandRitualRules. Once the
 * ritual is complete, the offhand must hold at least the ritual's count; that many items are
 * consumed and the product goes to the inventory or is dropped, with sound, particles and a
 * message. The returned Result tells the caller which branch ran, and showProgress is a separate
 * throttled status message.
 */
package com.mivolia.magic.ritual;

import com.mivolia.magic.common.ritual.OffhandRitualRules;
import com.mivolia.magic.common.ritual.OffhandRitualRules.Ritual;
import com.mivolia.magic.common.spell.ChargeRules;
import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/**
 * 副手仪式的推进：进度记在玩家数据上，由月光推进；攒够后消耗副手物品、产出产物。
 */
public final class RitualService {

    /**
     * 推进一轮的结果。
     */
    public enum Result {
        /** 没有仪式 —— 进度已一并清零。什么都不用做。 */
        IDLE,
        /** 有仪式，但本 tick 没有月光，进度不动。 */
        PAUSED,
        /** 推进中。 */
        ADVANCING,
        /** 攒够了，但副手的份数还不够 —— 进度封顶保留，补货后下一刻即出。 */
        WAITING,
        /** 消耗一份、产出落袋、进度结转。 */
        PRODUCED
    }

    /** 进度播报的节流间隔（tick）。 */
    private static final int PROGRESS_INTERVAL_TICKS = 10;
    /** 缺份数提示的节流间隔（tick）。 */
    private static final int HINT_INTERVAL_TICKS = 60;

    /** 月光低于此值时算弱月光。 */
    private static final float WEAK_MOONLIGHT = 0.5f;

    private RitualService() {
        throw new AssertionError("No instances.");
    }

    /**
     * 推进仪式一轮。
     *
     * @param ritual   副手挂着的仪式；为 {@code null} 时本轮什么都不做、进度一并清零。
     * @param moonlight 本 tick 的月光额度。
     */
    public static Result tick(ServerPlayer player, MoonlightPlayerData data, Ritual ritual, float moonlight) {
        if (ritual == null) {
            data.clearRitual();
            return Result.IDLE;
        }
        // Written as a negated comparison so a NaN amount also counts as no moonlight and pauses.
        if (!(moonlight > 0.0f)) {
            // 没有月光：进度原地不动
            return Result.PAUSED;
        }
        // Progress belongs to one input id. Switching recipes restarts from zero, so ticks banked
        // on one ritual never finish another.
        if (!ritual.input().equals(data.ritualInput())) {
            // 换了一道配方：旧进度不该当新仪式的半程来出货
            data.setRitualProgress(0f);
            data.setRitualInput(ritual.input());
        }
        float after = OffhandRitualRules.advance(data.ritualProgress(), moonlight, ritual);
        if (!OffhandRitualRules.isComplete(after, ritual)) {
            data.setRitualProgress(after);
            return Result.ADVANCING;
        }
        // —— 攒够了：产料要份数够；缺份就封顶等补货 ——
        ItemStack offhand = player.m_21206_();
        // Completion without enough items consumes nothing. Progress is pinned at requiredTicks so
        // it cannot grow past completion while waiting.
        if (offhand.m_41613_() < ritual.count()) {
            data.setRitualProgress(ritual.requiredTicks());   // 封顶保留：补货后下一刻即出
            // The hint appears only on ticks whose counter is a multiple of 60, about every three
            // seconds at 20 ticks per second.
            if (player.f_19797_ % HINT_INTERVAL_TICKS == 0) {
                player.m_5661_(
                        Component.m_237110_("moonlight_magic.ritual.need_more", ritual.count()), true);
            }
            return Result.WAITING;
        }
        ItemStack product = RitualIndex.product(ritual);
        if (product.m_41619_()) {
            // 产物不存在——配错了的常量，把进度清零好过无限空转
            data.setRitualProgress(0f);
            // Returns ADVANCING rather than PRODUCED, so callers do not treat an unknown product
            // as a finished craft.
            return Result.ADVANCING;
        }
        // Items are removed before the product is granted. Progress is then set from carryOver
        // rather than to zero, so extra progress can count toward the next batch.
        offhand.m_41774_(ritual.count());
        player.m_150109_().m_6596_();
        data.setRitualProgress(OffhandRitualRules.carryOver(after, ritual));
        // If the inventory add fails, the product is dropped at the player instead.
        if (!player.m_150109_().m_36054_(product)) {
            player.m_36176_(product, false);   // 包满了掉地上
        }
        player.m_6330_(SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7f, 1.35f);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    14, 0.35, 0.55, 0.35, 0.05);
        }
        player.m_5661_(
                Component.m_237110_("moonlight_magic.ritual.done", RitualIndex.displayName(ritual)), true);
        return Result.PRODUCED;
    }

    /**
     * 进度播报，按 {@link #PROGRESS_INTERVAL_TICKS} 节流。
     */
    public static void showProgress(ServerPlayer player, MoonlightPlayerData data, Ritual ritual, float moonlight) {
        if (ritual == null || !ChargeRules.shouldRefresh(player.f_19797_, PROGRESS_INTERVAL_TICKS)) {
            return;
        }
        int required = ritual.requiredTicks();
        // The ratio is clamped to 0..1, and a non-positive requirement shows as full so there is
        // no division by zero. For example, 45 of 60 ticks gives 0.75 and "75%".
        float progress = required <= 0 ? 1.0f : Math.max(0.0f, Math.min(1.0f, data.ritualProgress() / required));
        String percent = Math.round(progress * 100) + "%";
        // The 0.5 threshold only picks the message wording; it does not change progress.
        boolean weak = moonlight < WEAK_MOONLIGHT;
        String key = weak ? "moonlight_magic.ritual.progress_weak"
                          : "moonlight_magic.ritual.progress";
        // 月光弱时换一句提示
        player.m_5661_(
                Component.m_237110_(key, RitualIndex.displayName(ritual), ChargeRules.bar(progress), percent),
                true);
    }
}
