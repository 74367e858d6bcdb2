/*
 * Turns one client input into a server-side wand or spell action for the sending player. The
 * action travels as an Action constant, and handle switches on it inside enqueueWork so each
 * branch runs on the server thread, mostly forwarding to WandService, SpellService,
 * SummonGestureVisuals or the spell effect classes. Branches that need moonlight data fetch it
 * from WandService and do nothing when it is null, and setPacketHandled is called outside the
 * queued work so it does not wait for that work.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.wand.WandService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S: player actions.
 */
public record WandActionPacket(Action action) {
    public static final int PACKET_ID = 1;

    /**
     * Encode and decode both go through this enum, so client and server must share the same
     * constant list for an action to arrive unchanged.
     */
    public enum Action { SUMMON, RETRACT, CHANNEL_START, CHANNEL_STOP, LEFT_CLICK, CYCLE_HELD,
        GESTURE_START, GESTURE_STOP, PLACE_LIGHT, PLACE_HEAL_CIRCLE, PLACE_GROW_CIRCLE, BOX_TAKEOFF }

    public static void encode(WandActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
    }

    public static WandActionPacket decode(FriendlyByteBuf buf) {
        return new WandActionPacket(buf.m_130066_(Action.class));
    }

    public static void handle(WandActionPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            switch (msg.action) {
                case SUMMON -> {
                    // Gesture visuals are stopped before the summon is requested, so the gesture
                    // effect ends as the summon begins.
                    com.mivolia.magic.wand.SummonGestureVisuals.stop(player);
                    WandService.requestSummon(player);
                }
                case RETRACT -> WandService.requestRetract(player);
                case CHANNEL_START -> SpellService.startChannel(player);
                case CHANNEL_STOP -> SpellService.stopChannel(player);
                case LEFT_CLICK -> {
                    // When Move can hold multiple targets, left click releases everything held.
                    com.mivolia.magic.energy.MoonlightPlayerData d = WandService.getData(player);
                    // Left click releases Move only when Move is active and its current level
                    // allows holding several targets; in every other case, including missing data,
                    // it falls back to retracting the wand.
                    boolean releaseMove = d != null
                        && d.isSpellActive(com.mivolia.magic.common.spell.Spells.MOVE.id())
                        && com.mivolia.magic.common.spell.MoveHeldRules.canHoldMultiple(
                        d.spellLevel(com.mivolia.magic.common.spell.Spells.MOVE.id()));
                    if (releaseMove) {
                        // Held targets are released first and Move is then deactivated with its
                        // standard off message, so nothing stays held once the spell is off.
                        com.mivolia.magic.spell.MoveSpell.release(player, d);
                        com.mivolia.magic.spell.SpellService.deactivate(player, d,
                            com.mivolia.magic.common.spell.Spells.MOVE,
                            com.mivolia.magic.spell.SpellService.offMessage(
                                com.mivolia.magic.common.spell.Spells.MOVE));
                    } else {
                        WandService.requestRetract(player);
                    }
                }
                case GESTURE_START -> com.mivolia.magic.wand.SummonGestureVisuals.start(player);
                case GESTURE_STOP -> com.mivolia.magic.wand.SummonGestureVisuals.stop(player);
                case PLACE_LIGHT -> {
                    com.mivolia.magic.energy.MoonlightPlayerData d = WandService.getData(player);
                    if (d != null) {
                        com.mivolia.magic.spell.effect.GlowEffect.placeFixedLight(player, d);
                    }
                }
                case PLACE_HEAL_CIRCLE -> {
                    com.mivolia.magic.energy.MoonlightPlayerData d = WandService.getData(player);
                    if (d != null) {
                        com.mivolia.magic.spell.effect.HealingCircles.place(player, d);
                    }
                }
                case PLACE_GROW_CIRCLE -> {
                    com.mivolia.magic.energy.MoonlightPlayerData d = WandService.getData(player);
                    if (d != null) {
                        com.mivolia.magic.spell.effect.GrowthCircles.place(player, d);
                    }
                }
                case BOX_TAKEOFF -> {
                    // Only a vehicle that is a FairyEnergyBoxEntity gets the take-off request; any
                    // other result is ignored.
                    net.minecraft.world.entity.Entity vehicle = player.m_20202_();
                    if (vehicle instanceof com.mivolia.magic.entity.FairyEnergyBoxEntity box) {
                        box.requestTakeOff(player);
                    }
                }
                case CYCLE_HELD -> {
                    com.mivolia.magic.energy.MoonlightPlayerData d = WandService.getData(player);
                    // Uses the same test as LEFT_CLICK, so cycling through held targets happens
                    // only while multi-target Move is active; otherwise the action is ignored.
                    if (d != null
                        && d.isSpellActive(com.mivolia.magic.common.spell.Spells.MOVE.id())
                        && com.mivolia.magic.common.spell.MoveHeldRules.canHoldMultiple(
                        d.spellLevel(com.mivolia.magic.common.spell.Spells.MOVE.id()))) {
                        com.mivolia.magic.spell.MoveSpell.cycleSelection(player, d);
                    }
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
