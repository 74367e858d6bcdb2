package com.mivolia.magic.spell;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.MoveGrabRules;
import com.mivolia.magic.common.spell.MoveHeldRules;
import com.mivolia.magic.common.spell.MoveSelection;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.story.StoryService;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Move: grab the entities under the reticle, up to as many as the spell level
 * can hold, and let the caster choose which held entity to act on.
 */
public final class MoveSpell {
    private MoveSpell() {
    }

    /** Tries to grab the entity under the reticle; returns true if one was caught. */
    public static boolean grab(ServerPlayer player, MoonlightPlayerData data) {
        // Probe at the caster's own Move level; null means nothing in range is grabbable at that
        // level.
        Entity target = MoveTargeting.findTarget(player, data.spellLevel(Spells.MOVE.id()));
        if (target == null) {
            // Report a hostile that only the maximum level could reach.
            Entity deep = MoveTargeting.findTarget(player, MoveGrabRules.MAX_LEVEL);
            // This path only reports; nothing is held or changed, and the grab still fails.
            if (deep != null && MoveTargeting.classify(deep) == MoveGrabRules.Target.HOSTILE) {
                StoryService.onHostileUnreachable(player, data);
            }
            return false;
        }
        SpellLevel level = data.spellLevel(Spells.MOVE.id());
        // The new UUID is added before the cap check, so a full list goes one over the cap and the
        // loop below trims it.
        data.addHeld(target.m_20148_());
        // Enforce the cap immediately: the oldest held entities beyond it are dropped.
        int cap = MoveHeldRules.maxHeldCount(level);
        // Each pass relies on dropFirstHeld shrinking the list, whether or not the entity
        // resolved, so the loop always ends.
        while (data.heldEntities().size() > cap) {
            Entity dropping = HeldPositioning.resolveHeld(player, data);
            if (dropping != null) {
                applyHeldState(dropping, false);
            }
            data.dropFirstHeld();
        }
        applyHeldState(target, true);
        // Select the most recently grabbed entity.
        data.setSelectedHeldSlot(Math.max(0, data.heldEntities().size() - 1));
        MoveHighlight.refresh(player, data);
        return true;
    }

    /**
     * Casting move again while it is already active grabs another target only
     * in the dedicated "new target" slot. Otherwise it releases the selected
     * held entity and returns false.
     */
    public static boolean rightClickWhileActive(ServerPlayer player, MoonlightPlayerData data) {
        // Null means the new-target slot is selected; only that slot grabs, and every other slot
        // releases.
        UUID selected = selectedHeld(data);
        if (selected == null) {
            return grab(player, data);
        }
        Entity entity = player.m_284548_().m_8791_(selected);
        if (entity != null) {
            releaseOne(player, data, entity);
        } else {
            // The entity is not in the caster's level, so only its UUID and stored distance are
            // forgotten and its held state is left as is.
            data.removeHeld(selected);
            data.forgetHeldDistance(selected);
            MoveHighlight.refresh(player, data);
        }
        // Both release paths return false; true comes only from a successful grab.
        return false;
    }

    public static void cycleSelection(ServerPlayer player, MoonlightPlayerData data) {
        int held = data.heldEntities().size();
        data.setSelectedHeldSlot(MoveSelection.next(data.selectedHeldSlot(), held));
        MoveHighlight.refresh(player, data);
        announceSelection(player, data);
    }

    /**
     * Does nothing on the new-target slot. Unset distances start from MOVE_HOLD_DISTANCE, and the
     * readout has one decimal, e.g. 3.75 shows as "3.8".
     */
    public static void adjustSelectionDistance(ServerPlayer player, MoonlightPlayerData data,
                                               int notches) {
        UUID selected = selectedHeld(data);
        if (selected == null) {
            return;
        }
        double next = MoveSelection.adjustDistance(
            data.heldDistance(selected, MoonlightBalance.MOVE_HOLD_DISTANCE), notches);
        data.setHeldDistance(selected, next);
        player.m_5661_(Component.m_237110_(
            "moonlight_magic.spell.move_distance", new Object[]{String.format("%.1f", next)}), true);
    }

    /** @return null when the selected slot is the create-new-target slot. */
    public static UUID selectedHeld(MoonlightPlayerData data) {
        int held = data.heldEntities().size();
        // The stored slot can be stale after the list shrank, so it is clamped before use; past
        // this test it indexes a real held entry.
        int slot = MoveSelection.clamp(data.selectedHeldSlot(), held);
        if (MoveSelection.isNewTargetSlot(slot, held)) {
            return null;
        }
        return data.heldEntities().get(slot);
    }

    static Entity selectedHeldEntity(ServerPlayer player, MoonlightPlayerData data) {
        UUID uuid = selectedHeld(data);
        // Looks only in the caster's level, unlike findAnywhere.
        return uuid == null ? null : player.m_284548_().m_8791_(uuid);
    }

    /**
     * Call after any removal so the stored slot stays within the shrunk list.
     */
    static void clampSelection(ServerPlayer player, MoonlightPlayerData data) {
        int held = data.heldEntities().size();
        data.setSelectedHeldSlot(MoveSelection.clamp(data.selectedHeldSlot(), held));
        MoveHighlight.refresh(player, data);
    }

    private static void announceSelection(ServerPlayer player, MoonlightPlayerData data) {
        Entity selected = selectedHeldEntity(player, data);
        if (selected == null) {
            player.m_5661_(Component.m_237115_(
                "moonlight_magic.spell.move_select_new"), true);
            return;
        }
        int held = data.heldEntities().size();
        // Zero-based slot to one-based position, e.g. slot 0 of 3 held is announced as 1 of 3.
        int index = MoveSelection.clamp(data.selectedHeldSlot(), held) + 1;
        player.m_5661_(Component.m_237110_(
            "moonlight_magic.spell.move_select_held", new Object[]{selected.m_5446_(), index, held}), true);
    }

    /** Releases one held entity with no momentum, letting normal gravity take it. */
    public static void releaseOne(ServerPlayer player, MoonlightPlayerData data, Entity target) {
        if (target == null) {
            return;
        }
        target.m_20256_(Vec3.f_82478_);
        target.f_19789_ = 0.0F;
        applyHeldState(target, false);
        data.removeHeld(target.m_20148_());
        data.forgetHeldDistance(target.m_20148_());
        // The list just shrank, so the selection is re-clamped.
        clampSelection(player, data);
    }

    /** Releases every held entity and clears the list. */
    public static void release(ServerPlayer player, MoonlightPlayerData data) {
        // findAnywhere clears held state in every level, and UUIDs that resolve nowhere are still
        // dropped by clearHeld.
        for (UUID uuid : data.heldEntities()) {
            Entity held = findAnywhere(player, uuid);
            if (held != null) {
                held.m_20256_(Vec3.f_82478_);
                held.f_19789_ = 0.0F;
                applyHeldState(held, false);
            }
        }
        data.clearHeld();
        data.forgetAllHeldDistances();
        MoveHighlight.clear(player, data);
    }

    /** Clears the held state of the entity with this UUID, wherever it is. */
    public static void restoreStale(ServerPlayer player, UUID uuid) {
        // Touches only the entity's state, never the caster's held list or distances.
        if (uuid == null) {
            return;
        }
        Entity entity = findAnywhere(player, uuid);
        if (entity != null) {
            applyHeldState(entity, false);
        }
    }

    /** Looks the UUID up in the caster's level first, then every other level. */
    private static Entity findAnywhere(ServerPlayer player, UUID uuid) {
        Entity entity = player.m_284548_().m_8791_(uuid);
        if (entity != null) {
            return entity;
        }
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            entity = level.m_8791_(uuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /** Applies or clears the held state on an entity. */
    private static void applyHeldState(Entity entity, boolean held) {
        // Both calls take the same flag, so clearing undoes exactly what grabbing set.
        entity.m_20242_(held);
        entity.m_146915_(held);
    }

    /** True while the caster still carries a live entity within 10 blocks. */
    public static boolean stillHeld(ServerPlayer player, MoonlightPlayerData data) {
        Entity held = HeldPositioning.resolveHeld(player, data);
        // Checks only the entity resolveHeld returns, not every held entity.
        return held != null && held.m_6084_() && held.m_20270_(player) <= MoonlightBalance.MOVE_MAX_HOLD_DISTANCE;
    }
}
