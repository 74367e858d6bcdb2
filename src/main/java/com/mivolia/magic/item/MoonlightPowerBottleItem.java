/*
 * When used, a moonlight orb holding MoonlightBalance.POWER_BOTTLE_VALUE appears in front of the
 * player's eyes, and a sound plays; both steps run on the server side only. On both sides, one
 * bottle is used up unless the player's ability flag is set, and a short cooldown is applied to
 * this item.
 */
package com.mivolia.magic.item;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.entity.MoonlightOrbEntity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 月光能量瓶:使用时在视线前方放出一颗月光球。*/
public class MoonlightPowerBottleItem extends Item {
    public MoonlightPowerBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.m_5776_()) {
            Vec3 look = player.m_20154_();
            // The spawn point is the eye position plus the look vector scaled by 1.5, lowered by
            // 0.3. A player at eye height 65.62 looking straight along +X gets the orb 1.5 blocks
            // ahead at y 65.32.
            Vec3 spawn = player.m_146892_().m_82549_(look.m_82490_(1.5D)).m_82520_(0.0D, -0.3D, 0.0D);
            level.m_7967_(new MoonlightOrbEntity(
                    level, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, MoonlightBalance.POWER_BOTTLE_VALUE));
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12437_,
                    SoundSource.PLAYERS, 0.6F, 1.4F);
        }
        // The stack shrinks on both sides so the client's copy matches right away. Players with
        // this ability flag set keep the bottle.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // The cooldown is 10 ticks and applies to every stack of this item, not just the one used.
        player.m_36335_().m_41524_(this, 10);
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // 始终显示附魔流光
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.m_237115_("moonlight_magic.power_bottle.tooltip"));
    }
}
