/*
 * One block class whose KIND state picks one of four right-click actions in the cellar area. On
 * the server, the click is routed by KIND either to the powder pickup or to movement through
 * MoonCellar and MoonHall. The client only reports success. Each player can take powder once,
 * tracked by a named mark in their moonlight data.
 */
package com.mivolia.magic.block;

import com.mivolia.magic.capability.MoonlightCapabilities;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.world.MoonCellar;
import com.mivolia.magic.world.MoonHall;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 月之地下室里的交互方块
 *
 * KIND：0 取粉，1 离开地下室，2 进入月厅，3 从月厅回到地下室
 */
public class MoonCellarBlock extends Block {

    /**
     * The range 0 to 3 matches the four switch cases; adding a kind means widening the range and
     * the switch together.
     */
    public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 3);

    public MoonCellarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is kind 0, so a block placed without a chosen state gives powder.
        m_49959_(f_49792_.m_61090_().m_61124_(KIND, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(KIND);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            // The client only answers SUCCESS; all real work happens on the server.
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(level instanceof ServerLevel serverLevel)) {
            // The click is still consumed when the player or level is not the server type, but
            // nothing happens.
            return InteractionResult.CONSUME;
        }
        switch (state.m_61143_(KIND)) {
            case 0 -> takePowder(serverPlayer, pos);
            case 1 -> MoonCellar.exit(serverPlayer, pos);
            case 2 -> MoonHall.enter(serverPlayer, pos);
            case 3 -> MoonHall.exitToCellar(serverPlayer, pos);
            // Unreachable while KIND stays within 0 to 3.
            default -> { }
        }
        return InteractionResult.CONSUME;
    }

    private static void takePowder(ServerPlayer player, BlockPos pos) {
        MoonlightPlayerData data = player.getCapability(
                MoonlightCapabilities.playerData()).orElse(null);
        // A player without the capability gets no item and no message.
        if (data == null) {
            return;
        }
        // 已经取过则只提示为空
        if (!data.mark("cellar:powder")) {
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.cellar.powder_empty"), true);
            return;
        }
        // Exactly one POOL_DUST is added, after the mark has been recorded.
        player.m_150109_().m_150079_(new ItemStack(
                ModItems.POOL_DUST.get()));
        player.m_5661_(Component.m_237115_(
                "moonlight_magic.cellar.powder_taken"), false);
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, pos, SoundEvents.f_12331_, SoundSource.BLOCKS, 0.8f, 0.7f);
            // Twelve particles centred half a block in and one block up, spread 0.35 horizontally
            // and 0.2 vertically.
            sl.m_8767_(ParticleTypes.f_123790_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                    12, 0.35, 0.2, 0.35, 0.01);
        }
    }
}
