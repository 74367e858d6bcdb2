package com.mivolia.magic.spell.effect;

import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Summon body for the Healing Sprite: checks the sprite cap and the energy cost, then spawns
 * a sprite in front of the player.
 */
public final class HealingSpriteSummon {

    private HealingSpriteSummon() {
        throw new AssertionError("No instances.");
    }

    /**
     * Attempts to pay the cast cost and summon a sprite. Caps the number of concurrent
     * sprites to what the player's Healing Sprite spell level allows. Syncs state on success.
     * Returns {@code true} on success.
     */
    public static boolean summon(ServerPlayer player, MoonlightPlayerData data) {
        // Outside a server level this returns false before any message or drain, so nothing is
        // charged.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        com.mivolia.magic.common.spell.SpellLevel spellLevel =
                data.spellLevel(com.mivolia.magic.common.spell.Spells.HEALING_SPRITE.id());
        int cap = com.mivolia.magic.common.spell.HealingSpriteRules.maxSprites(spellLevel);
        // The cap is checked before the cost, so a player at the cap sees the cap message, not the
        // energy warning. A cap of 0 rejects every summon.
        if (HealingSpriteService.count(player) >= cap) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                    "moonlight_magic.spell.healing_sprite_full", cap), true);
            return false;
        }
        // One capacity reading prices the cast here and sizes the battery below, so both come from
        // the same pool state.
        long capacity = data.pool().capacity();
        long cost = com.mivolia.magic.common.spell.HealingSpriteRules.castCostFor(capacity);
        if (!data.pool().canAfford(cost)) {
            com.mivolia.magic.spell.SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        // Spawn in front of the player.
        Vec3 look = player.m_20154_();
        // Only the horizontal part of the look vector is kept. A squared length under 1.0E-6
        // (horizontal length under 0.001, looking nearly straight up or down) is too small to
        // normalize, so the direction comes from m_146908_ instead.
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (flat.m_82556_() < 1.0E-6D) {
            flat = Vec3.m_82498_(0.0F, player.m_146908_());
        } else {
            flat = flat.m_82541_();
        }
        com.mivolia.magic.entity.HealingSpriteEntity sprite =
                new com.mivolia.magic.entity.HealingSpriteEntity(
                        com.mivolia.magic.entity.ModEntities.HEALING_SPRITE.get(), level);
        sprite.setOwner(player.m_20148_());
        sprite.applyLevel(spellLevel);
        // Record the game time at which the sprite was summoned.
        sprite.setSummonedAt(level.m_46467_());
        // The battery size derives from the player's pool capacity.
        sprite.initBattery(com.mivolia.magic.common.spell.HealingSpriteRules.batteryFor(capacity));
        // The sprite spawns 1.5 blocks ahead at eye height. Facing flat (1, 0, 0) from x = 10 puts
        // it at x = 11.5.
        sprite.m_6034_(player.m_20185_() + flat.f_82479_ * 1.5,
                player.m_20188_(), player.m_20189_() + flat.f_82481_ * 1.5);
        level.m_7967_(sprite);

        // The pool is drained only once the sprite is in the level; every earlier exit leaves it
        // untouched.
        data.pool().drain(cost);
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                "moonlight_magic.spell.healing_sprite_summoned"), true);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                sprite.m_20185_(), sprite.m_20186_(), sprite.m_20189_(), 16, 0.3D, 0.3D, 0.3D, 0.04D);
        com.mivolia.magic.story.StoryService.onCast(player, data);
        com.mivolia.magic.spell.SpellService.grantCastEnlightenment(player, data,
                com.mivolia.magic.common.spell.Spells.HEALING_SPRITE);
        // Sync runs after the drain so the client sees the reduced pool.
        com.mivolia.magic.event.PlayerMoonlightHandler.sync(player, data);
        com.mivolia.magic.advancement.AdvancementService.grant(player, "cast_healing_sprite");
        return true;
    }
}
