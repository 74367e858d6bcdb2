/*
 * Casts the guardian sprite spell for a player. It checks energy, evicts the oldest sprite when
 * the cap is reached, and spawns a new sprite 1.5 blocks in front of the player at eye height.
 * Energy is drained only after the sprite has been added to the level, then the player gets a
 * working or standby message. Story, enlightenment, sync and advancement hooks run after every
 * successful summon.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.spell.GuardianSpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.GuardianSpriteEntity;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.story.StoryService;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class GuardianSpriteSummon {

    private GuardianSpriteSummon() {
        throw new AssertionError("No instances.");
    }

    /** @return whether the sprite was summoned */
    public static boolean summon(ServerPlayer player, MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;

        // The cost is derived from the pool's capacity, not from its current contents.
        long cost = GuardianSpriteRules.castCost(data.pool().capacity());
        if (!data.pool().canAfford(cost)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        // Eviction runs before the new sprite exists, so the new sprite is never the one evicted.
        if (GuardianSpriteService.count(player) >= GuardianSpriteRules.maxSprites()) {
            // Evict the oldest to make room.
            GuardianSpriteService.evictOldest(player);
        }

        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down leaves a near-zero horizontal vector; the squared length
        // falls below 1e-6 and the facing comes from yaw with zero pitch instead. Example: a look
        // of (0, -1, 0) flattens to (0, 0, 0), so the yaw fallback is used.
        flat = flat.m_82556_() < 1.0E-6 ? Vec3.m_82498_(0.0F, player.m_146908_()) : flat.m_82541_();

        GuardianSpriteEntity sprite = new GuardianSpriteEntity(ModEntities.GUARDIAN_SPRITE.get(), level);
        sprite.setOwner(player.m_20148_());
        SpellLevel spellLevel = data.spellLevel(Spells.GUARDIAN_SPRITE.id());
        sprite.applyLevel(spellLevel);
        // The summon tick is the key the registry uses to order sprites oldest first.
        sprite.setSummonedAt(level.m_46467_());
        sprite.m_6034_(
                player.m_20185_() + flat.f_82479_ * 1.5,
                player.m_20188_(),
                player.m_20189_() + flat.f_82481_ * 1.5);

        level.m_7967_(sprite);
        data.pool().drain(cost);

        // The message reads the working flag as it stands right after the sprite was added to the
        // level.
        if (sprite.isWorking()) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.guardian_sprite_summoned"), true);
        } else {
            // Standby is not a failure: another sprite of this owner is the active one.
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.guardian_sprite_summoned_standby"), true);
        }


        level.m_8767_(ParticleTypes.f_123810_, sprite.m_20185_(), sprite.m_20186_(), sprite.m_20189_(),
                16, 0.3, 0.3, 0.3, 0.04);

        StoryService.onCast(player, data);

        SpellService.grantCastEnlightenment(player, data, Spells.GUARDIAN_SPRITE);
        PlayerMoonlightHandler.sync(player, data);
        AdvancementService.grant(player, "cast_guardian_sprite");
        return true;

    }
}
