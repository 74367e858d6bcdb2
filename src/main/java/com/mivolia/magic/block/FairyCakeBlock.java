/*
 * A cake block that may hand out a reward on each slice eaten on the server. The parent cake logic
 * runs first and decides whether a slice was eaten. grantSlice then rolls FairyCakeRules with four
 * random floats and applies the result: a potion effect looked up by registry id for any player,
 * and enlightenment points and moonlight power only for awakened players. Each reward given adds
 * one text part, and the parts are shown together in one action-bar line joined by " · ".
 * Moonlight data is synced only for an awakened player who received something.
 */
package com.mivolia.magic.block;

import com.mivolia.magic.common.spell.FairyCakeRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.wand.WandService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 魔仙小蛋糕：每吃一块按 {@link FairyCakeRules} 抽一次奖励
 *
 * - buff：按 id 查到的药水效果
 * - 悟：觉醒玩家的悟点
 * - 魔力：觉醒玩家的月光魔力
 */
public class FairyCakeBlock extends CakeBlock {

    public FairyCakeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The parent's result is returned unchanged on every path, so this override only adds
        // rewards and never changes how the click is handled.
        InteractionResult result = super.m_6227_(state, level, pos, player, hand, hit);
        // No reward on the client, when the parent's result fails its m_19077_ check, or for a
        // player that is not a ServerPlayer.
        if (level.f_46443_ || !result.m_19077_() || !(player instanceof ServerPlayer sp)) {
            return result;
        }
        // 完整蛋糕上拿蜡烛右键是插蜡烛，不算吃
        boolean candlePath = state.m_61143_(CakeBlock.f_51180_) == 0
                && player.m_21120_(hand).m_204117_(ItemTags.f_144319_);
        if (candlePath) {
            return result;
        }
        grantSlice(sp);
        return result;
    }

    private static void grantSlice(ServerPlayer sp) {
        // data may be null; the buff can still be given then, but enlightenment and power are
        // skipped.
        MoonlightPlayerData data = WandService.getData(sp);
        // Four separate draws from the player's random source feed the roll; what each one decides
        // is up to FairyCakeRules.roll.
        FairyCakeRules.Slice slice = FairyCakeRules.roll(
                sp.m_217043_().m_188501_(),
                sp.m_217043_().m_188501_(),
                sp.m_217043_().m_188501_(),
                sp.m_217043_().m_188501_());

        // 把这一块得到的东西拼成一句提示
        List<Component> parts = new ArrayList<>(3);
        if (slice.givesBuff()) {
            // An id that does not parse or is not registered gives null, and then both the buff
            // and its text part are dropped.
            MobEffect effect = effectById(slice.buffId());
            if (effect != null) {
                sp.m_7292_(new MobEffectInstance(effect, FairyCakeRules.BUFF_TICKS, FairyCakeRules.BUFF_AMPLIFIER));
                parts.add(Component.m_237115_(effect.m_19481_()));
            }
        }
        if (data != null && data.isAwakened()) {
            if (slice.enlightenment() > 0) {
                SpellService.grantEnlightenmentPoints(data, slice.enlightenment());
                parts.add(Component.m_237110_(
                        "moonlight_magic.fairy_cake.enlightenment", slice.enlightenment()));
            }
            if (slice.power() > 0) {
                SpellService.grantMoonlightPower(data, slice.power());
                parts.add(Component.m_237110_(
                        "moonlight_magic.fairy_cake.power", slice.power()));
            }
            // parts may hold only the buff name at this point, so a buff-only slice also triggers
            // a sync for an awakened player.
            if (!parts.isEmpty()) {
                PlayerMoonlightHandler.sync(sp, data);
            }
        }
        // A slice with no buff, eaten by a player who is not awakened, shows nothing at all.
        if (!parts.isEmpty()) {
            sp.m_5661_(Component.m_237110_(
                    "moonlight_magic.fairy_cake.taste", join(parts)), true);   // 动作栏
        }
    }

    /**
     * parts must not be empty because get(0) would throw; both callers check isEmpty first.
     * Example: [Speed, "+2 enlightenment"] becomes "Speed · +2 enlightenment".
     */
    private static Component join(List<Component> parts) {
        Component out = parts.get(0);
        for (int i = 1; i < parts.size(); i++) {
            out = out.m_6881_().m_7220_(
                    Component.m_237113_(" · ")).m_7220_(parts.get(i));
        }
        return out;
    }

    private static MobEffect effectById(String id) {
        // A malformed id gives a null key, so the registry lookup is skipped and null is returned.
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(key);
    }
}
