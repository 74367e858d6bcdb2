package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.wand.WandService;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shared level wiring for the summoned sprites: reads the caster's current {@link SpellLevel}
 * and pushes a level onto the matching sprite service.
 */
public final class SpriteLevelSync {

    /** How often (ticks) a service re-reads a player's live level. */
    public static final int CHECK_INTERVAL_TICKS = 10;

    private SpriteLevelSync() {
        throw new AssertionError("No instances.");
    }

    /**
     * The caster's current level on {@code spell}, read from their data.
     *
     * @return null when an argument is null, the caster is offline, or has not learned the spell
     */
    @Nullable
    public static SpellLevel current(ServerLevel level, UUID owner, Spell spell) {
        // Any null argument means "no level" rather than an exception.
        if (level == null || owner == null || spell == null) {
            return null;
        }
        // The owner is resolved through the level's server. A null player means the owner is not
        // online.
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner);
        if (player == null) {
            return null;
        }
        MoonlightPlayerData data = WandService.getData(player);
        // Missing data and an unlearned spell both give null, so callers cannot tell them apart.
        if (data == null || !data.knowsSpell(spell.id())) {
            return null;
        }
        return data.spellLevel(spell.id());
    }

    /**
     * Apply {@code level} to the player's sprite of the given {@code spell}. No-op when any
     * argument is null or the spell is not a sprite spell.
     */
    public static void push(ServerPlayer player, Spell spell, SpellLevel level) {
        if (player == null || spell == null || level == null) {
            return;
        }
        // Compared by identity against the Spells constants. Any other spell falls through and
        // nothing is applied.
        if (spell == Spells.HARVEST_SPRITE) {
            HarvestSpriteService.applyLevel(player, level);
        } else if (spell == Spells.NANNY_SPRITE) {
            NannySpriteService.applyLevel(player, level);
        } else if (spell == Spells.HEALING_SPRITE) {
            HealingSpriteService.applyLevel(player, level);
        } else if (spell == Spells.GUARDIAN_SPRITE) {
            GuardianSpriteService.applyLevel(player, level);
        }
    }
}
