/*
 * Grants and withdraws spell flight for survival-style players and keeps flight visuals in sync
 * with nearby clients. activate saves the player's own mayfly flag in MoonlightPlayerData and sets
 * flightGranted; tick drains energy while the player is actually flying and adjusts the flying
 * speed; deactivate restores the saved flag. Creative and spectator players keep the game's own
 * flight and only get the visual broadcast. deactivate depends on the flag stored by activate, and
 * clearing flightGranted makes the restore happen once.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.spell.FlightRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.network.FlightVisualPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.SpellService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;

/**
 * <b>飞行术：</b>授予玩家飞行能力，并向周围广播飞行视觉。
 *
 * <h3>与原版共存</h3>
 * 激活前把当前的 {@code mayfly} 存下，关闭时<b>只恢复本法术授予的那一次飞行</b>：
 * <ul>
 *   <li>本就能飞的 → 关闭后 {@code mayfly} 原样恢复。</li>
 *   <li>本来不能飞的 → 关闭时收回飞行，并取消正在进行的飞行。</li>
 * </ul>
 * 创造/观察者模式下不接管飞行，只显示视觉。
 *
 * <h3>花费</h3>
 * 每刻消耗由 {@link FlightRules#drainPerTick} 给出，只在真正飞行时扣除；魔力耗尽即强制关闭。
 */
public final class FlightEffect {

    private FlightEffect() {
        throw new AssertionError("No instances.");
    }

    /** 施法。创造/观察者本就能飞，只广播视觉。 */
    public static boolean activate(ServerPlayer player, MoonlightPlayerData data) {
        // Boosting is cleared on every cast, so a new flight starts at the unboosted speed.
        data.setFlightBoosting(false);
        // 授予施放飞行的进度。
        AdvancementService.grant(player, "cast_flight");

        // managesFlight is passed true for creative or spectator players, and its answer decides
        // whether abilities are touched at all.
        if (!FlightRules.managesFlight(creativeOrSpectator(player))) {
            broadcast(player, true, false);       // 创造/观察者：只显示视觉
            return true;
        }
        Abilities abilities = player.m_150110_();
        data.setStoredMayfly(abilities.f_35936_);   // 记下原版状态，关闭时归还
        data.setFlightGranted(true);
        abilities.f_35936_ = true;
        player.m_6885_();
        broadcast(player, true, false);
        return true;
    }

    /**
     * 每刻扣除飞行消耗并同步飞行速度。
     * 只在接管飞行（非创造/观察者）时扣费。
     */
    public static void tick(ServerPlayer player, MoonlightPlayerData data) {
        SpellLevel level = data.spellLevel(Spells.FLIGHT.id());
        Abilities abilities = player.m_150110_();

        if (FlightRules.managesFlight(creativeOrSpectator(player))) {
            // The drain comes from the rank and the pool's capacity; a drain of zero skips both
            // the empty check and the charge.
            float drain = FlightRules.drainPerTick(level, data.pool().capacity());
            if (drain > 0.0f) {
                // An empty pool ends the spell and returns before the speed update runs.
                if (data.pool().isEmpty()) {
                    SpellService.deactivate(player, data, Spells.FLIGHT,
                            Component.m_237115_("moonlight_magic.spell.flight_depleted"));
                    return;
                }
                // 只有正在飞行时才消耗
                if (abilities.f_35935_) {
                    data.pool().drainFractional(drain);
                }
            }
        }
        // 按熟练度和是否加速计算目标飞行速度。
        float wanted = FlightRules.flyingSpeed(level, data.flightBoosting() && abilities.f_35935_);
        // Speed is only set, and visuals only rebroadcast, when it differs from the target by more
        // than 0.0001, so steady flight sends nothing each tick; boosting is shown whenever the
        // target exceeds BASE_FLYING_SPEED.
        if (Math.abs(abilities.m_35942_() - wanted) > 0.0001f) {
            abilities.m_35943_(wanted);
            player.m_6885_();
            broadcast(player, true, wanted > FlightRules.BASE_FLYING_SPEED);
        }
    }

    /**
     * 失效清算：按施法时记下的原状恢复能力位；只在本法术授予飞行时才收回飞行。
     */
    public static void deactivate(ServerPlayer player, MoonlightPlayerData data) {
        Abilities abilities = player.m_150110_();
        // Only flight this spell granted is reverted; e.g. a player who could already fly stored
        // true, keeps mayfly and stays airborne, while one who stored false loses mayfly and is
        // dropped out of flight.
        if (data.flightGranted()) {
            abilities.f_35936_ = data.storedMayfly();
            if (!abilities.f_35936_) {
                abilities.f_35935_ = false;
            }
            data.setFlightGranted(false);
        }
        // Speed and boosting are reset in every case, including creative and spectator players.
        abilities.m_35943_(FlightRules.BASE_FLYING_SPEED);
        data.setFlightBoosting(false);
        if (FlightRules.managesFlight(creativeOrSpectator(player))) {
            player.m_6885_();
        }
        broadcast(player, false, false);
    }

    /** 把飞行视觉状态同步给周遭旁观者。 */
    public static void broadcast(ServerPlayer player, boolean active, boolean boosting) {
        // Sent to players within WINGS_VISIBLE_RANGE of this player, carrying the active and
        // boosting flags as given.
        MoonlightNetwork.sendToNearby(player.m_284548_(), player.m_20182_(),
                FlightRules.WINGS_VISIBLE_RANGE,
                new FlightVisualPacket(player.m_20148_(), active, boosting));
    }

    private static boolean creativeOrSpectator(ServerPlayer player) {
        return player.m_7500_() || player.m_5833_();
    }
}
