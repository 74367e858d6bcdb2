/*
 * Handles the client side of the mod's wand and spell input, each tick and on input events, and
 * turns it into packets for the server. onClientTick runs once per tick end: it opens the spell
 * wheel, handles the Move select key, ticks other client systems, then updates flight boost,
 * channeling, click placements and the summon gesture in that order. Several fields remember the
 * last state sent so a packet goes out only when that state changes. The interaction key handler
 * routes use presses to energy box gestures or repeat suppression and attack presses to Destroy
 * cycling or a left-click action. onLoggingOut clears the shared state.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.book.SpellLearnComponent;
import com.mivolia.magic.common.gesture.HoldGesture;
import com.mivolia.magic.common.gesture.PressGate;
import com.mivolia.magic.common.gesture.TickCooldown;
import com.mivolia.magic.common.growth.GrowthRules;
import com.mivolia.magic.common.spell.ChannelRules;
import com.mivolia.magic.common.spell.FlightRules;
import com.mivolia.magic.common.spell.GlowRules;
import com.mivolia.magic.common.spell.MoveHeldRules;
import com.mivolia.magic.common.spell.RegrowRules;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.network.BoxBoardPacket;
import com.mivolia.magic.network.BoxTogglePacket;
import com.mivolia.magic.network.FlightBoostPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.network.MoveDistancePacket;
import com.mivolia.magic.network.WandActionPacket;
import com.mivolia.magic.wand.WandService;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only input handling: the spell wheel key, the hold-to-summon gesture (while empty-handed and not
 * aiming at anything), left-click retraction of held spell entities plus Move release, scroll-wheel redirection
 * of held-entity distance, channeling and energy box gestures.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT)
public final class MoonlightClientEvents {

    /**
     * Fed the summon-gesture state and the world time each tick; a true result from update sends
     * one SUMMON.
     */
    private static final HoldGesture SUMMON_GESTURE = new HoldGesture(40);
    /**
     * Spaces out LEFT_CLICK packets by world time while attack is triggered repeatedly.
     */
    private static final TickCooldown RETRACT_COOLDOWN = new TickCooldown(10L);
    /**
     * Last channel state sent to the server; changed only when updateChanneling actually sends
     * START or STOP.
     */
    private static boolean channeling;
    /**
     * Previous tick's f_92095_ state, used by updateClickPlacements to detect the press edge.
     */
    private static boolean lastUseDown;
    /**
     * Limits how often a START is re-sent while the client still wants to channel but
     * ClientPlayerData shows the spell inactive.
     */
    private static final TickCooldown CHANNEL_REASSERT = new TickCooldown(10L);
    /**
     * Each PressGate admits one action per press and is re-armed by release, which the tick calls
     * once f_92095_ is up.
     */
    private static final PressGate USE_PRESS = new PressGate();
    private static final PressGate BOX_GESTURE = new PressGate();
    /**
     * Mirrors of the last boost and gesture states sent, so those packets go out only on change.
     */
    private static boolean flightBoostSent;
    private static boolean summoningSent;

    private MoonlightClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks at the END phase only, so the work runs once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            // With no player or level the summon hold is reset, so a hold cannot carry over into
            // the next session.
            SUMMON_GESTURE.reset();
            return;
        }

        if (minecraft.f_91080_ == null && MoonlightKeys.SPELL_WHEEL.m_90859_() && ClientPlayerData.isAwakened()) {
            minecraft.m_91152_(new SpellWheelScreen());
            // Returning here skips the rest of this tick, including the channel and gesture
            // updates, on the tick the wheel opens.
            return;
        }
        // Cycles the held Move target; on the Destroy spell the same key cycles its shape.
        while (MoonlightKeys.MOVE_SELECT.m_90859_()) {
            if (ClientDestroyMode.isRelevant(minecraft)) {
                ClientDestroyMode.cycleShape();
            } else if (isMoveSelectionRelevant(minecraft)) {
                MoonlightNetwork.CHANNEL.sendToServer(
                        new WandActionPacket(WandActionPacket.Action.CYCLE_HELD));
            }
        }

        SpellLearnComponent.tick();
        EnergyBoxRide.tick(minecraft);
        FlightWings.tick(minecraft);
        updateFlightBoost(minecraft);
        ClientBeams.tick();
        updateChanneling(minecraft);
        // updateChanneling runs before updateClickPlacements, and both before the gates are
        // re-armed, so all three see the same f_92095_ state this tick.
        updateClickPlacements(minecraft);
        if (!minecraft.f_91066_.f_92095_.m_90857_()) {
            USE_PRESS.release();
            BOX_GESTURE.release();
        }

        long now = minecraft.f_91073_.m_46467_();
        boolean holding = isSummonGestureActive(minecraft);
        // GESTURE_START and GESTURE_STOP are sent only when the hold state flips, not every tick.
        if (holding != summoningSent) {
            summoningSent = holding;
            MoonlightNetwork.CHANNEL.sendToServer(
                    new WandActionPacket(holding ? WandActionPacket.Action.GESTURE_START
                            : WandActionPacket.Action.GESTURE_STOP));
        }
        if (SUMMON_GESTURE.update(holding, now)) {
            MoonlightNetwork.CHANNEL.sendToServer(new WandActionPacket(WandActionPacket.Action.SUMMON));
        }
    }

    /** Syncs the flight-boost key state to the server while a boost-capable Flight is active. */
    private static void updateFlightBoost(Minecraft minecraft) {
        String flight = Spells.FLIGHT.id();
        // When the spell is inactive or its level cannot boost, down is forced false, so losing
        // the spell while the key is held sends one release.
        boolean relevant = ClientPlayerData.isSpellActive(flight)
                && FlightRules.canBoost(ClientPlayerData.spellLevel(flight));
        boolean down = relevant && minecraft.f_91066_.f_92091_.m_90857_();
        if (down != flightBoostSent) {
            flightBoostSent = down;
            MoonlightNetwork.CHANNEL.sendToServer(new FlightBoostPacket(down));
        }
    }

    /** Scroll redirects held-entity distance while a Move target is selected; otherwise normal scrolling. */
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }
        // Only the sign of the delta is used, so one event moves the distance one step either way;
        // a zero delta or no selected target leaves normal scrolling alone.
        if (isMoveSelectionRelevant(minecraft) && ClientPlayerData.moveTargetSelected()
                && event.getScrollDelta() != 0) {
            MoonlightNetwork.CHANNEL.sendToServer(
                    new MoveDistancePacket(event.getScrollDelta() > 0 ? 1 : -1));
            // Cancelling keeps the scroll from also doing its default action.
            event.setCanceled(true);
        }
    }

    /**
     * Needs the wand in the main hand and Move active at a level that can hold more than one
     * target.
     */
    private static boolean isMoveSelectionRelevant(Minecraft minecraft) {
        String move = Spells.MOVE.id();
        return minecraft.f_91074_ != null
                && minecraft.f_91074_.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get())
                && ClientPlayerData.isSpellActive(move)
                && MoveHeldRules.canHoldMultiple(ClientPlayerData.spellLevel(move));
    }

    /** Renders the client-side spell beams after particles. */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        ClientBeams.render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
    }

    /** Use-key presses go to box gestures or repeat suppression; attack with a bound wand cycles Destroy or retracts. */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (event.isUseItem()) {
            // A box gesture consumes the press, so repeat suppression never sees it.
            if (tryBoxGestures(event)) {
                return;
            }
            suppressUseKeyRepeat(event);
            return;
        }
        if (!event.isAttack()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        if (!WandService.isBound(minecraft.f_91074_.m_21205_())) {
            return;
        }
        // Destroy cycling takes priority over retraction and Move release.
        if (ClientDestroyMode.canCycleLeft(minecraft)) {
            ClientDestroyMode.cycleLeft();
            event.setCanceled(true);
            return;
        }
        boolean retract = minecraft.f_91074_.m_6144_();
        boolean releaseMove = ClientPlayerData.isSpellActive(Spells.MOVE.id())
                && MoveHeldRules.canHoldMultiple(ClientPlayerData.spellLevel(Spells.MOVE.id()));
        if (!retract && !releaseMove) {
            return;
        }
        // The attack is cancelled even when the cooldown refuses the packet, so repeated triggers
        // never fall through to a normal attack.
        event.setCanceled(true);
        if (RETRACT_COOLDOWN.tryUse(minecraft.f_91073_.m_46467_())) {
            // Same packet for both cases: the server decides between full retraction and a Move release.
            MoonlightNetwork.CHANNEL.sendToServer(new WandActionPacket(WandActionPacket.Action.LEFT_CLICK));
        }
    }

    /** Shift+right-click on a landed energy box toggles it; plain right-click boards it. */
    private static boolean tryBoxGestures(InputEvent.InteractionKeyMappingTriggered event) {
        // Off-hand triggers are ignored, so each press is handled once for the main hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return false;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return false;
        }
        if (!(minecraft.f_91077_ instanceof EntityHitResult entityHit)
                || !(entityHit.m_82443_() instanceof FairyEnergyBoxEntity box) || box.isFlying()) {
            return false;
        }
        // The first trigger of a press passes the gate; later triggers before release are
        // swallowed here.
        if (!BOX_GESTURE.allow()) {
            // Already acted on this press: swallow the held-key repeat.
            event.setCanceled(true);
            event.setSwingHand(false);
            return true;
        }
        if (minecraft.f_91074_.m_6144_()) {
            // Both packets carry the box's entity id; m_6144_ chooses toggle over board.
            MoonlightNetwork.CHANNEL.sendToServer(new BoxTogglePacket(box.m_19879_()));
        } else {
            MoonlightNetwork.CHANNEL.sendToServer(new BoxBoardPacket(box.m_19879_()));
        }
        event.setCanceled(true);
        event.setSwingHand(false);
        return true;
    }

    /** One press, one action: holding right-click with the wand does not repeat the use. */
    private static void suppressUseKeyRepeat(InputEvent.InteractionKeyMappingTriggered event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        if (!minecraft.f_91074_.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get())) {
            return;
        }
        // The first main-hand trigger per press goes through, and any later ones are cancelled
        // without a hand swing until the tick sees f_92095_ released.
        if (!USE_PRESS.allow()) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    /** Shift+right-click press with the wand places the selected spell's light or circle where its level allows. */
    private static void updateClickPlacements(Minecraft minecraft) {
        boolean useDown = minecraft.f_91066_.f_92095_.m_90857_();
        boolean rising = useDown && !lastUseDown;
        // lastUseDown is stored before the early returns, so a press that fails the checks is not
        // replayed on a later tick.
        lastUseDown = useDown;
        if (!rising || minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        // Placement needs f_92090_ held at the moment f_92095_ goes down, plus an awakened player.
        if (!minecraft.f_91066_.f_92090_.m_90857_() || !ClientPlayerData.isAwakened()) {
            return;
        }
        if (!minecraft.f_91074_.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get())) {
            return;
        }
        String selected = ClientPlayerData.selectedSpell();
        // Only the selected spell counts, and each one places only when its rules allow it at the
        // current level.
        if (Spells.MOONLIGHT_GLOW.id().equals(selected)) {
            if (!GlowRules.canPlaceFixed(ClientPlayerData.spellLevel(Spells.MOONLIGHT_GLOW.id()))) {
                return;
            }
            MoonlightNetwork.CHANNEL.sendToServer(
                    new WandActionPacket(WandActionPacket.Action.PLACE_LIGHT));
        } else if (Spells.REGROW.id().equals(selected)) {
            if (!RegrowRules.canPlaceCircle(ClientPlayerData.spellLevel(Spells.REGROW.id()))) {
                return;
            }
            MoonlightNetwork.CHANNEL.sendToServer(
                    new WandActionPacket(WandActionPacket.Action.PLACE_HEAL_CIRCLE));
        } else if (Spells.GROW.id().equals(selected)
                && GrowthRules.canPlaceCircle(ClientPlayerData.spellLevel(Spells.GROW.id()))) {
            MoonlightNetwork.CHANNEL.sendToServer(
                    new WandActionPacket(WandActionPacket.Action.PLACE_GROW_CIRCLE));
        }
    }

    /** Holding right-click with a channeled spell selected casts it; releasing stops it. */
    private static void updateChanneling(Minecraft minecraft) {
        boolean want = false;
        String selected = ClientPlayerData.selectedSpell();
        if (selected != null && ClientPlayerData.isAwakened()
                && minecraft.f_91066_.f_92095_.m_90857_()
                && minecraft.f_91074_.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get())) {
            Spell spell = Spells.byId(selected).orElse(null);
            want = spell != null && spell.isChanneled();
            // At their placing levels Regrow and Grow with f_92090_ held are left to
            // updateClickPlacements, so the same press does not also start a channel.
            if (want && Spells.REGROW.id().equals(selected)
                    && RegrowRules.canPlaceCircle(ClientPlayerData.spellLevel(Spells.REGROW.id()))
                    && minecraft.f_91066_.f_92090_.m_90857_()) {
                // At the placing level shift+right-click places a circle instead of channeling.
                want = false;
            }
            if (want && Spells.GROW.id().equals(selected)
                    && GrowthRules.canPlaceCircle(ClientPlayerData.spellLevel(Spells.GROW.id()))
                    && minecraft.f_91066_.f_92090_.m_90857_()) {
                want = false;
            }
        }
        long now = minecraft.f_91073_.m_46467_();
        boolean active = selected != null && ClientPlayerData.isSpellActive(selected);
        ChannelRules.Send send;
        if (want == channeling) {
            // While the wish is unchanged, ready is true only when the client wants to channel,
            // ClientPlayerData shows the spell inactive and the reassert cooldown allows it;
            // ChannelRules.decide then chooses NONE, START or STOP.
            boolean ready = want && !active && CHANNEL_REASSERT.tryUse(now);
            send = ChannelRules.decide(want, channeling, active, ready);
        } else {
            // The result is ignored: calling tryUse on a change of wish restarts the cooldown, so
            // a reassert cannot follow the fresh START or STOP straight away.
            CHANNEL_REASSERT.tryUse(now); // the edge restarts the reassert cooldown
            send = ChannelRules.decide(want, channeling, active, false);
        }
        if (send == ChannelRules.Send.NONE) {
            return;
        }
        // channeling changes only when a packet goes out, so a NONE decision keeps the old state
        // for the next comparison.
        channeling = want;
        MoonlightNetwork.CHANNEL.sendToServer(new WandActionPacket(
                send == ChannelRules.Send.START
                        ? WandActionPacket.Action.CHANNEL_START : WandActionPacket.Action.CHANNEL_STOP));
    }

    private static boolean isSummonGestureActive(Minecraft minecraft) {
        if (!ClientPlayerData.isAwakened()) {
            return false;
        }
        if (!minecraft.f_91066_.f_92095_.m_90857_()) {
            return false;
        }
        // The main-hand item must pass m_41619_, and m_6117_ must be false.
        if (!minecraft.f_91074_.m_21205_().m_41619_()) {
            return false;
        }
        if (minecraft.f_91074_.m_6117_()) {
            return false;
        }
        // Only an empty crosshair or a MISS counts, so holding f_92095_ while aiming at a block or
        // entity never starts the gesture.
        return minecraft.f_91077_ == null || minecraft.f_91077_.m_6662_() == HitResult.Type.MISS;
    }

    /** Clears all client-side spell and input state on disconnect. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientPlayerData.reset();
        // Resetting the sent flags here means the next session starts from the default state
        // instead of assuming packets the server never received.
        SUMMON_GESTURE.reset();
        channeling = false;
        CHANNEL_REASSERT.reset();
        USE_PRESS.release();
        BOX_GESTURE.release();
        FlightWings.reset();
        ClientDestroyMode.reset();
        flightBoostSent = false;
        summoningSent = false;
        ClientBeams.clear();
    }
}
