/*
 * Answers aura queries for combat and movement hooks by picking the single best Guardian Sprite
 * that covers a player. A sprite covers a player only if it is working and in the same level, its
 * owner is online, alive and passes m_5833_ negated, and the player is within the vertical and
 * horizontal limits. Each query runs this scan anew and falls back to a neutral value when no
 * sprite covers. The cleanse methods strip control effects at every level and, at higher levels,
 * chargeable harmful effects, with the sprite paying lifetime for newly charged types.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.GuardianSpriteRules;
import com.mivolia.magic.entity.GuardianSpriteEntity;

import java.util.ArrayList;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Helpers for the Guardian Sprite aura: queries used by combat/movement hooks and the cleanse of
 * effects on a covered player.
 */
public final class GuardianAura {

    /**
     * The constructor throws, so only the static queries are ever used.
     */
    private GuardianAura() {
        throw new AssertionError("No instances.");
    }

    /** Best working sprite covering this player, or null. */
    @Nullable
    public static GuardianSpriteEntity bestFor(Player player) {
        // Each early return here makes every query below fall back to its no-aura value.
        if (player == null || player.m_9236_().m_5776_() || player.m_5833_()) return null;
        MinecraftServer server = player.m_20194_();
        if (server == null) return null;

        GuardianSpriteEntity best = null;
        // Every working sprite is scanned; because better always ends in a UUID tie-break, the
        // pick does not depend on list order.
        for (GuardianSpriteEntity sprite : GuardianSpriteService.workingSprites(server)) {
            if (covers(sprite, player) && (best == null || better(sprite, best))) best = sprite;
        }
        return best;
    }

    /** Damage reduction from the best covering sprite; 0 when none covers the player. */
    public static float damageReduction(Player player) {
        GuardianSpriteEntity best = bestFor(player);
        // With no covering sprite there is no reduction.
        return best == null ? 0f : GuardianSpriteRules.damageReduction(best.spellLevel());
    }

    public static float knockbackFactor(Player player) {
        GuardianSpriteEntity best = bestFor(player);
        // 1 is the neutral knockback multiplier when no sprite covers.
        return best == null ? 1f : GuardianSpriteRules.knockbackFactor(best.spellLevel());
    }

    public static boolean blocksForcedMovement(LivingEntity entity) {
        // Any covering sprite blocks forced movement, at any spell level.
        return entity instanceof Player player && bestFor(player) != null;
    }

    public static boolean hasSuperArmor(LivingEntity entity) {
        if (entity instanceof Player player) {
            GuardianSpriteEntity best = bestFor(player);
            return best != null && GuardianSpriteRules.hasSuperArmor(best.spellLevel());
        }
        // Only players can be covered.
        return false;
    }

    /**
     * Removes control effects and, at levels that allow it, chargeable harmful effects; each newly charged
     * effect type costs the sprite lifetime.
     */
    public static void cleanse(GuardianSpriteEntity sprite, ServerPlayer player) {
        // Control effects are cleansed at every level; harmful ones only where cleansesHarmful
        // allows.
        if (sprite == null || player == null || sprite.m_213877_()) return;
        cleanseControl(player);
        if (!GuardianSpriteRules.cleansesHarmful(sprite.spellLevel())) return;

        // The current game time is passed to the sprite's charge bookkeeping.
        long now = player.m_9236_().m_46467_();
        int chargedTypes = 0;
        // The effect list is copied first, because effects are removed inside the loop.
        for (MobEffectInstance instance : new ArrayList<>(player.m_21220_())) {
            MobEffect effect = instance.m_19544_();
            if (effect.m_19483_() != MobEffectCategory.HARMFUL) continue;
            String id = effectId(effect);
            if (id == null || !GuardianSpriteRules.chargeableHarmful(id)) continue;
            // The effect is removed before shouldChargeCleanse is asked, so a type that is not
            // charged is still cleansed.
            if (player.m_21195_(effect) && sprite.shouldChargeCleanse(id, now)) {
                sprite.markCleanseCharged(id, now);
                chargedTypes++;
            }
        }
        // Lifetime is paid once with the count, so two newly charged types give
        // payCleanseLifetime(2).
        if (chargedTypes > 0) sprite.payCleanseLifetime(chargedTypes);
    }

    /** Clears freezing, thaws the player and removes control effects. */
    public static void cleanseControl(ServerPlayer player) {
        player.m_146917_(0);
        // Thawing happens only when the player is in a ServerLevel.
        if (player.m_9236_() instanceof ServerLevel level) FrozenEntities.thaw(level, player);
        // The list is copied here too, because effects are removed while it is walked.
        for (MobEffectInstance instance : new ArrayList<>(player.m_21220_())) {
            if (isControlEffect(instance.m_19544_())) player.m_21195_(instance.m_19544_());
        }
    }

    public static boolean isControlEffect(MobEffect effect) {
        String id = effectId(effect);
        // An effect missing from the registry is never treated as a control effect.
        return id != null && GuardianSpriteRules.isControlEffect(id);
    }

    private static boolean covers(GuardianSpriteEntity sprite, Player player) {
        if (sprite == null || sprite.m_213877_() || !sprite.isWorking()
                || sprite.m_9236_() != player.m_9236_()
                || player.m_20194_() == null || sprite.ownerId() == null) return false;
        // The owner is found among online players by ownerId, so a sprite whose owner is offline
        // covers no one.
        ServerPlayer owner = player.m_20194_().m_6846_().m_11259_(sprite.ownerId());
        return owner != null && owner.m_6084_() && !owner.m_5833_()
                && Math.abs(sprite.m_20186_() - player.m_20186_()) <= GuardianSpriteRules.AURA_VERTICAL
                && sprite.m_20280_(player) <= GuardianSpriteRules.AURA_RADIUS * GuardianSpriteRules.AURA_RADIUS;
    }

    /** Higher mitigation, then super-armor, then oldest summon, then lexicographically smallest UUID. */
    private static boolean better(GuardianSpriteEntity a, GuardianSpriteEntity b) {
        float ra = GuardianSpriteRules.damageReduction(a.spellLevel());
        float rb = GuardianSpriteRules.damageReduction(b.spellLevel());
        if (ra != rb) return ra > rb;
        boolean sa = GuardianSpriteRules.hasSuperArmor(a.spellLevel());
        boolean sb = GuardianSpriteRules.hasSuperArmor(b.spellLevel());
        if (sa != sb) return sa;
        // When reduction and super armor tie, a sprite summoned at 100 beats one summoned at 250.
        if (a.summonedAt() != b.summonedAt()) return a.summonedAt() < b.summonedAt();
        // The last tie-break compares the UUIDs as text, not with UUID.compareTo.
        return a.m_20148_().toString().compareTo(b.m_20148_().toString()) < 0;
    }

    @Nullable
    private static String effectId(MobEffect effect) {
        // A null or unregistered effect gives null, and callers then skip it.
        if (effect == null) return null;
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        return key == null ? null : key.toString();
    }
}
