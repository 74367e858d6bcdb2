/*
 * Runs per-player server upkeep every tick and keeps bound items with their owner. onPlayerTick
 * acts only in the END phase, only for a ServerPlayer with non-null MoonlightPlayerData. Awakened
 * players get realm regeneration, garden effects and effect upkeep first. Then every such player
 * gets the charge, flight, spell and story steps, and a periodic sync that sends a snapshot of the
 * data to that player's client. The toss, item-frame and drops handlers stop bound items from
 * leaving the player, and monster deaths may spawn a moonlight orb.
 */
package com.mivolia.magic.event;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.EnergyBoxRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.MoonlightOrbEntity;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.network.SyncPlayerDataPacket;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.spell.effect.BlinkEffect;
import com.mivolia.magic.spell.effect.CollectEffect;
import com.mivolia.magic.spell.effect.FlightEffect;
import com.mivolia.magic.spell.effect.HarvestSpriteService;
import com.mivolia.magic.story.StoryService;
import com.mivolia.magic.wand.WandService;
import com.mivolia.magic.world.Realms;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class PlayerMoonlightHandler {

    /** 服务端向客户端同步玩家数据的周期（刻）。 */
    private static final int SYNC_INTERVAL_TICKS = 10;

    /** 飞行法术生效时重新广播飞行状态的周期（刻）。 */
    private static final int FLIGHT_BROADCAST_INTERVAL_TICKS = 20;

    private PlayerMoonlightHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Filtering to END makes the logic run once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Client-side tick events are skipped, so all of this state changes only on the server
        // copy.
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        MoonlightPlayerData data = WandService.getData(player);
        // Without data a player gets nothing, not even a sync packet.
        if (data == null) {
            return;
        }

        if (data.isAwakened()) {
            // 仙女城堡维度内：按能量上限回复能量，并每秒额外同步一次
            if (Realms.isFairyCastle(player.m_9236_().m_46472_())) {
                long capacity = data.pool().capacity();
                // With a capacity of zero or less, both the fractional fill and the extra realm
                // sync are skipped.
                if (capacity > 0L) {
                    data.pool().fillFractional(EnergyBoxRules.realmRegenFor(capacity));
                    // This extra sync adds to the regular one at multiples of SYNC_INTERVAL_TICKS.
                    // At f_19797_ = 20 both fire and two packets are sent.
                    if (player.f_19797_ % 20 == 0) {
                        sync(player, data);
                    }
                }
                // 花园再生：满足条件时给予生命恢复
                if (com.mivolia.magic.common.castle.CastleGardenRules.shouldRegen(player.m_9236_().m_46467_())) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, com.mivolia.magic.common.castle.CastleGardenRules.REGEN_TICKS, com.mivolia.magic.common.castle.CastleGardenRules.REGEN_AMPLIFIER, true, false));
                }
                // 蝎草：站在其上时每秒施加中毒，时长由当前中毒剩余时长决定
                if (player.f_19797_ % 20 == 0
                        && player.m_9236_().m_8055_(player.m_20183_())
                                .m_60713_(com.mivolia.magic.block.ModBlocks.SCORPION_GRASS.get())) {
                    // The remaining poison duration, or 0 when there is none, is passed to
                    // poisonDuration, so each reapplication depends on what is left.
                    MobEffectInstance current = player.m_21124_(MobEffects.f_19614_);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19614_,
                            com.mivolia.magic.common.castle.CastleGardenRules.poisonDuration(
                                    current == null ? 0 : current.m_19557_()), com.mivolia.magic.common.castle.CastleGardenRules.POISON_AMPLIFIER, false, true));
                }
            }
            CollectEffect.passiveTick(player, data);
            com.mivolia.magic.spell.effect.MoonPhantomEffect.ownerTick(player, data);
            HarvestSpriteService.playerTick(player, data);
            WandService.ensureConsistency(player, data);
            BlinkEffect.tickDash(player);
            com.mivolia.magic.spell.effect.DispelEffect.tickShield(player, data);
            WandService.ensureBookConsistency(player, data);
        }
        // 以下逻辑不要求玩家已觉醒
        com.mivolia.magic.spell.effect.ChargeVisuals.tick(player, data);
        // 推进蓄力状态
        com.mivolia.magic.spell.effect.SpellEffects.tickCharge(player, data);
        com.mivolia.magic.spell.effect.StarlightArrays.tickRecharge(player, data);
        com.mivolia.magic.wand.SummonGestureVisuals.tick(player);

        // 飞行生效时定期广播；法术已结束但仍保有飞行能力时收回
        if (data.isSpellActive(Spells.FLIGHT.id()) && player.f_19797_ % FLIGHT_BROADCAST_INTERVAL_TICKS == 0) {
            FlightEffect.broadcast(player, true, data.flightBoosting());
        }
        // This is checked every tick, so leftover flight granted by an ended spell is revoked on
        // the first tick after it ends.
        if (!data.isSpellActive(Spells.FLIGHT.id()) && data.flightGranted()) {
            FlightEffect.deactivate(player, data);
        }
        // 玩家已持有指南书时清除召唤书记录
        if (data.summonedBook() != null && WandService.hasGuideBook(player)) {
            data.setSummonedBook(null);
        }

        // 驱动法术周期逻辑
        SpellService.tick(player, data);
        StoryService.dailyCheck(player, data);

        // This is the regular sync, sent when f_19797_ is 0, 10, 20 and so on, for awakened and
        // unawakened players alike.
        if (player.f_19797_ % SYNC_INTERVAL_TICKS == 0) {
            sync(player, data);
        }
    }

    /**
     * Sends one packet only to this player. List.copyOf and Map.copyOf freeze the collections, so
     * later changes to data do not alter the packet. A null selected spell is sent as an empty
     * string, and the last field sends whether MoveSpell.selectedHeld returned non-null.
     */
    public static void sync(ServerPlayer player, MoonlightPlayerData data) {
        MoonlightNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncPlayerDataPacket(
                        data.pool().stored(),
                        data.pool().capacity(),
                        data.rank().tier(),
                        data.isAwakened(),
                        data.isWandSummoned(),
                        data.enlightenment().points(),
                        data.moonlightPower().points(),
                        List.copyOf(data.activeSpells()),
                        data.selectedSpell() == null ? "" : data.selectedSpell(),
                        List.copyOf(data.learnedSpells()),
                        Map.copyOf(data.spellLevels()),
                        com.mivolia.magic.spell.MoveSpell.selectedHeld(data) != null));
    }

    /**
     * 绑定物品不可丢弃：取消本次丢弃并提示玩家。
     */
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemStack stack = event.getEntity().m_32055_();
        // Unbound stacks are tossed normally.
        if (!WandService.isBound(stack)) {
            return;
        }
        // The toss is cancelled and the same stack is then passed to m_36054_. The action-bar
        // message goes only to a ServerPlayer.
        event.setCanceled(true);
        event.getPlayer().m_150109_().m_36054_(stack);
        if (event.getPlayer() instanceof ServerPlayer player) {
            player.m_5661_(
                    Component.m_237115_("moonlight_magic.bound_item.cannot_drop"), true);
        }
    }

    /**
     * 绑定物品不可放入物品展示框。
     */
    @SubscribeEvent
    public static void onItemFrameInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof ItemFrame)) {
            return;
        }
        // Cancellation happens only when the target is an ItemFrame and the held stack is bound.
        // Any other entity or item is left alone.
        if (!WandService.isBound(event.getItemStack())) {
            return;
        }
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(
                    Component.m_237115_("moonlight_magic.bound_item.cannot_frame"), true);
        }
    }

    /**
     * 玩家死亡时从掉落列表剔除绑定物品；怪物被击杀时有概率掉落月光球。
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            // For a player's death, only bound stacks are removed from the drop list. The return
            // means player deaths never spawn orbs.
            event.getDrops().removeIf(drop -> WandService.isBound(drop.m_32055_()));
            return;
        }
        // Only a Monster whose m_5776_ is false can go on to drop an orb.
        if (!(event.getEntity() instanceof Monster monster) || monster.m_9236_().m_5776_()) {
            return;
        }
        // 仅在伤害有来源实体时，以 25% 概率掉落月光球
        if (event.getSource().m_7639_() == null) {
            // A null m_7639_ from the damage source ends the check, with no orb.
            return;
        }
        // The orb spawns only when the m_188501_ roll is below POWER_ORB_DROP_CHANCE. For example,
        // with a chance of 0.25, a roll of 0.3 returns here and a roll of 0.1 spawns.
        if (monster.m_217043_().m_188501_() >= MoonlightBalance.POWER_ORB_DROP_CHANCE) {
            return;
        }
        if (monster.m_9236_() instanceof ServerLevel level) {
            // The orb carries POWER_ORB_VALUE and is placed at the monster's coordinates, with 0.5
            // added to the second one.
            level.m_7967_(new MoonlightOrbEntity(level,
                    monster.m_20185_(), monster.m_20186_() + 0.5, monster.m_20189_(), MoonlightBalance.POWER_ORB_VALUE));
        }
    }
}
