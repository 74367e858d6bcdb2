package com.mivolia.magic.event;

import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.HarvestSpriteEntity;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.spell.effect.HarvestSpriteService;
import com.mivolia.magic.wand.WandService;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;

/**
 * The Harvest Sprite's bind flow:
 *   - Wand + sneak-right-click the sprite  → selects it for binding, or — if it is
 *     already bound — unbinds it.
 *   - While selecting, sneak-right-clicking a container with the wand binds that
 *     container and does NOT open its GUI.
 * The selecting state is kept by {@link HarvestSpriteService}.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class HarvestSpriteBinding {

    private HarvestSpriteBinding() {}

    /**
     * Only the main hand is checked, so a wand held in the off hand does not count.
     */
    private static boolean holdingWand(Player player) {
        return player.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get());
    }

    // ── unbind / enter selection: wand + sneak-right-click the sprite ──────────────

    /**
     * True when a sneak-right-click with the wand should be taken by the sprite
     * flow: it looks at one of the player's own sprites, or at a block while the
     * player has any sprite. False lets the wand's normal sneak-right-click proceed.
     */
    public static boolean claimsRightClick(ServerPlayer player) {
        if (!player.m_6144_() || !holdingWand(player)) return false;
        HitResult hit = player.m_19907_(player.getBlockReach(), 0f, false);
        if (hit instanceof EntityHitResult entityHit
                && entityHit.m_82443_() instanceof HarvestSpriteEntity sprite
                && sprite.isOwnedBy(player)) {
            return true; // the sprite — bind/unbind flow
        }
        // A block is claimed only while the player has at least one sprite. Otherwise the wand's
        // normal sneak-right-click runs.
        return hit instanceof BlockHitResult && HarvestSpriteService.hasAny(player.m_20148_());
    }

    @SubscribeEvent
    public static void onSpriteInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof HarvestSpriteEntity sprite)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Interaction fires once per hand. Filtering to the main hand keeps select or unbind from
        // running twice on one click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Only claim the event for a sneak + wand interaction; anything else passes
        // through untouched.
        if (!player.m_6144_() || !holdingWand(player)) return;

        // The event is cancelled before the ownership check, so someone else's sprite also gets no
        // normal interaction from this gesture.
        event.setCanceled(true);
        if (!sprite.isOwnedBy(player)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.harvest_sprite_not_yours"), true);
            return;
        }

        // Already bound: the same wand+sneak gesture clears the binding instead of
        // opening selection, and drops any pending selection too.
        if (sprite.boundContainer() != null) {
            // The position is read before clearing, so the message can still show where the sprite
            // was bound.
            BlockPos old = sprite.boundContainer();
            sprite.bindContainer(null);
            HarvestSpriteService.clearPending(player);
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.harvest_sprite_unbound_at",
                    old.m_123341_(), old.m_123342_(), old.m_123343_()), true);
            return;
        }

        MoonlightPlayerData data = WandService.getData(player);
        // Without player data, the event stays cancelled but no selection is made.
        if (data == null) return;
        HarvestSpriteService.selectForBind(player, sprite, data);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.harvest_sprite_bind_first"), true);
    }

    // ── bind: sneak-right-click a container while in selection mode ────────────────

    @SubscribeEvent
    public static void onContainerInteract(PlayerInteractEvent.RightClickBlock event) {
        // As with the sprite click, the main hand only, to avoid handling one click twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_6144_() || !holdingWand(player)) return;

        HarvestSpriteEntity sprite = HarvestSpriteService.pendingSprite(player);
        if (sprite == null) {
            // No sprite selected: if the player has a sprite, take the click and
            // tell them to select it first.
            if (!HarvestSpriteService.hasAny(player.m_20148_())) return;
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.harvest_sprite_bind_first"), true);
            return;
        }

        event.setCanceled(true); // a container click must never open its GUI
        IItemHandler handler = containerAt(player, event.getPos());
        if (handler == null) {
            // A failed bind also ends selection, so the player must select the sprite again before
            // retrying.
            HarvestSpriteService.clearPending(player);
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.harvest_sprite_bind_not_container"), true);
            return;
        }

        // The sprite is bound only to a position that exposes an item handler. After that, the
        // pending selection is cleared.
        sprite.bindContainer(event.getPos());
        HarvestSpriteService.clearPending(player);
        player.m_5661_(Component.m_237110_("moonlight_magic.spell.harvest_sprite_bind_done",
                event.getPos().m_123341_(), event.getPos().m_123342_(), event.getPos().m_123343_()), true);
    }

    /** The item handler exposed by the block entity at {@code pos}, across all
     *  sides (and the unsided capability), or null if there is no such container. */
    @Nullable
    static IItemHandler containerAt(ServerPlayer player, BlockPos pos) {
        // Returns null early when this check on the player's current level fails, before any block
        // entity is read.
        if (!player.m_284548_().m_46749_(pos)) return null;
        BlockEntity be =
                player.m_284548_().m_7702_(pos);
        if (be == null) return null;
        // The unsided capability is tried first, then each side in Direction order. The first
        // handler found wins, so a block with different handlers per side binds through whichever
        // comes first.
        IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElse(null);
        if (handler != null) return handler;
        for (Direction side : Direction.values()) {
            handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve().orElse(null);
            if (handler != null) return handler;
        }
        return null;
    }

    /** The Harvest Sprite spell id, for other systems. */
    public static String spellId() {
        return Spells.HARVEST_SPRITE.id();
    }
}
