/*
 * Summons a nanny sprite for a player, replacing any sprite they already have. It checks that the
 * player is in a server level and can afford the cost, dismisses the current active sprite, then
 * spawns a new one 1.5 blocks in front of the player at eye height, with the owner, spell level
 * and summon tick set. The cost is drained only after the spawn, followed by the action-bar
 * message, particles, story, enlightenment, sync and advancement hooks.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.spell.NannySpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.entity.NannySpriteEntity;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.story.StoryService;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class NannySpriteSummon {

    private NannySpriteSummon() { throw new AssertionError("No instances."); }

    public static boolean summon(ServerPlayer player, MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel server)) return false;
        // Energy is checked before anything changes, so a failed cast leaves the existing sprite
        // in place.
        if (!data.pool().canAfford(NannySpriteRules.CAST_COST)) { SpellService.warnNotEnoughEnergy(player); return false; }

        NannySpriteEntity existing = NannySpriteService.activeFor(player);
        // The old sprite is dismissed only when it can be found and sits in a server level.
        if (existing != null && existing.m_9236_() instanceof ServerLevel oldLevel) {
            existing.dismissForReplacement(oldLevel);
        }

        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Flattens the look vector onto the horizontal plane; looking straight up gives (0,1,0),
        // which flattens to (0,0,0) with squared length 0 below 1.0E-6, so the direction built
        // from pitch 0 and the player's yaw is used instead.
        flat = flat.m_82556_() < 1.0E-6D ? Vec3.m_82498_(0.0F, player.m_146908_()) : flat.m_82541_();

        NannySpriteEntity nanny = new NannySpriteEntity(ModEntities.NANNY_SPRITE.get(), server);
        nanny.setOwner(player.m_20148_());
        SpellLevel level = data.spellLevel(Spells.NANNY_SPRITE.id());
        nanny.applyLevel(level);
        // The level's game time becomes the summon tick that NannySpriteService compares when
        // choosing the newer sprite.
        nanny.setSummonedAt(server.m_46468_());
        // Puts the sprite 1.5 blocks ahead horizontally along the flattened direction, at the
        // player's eye height.
        nanny.m_6034_(player.m_20185_() + flat.f_82479_ * 1.5D, player.m_20188_(), player.m_20189_() + flat.f_82481_ * 1.5D);
        server.m_7967_(nanny);

        // Drained after the entity is added, using the cost that was checked at the start.
        data.pool().drain(NannySpriteRules.CAST_COST);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.nanny_sprite_summoned"), true);
        server.m_8767_(ParticleTypes.f_123810_, nanny.m_20185_(), nanny.m_20186_(), nanny.m_20189_(), 16, 0.3D, 0.3D, 0.3D, 0.04D);
        StoryService.onCast(player, data);
        SpellService.grantCastEnlightenment(player, data, Spells.NANNY_SPRITE);
        PlayerMoonlightHandler.sync(player, data);
        AdvancementService.grant(player, "cast_nanny_sprite");
        return true;
    }
}
