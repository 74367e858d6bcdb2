/*
 * Summons one harvest sprite for a player. It checks three things in order: that the player is in
 * a server level, the sprite cap from config against HarvestSpriteService.countFor for the player,
 * and the cast energy. Only then does it build, place and spawn the entity, drain the cost, and
 * run feedback, story, enlightenment, sync and advancement hooks. drainPhantomFor is a separate
 * path that tops up an existing sprite's battery from its owner's nearest phantom.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.MoonlightConfig;
import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.spell.HarvestSpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.HarvestSpriteEntity;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.SpellService;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Harvest sprite summoning: the 100-point cast, which registers the
 * new sprite through {@link HarvestSpriteService} for cap and
 * bulk-level reach.
 */
public final class HarvestSpriteSummon {

    private HarvestSpriteSummon() {
        throw new AssertionError("No instances.");
    }

    /**
     * Summons a sprite for the player. Returns false if the player is at
     * the sprite cap, lacks the energy, or is not in a server level.
     */
    public static boolean summon(ServerPlayer player, MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        int cap = MoonlightConfig.spritesPerPlayer();
        // The test is >=, so a player already holding exactly cap sprites is refused: with a cap
        // of 3 and 3 registered, the fourth cast fails, and a cap of 0 refuses every cast.
        if (HarvestSpriteService.countFor(player.m_20148_()) >= cap) {
            player.m_5661_(Component.m_237110_(
                    "moonlight_magic.spell.harvest_sprite_limit", cap), true);
            return false;
        }
        // This only checks the energy, so none of the refusal paths spend anything.
        if (!data.pool().canAfford(HarvestSpriteRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        SpellLevel spellbookLevel = data.spellLevel(Spells.HARVEST_SPRITE.id());
        Vec3 look = player.m_20154_();
        Vec3 offset = new Vec3(look.f_82479_, 0, look.f_82481_);
        // When the player looks straight up or down, the flattened look vector has a squared
        // length below 1e-6, so it falls back to a unit vector from the body yaw instead of
        // normalizing a near-zero vector.
        offset = offset.m_82556_() < 1.0e-6 ? Vec3.m_82498_(0, player.m_146908_()) : offset.m_82541_();

        HarvestSpriteEntity sprite =
                new HarvestSpriteEntity(ModEntities.HARVEST_SPRITE.get(), level);
        sprite.setOwner(player.m_20148_());
        sprite.applyLevel(spellbookLevel);
        sprite.prepareFor(spellbookLevel);
        sprite.m_6034_(
                player.m_20185_() + offset.f_82479_ * 1.5,
                player.m_20188_(),
                player.m_20189_() + offset.f_82481_ * 1.5);
        // The home anchor is read from the position set just above, so it must stay after that
        // call.
        sprite.setHomeAnchor(sprite.m_20183_());
        level.m_7967_(sprite);

        // The energy is drained only after the sprite has been added to the level.
        data.pool().drain(HarvestSpriteRules.CAST_COST);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.harvest_sprite_summoned"), true);
        level.m_8767_(ParticleTypes.f_123810_,
                sprite.m_20185_(), sprite.m_20186_(), sprite.m_20189_(),
                16, 0.3, 0.3, 0.3, 0.04);
        com.mivolia.magic.story.StoryService.onCast(player, data);
        com.mivolia.magic.spell.SpellService.grantCastEnlightenment(
                player, data, com.mivolia.magic.common.spell.Spells.HARVEST_SPRITE);
        // This runs after the drain, so the synced data carries the reduced pool.
        PlayerMoonlightHandler.sync(player, data);
        AdvancementService.grant(player, "cast_harvest_sprite");
        return true;
    }

    /**
     * Drains the owner's nearest phantom into the sprite's battery.
     *
     * @param wanted energy still missing from the battery
     */
    public static void drainPhantomFor(HarvestSpriteEntity sprite, int wanted) {
        // A non-positive request, or a sprite outside a server level, does nothing.
        if (wanted <= 0 || !(sprite.m_9236_() instanceof ServerLevel level)) return;
        long taken = PhantomDraw.drainNearest(level, sprite.ownerId(), sprite, wanted);
        // The draw comes back as a long, so it is clamped to Integer.MAX_VALUE before the int cast
        // to keep a huge draw from wrapping negative.
        if (taken > 0) sprite.addBattery((int) Math.min(taken, Integer.MAX_VALUE));
    }
}
