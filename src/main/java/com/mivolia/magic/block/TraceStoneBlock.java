/*
 * Block whose VARIANT selects a Trace kind and whose OPEN flag marks a door as unlocked.
 * Right-clicks run on the server through an ordered chain. An open CRATER stone sends awakened
 * players into MoonCellar, and a CAMP stone hands awakened players passing m_6144_ to
 * BlackFairyRitual. Any other click is recorded with TraceService.read, then BURNT_RING reports an
 * UndyingStoneSpawn wake result, and closed CRATER or OBSERVATORY stones open only with their own
 * key. Awakening comes from the MoonlightCapabilities player data.
 */
package com.mivolia.magic.block;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.capability.MoonlightCapabilities;
import com.mivolia.magic.common.trace.Trace;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.trace.TraceService;
import com.mivolia.magic.world.BlackFairyRitual;
import com.mivolia.magic.world.MoonCellar;
import com.mivolia.magic.world.UndyingStoneSpawn;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 印记石。不同种类的印记右键时效果不同，月坑和观景台的印记兼作需要钥匙开启的门。
 */
public class TraceStoneBlock extends Block {

    /** 印记种类 */
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, Trace.values().length - 1);

    /** 门是否已经打开。 */
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");

    public TraceStoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New stones start as variant 0 with the door closed. Both properties must be registered
        // in m_7926_ for these calls to work.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(VARIANT, 0)
                .m_61124_(OPEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(VARIANT);
        builder.m_61104_(OPEN);
    }

    public static Trace kindOf(BlockState state) {
        // Trace.byVariant turns the stored integer back into a kind; both the click handler and
        // the particle tick use it.
        return Trace.byVariant(state.m_61143_(VARIANT));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                    InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // A non-server player or level ends the click with CONSUME and no effect.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.CONSUME;
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.CONSUME;

        final Trace kind = kindOf(state);

        // 月坑：门已打开且玩家已觉醒时进入月之地窖
        if (kind == Trace.CRATER && state.m_61143_(OPEN) && isAwakened(serverPlayer)) {
            MoonCellar.enter(serverPlayer, pos);
            return InteractionResult.CONSUME;
        }
        // 营地：已觉醒的玩家潜行时尝试黑仙女仪式
        if (kind == Trace.CAMP && isAwakened(serverPlayer) && serverPlayer.m_6144_()) {
            BlackFairyRitual.tryPerform(serverPlayer, pos);
            return InteractionResult.CONSUME;
        }

        // Every click that reaches this line records the trace first, including clicks on locked
        // doors and BURNT_RING stones.
        TraceService.read(serverPlayer, kind, pos);

        // 焦土环：已觉醒时尝试唤醒不死石，并提示结果
        if (kind == Trace.BURNT_RING && isAwakened(serverPlayer)) {
            UndyingStoneSpawn.WakeResult result = UndyingStoneSpawn.wake(serverLevel, pos);
            // Constants not listed fall to default and produce no hint.
            switch (result) {
                case DAY -> hint(serverPlayer, "moonlight_magic.ritual.undying.day");
                case ALREADY_TONIGHT -> hint(serverPlayer, "moonlight_magic.ritual.undying.already_tonight");
                case ALREADY_THERE -> hint(serverPlayer, "moonlight_magic.ritual.undying.already_there");
                case WOKEN -> hint(serverPlayer, "moonlight_magic.ritual.undying.woken");
                case FAILED -> hint(serverPlayer, "moonlight_magic.ritual.undying.failed");
                default -> {}
            }
        }

        // 月坑门未开：手持月坑钥匙才能打开
        if (kind == Trace.CRATER && !state.m_61143_(OPEN)) {
            // Only the stack from player.m_21205_() is checked, and it must be
            // ModItems.CRATER_KEY.
            if (serverPlayer.m_21205_().m_150930_(ModItems.CRATER_KEY.get())) {
                openDoor(serverLevel, pos, state, serverPlayer,
                        "open_crater_door", "moonlight_magic.trace.crater.opened");
            } else {
                hintLocked(serverPlayer);
            }
            return InteractionResult.CONSUME;
        }

        // 观景台门未开：手持深层钥匙才能打开
        if (kind == Trace.OBSERVATORY && !state.m_61143_(OPEN)) {
            if (serverPlayer.m_21205_().m_150930_(ModItems.DEEPER_KEY.get())) {
                openDoor(serverLevel, pos, state, serverPlayer,
                        "open_observatory_door", "moonlight_magic.trace.observatory.opened");
            } else {
                hintLocked(serverPlayer);
            }
            return InteractionResult.CONSUME;
        }

        // Reached by open OBSERVATORY stones, CAMP clicks that fail the ritual conditions, and
        // BURNT_RING or other kinds after reading.
        return InteractionResult.CONSUME;
    }

    /** 门锁着时的提示：手里拿着另一把钥匙时提示钥匙不对 */
    private static void hintLocked(ServerPlayer player) {
        // hintLocked runs only when the matching key is missing, so holding either key means the
        // player holds the wrong one.
        final boolean holdsAnotherKey = player.m_21205_().m_150930_(ModItems.CRATER_KEY.get())
                || player.m_21205_().m_150930_(ModItems.DEEPER_KEY.get());
        player.m_5661_(Component.m_237115_(
                holdsAnotherKey
                        ? "moonlight_magic.trace.wrong_key"
                        : "moonlight_magic.trace.locked"), true);
    }

    private static void hint(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_(key), true);
    }

    /**
     * A missing capability yields false, so a player without data counts as not awakened.
     */
    private static boolean isAwakened(ServerPlayer player) {
        return player.getCapability(MoonlightCapabilities.playerData())
                .map(d -> d.isAwakened())
                .orElse(false);
    }

    /** 打开印记门：非创造模式下消耗手中一把钥匙，播放音效和粒子并授予进度。 */
    private static void openDoor(ServerLevel level, BlockPos pos, BlockState state,
                                 ServerPlayer player, String advancement, String messageKey) {
        // OPEN is stored in the block state, so later clicks skip the key branch and, for CRATER,
        // lead into the cellar.
        level.m_46597_(pos, state.m_61124_(OPEN, true));
        if (!player.m_150110_().f_35937_) player.m_21205_().m_41774_(1);
        level.m_5594_(null, pos, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.4F, 0.5F);
        level.m_8767_(ParticleTypes.f_123755_,
                pos.m_123341_() + 0.5D, pos.m_123342_() + 1.2D, pos.m_123343_() + 0.5D,
                24, 0.6D, 0.5D, 0.6D, 0.01D);

        // The advancement is named by the string the caller passes, such as "open_crater_door".
        AdvancementService.grant(player, advancement);
        player.m_5661_(Component.m_237115_(messageKey), false);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only OBSERVATORY stones emit particles, and only while level.m_46462_() holds.
        if (kindOf(state) != Trace.OBSERVATORY || !level.m_46462_()) return;
        // Continues only when random.m_188503_(4) yields 0.
        if (random.m_188503_(4) != 0) return;
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 1.0D;
        double z = pos.m_123343_() + 0.5D;
        // Example: a draw of 0.5 gives y = base + 1.0 + 0.6. x and z move at most 0.25 from
        // centre, and the particle rises at 0.02.
        level.m_7106_(ParticleTypes.f_123810_,
                x + (random.m_188500_() - 0.5D) * 0.5D, y + random.m_188500_() * 1.2D,
                z + (random.m_188500_() - 0.5D) * 0.5D, 0.0D, 0.02D, 0.0D);
    }
}
