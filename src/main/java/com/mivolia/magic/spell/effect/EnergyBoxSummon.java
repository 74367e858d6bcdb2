package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.EnergyBoxRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.SpellService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Summon helpers for the 妖精能量箱 (`Spells.FAIRY_ENERGY_BOX`).
 *
 * <p>The cast itself is a charge ({@link EnergyBoxEffect}); its completion summons a box next to
 * the caster.
 *
 * @see EnergyBoxEffect
 */
public final class EnergyBoxSummon {

    private EnergyBoxSummon() {
        throw new AssertionError("No instances.");
    }

    /**
     * Summons the owned box. Energy is checked (and spent) only when a new box is actually summoned.
     *
     * @return whether a new box was summoned
     */
    public static boolean summon(final ServerPlayer player, final MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel server)) {
            return false;
        }

        // 只允许 1 个箱子: an existing owned box is never duplicated.
        final FairyEnergyBoxEntity existing = findExisting(server, player);
        // An existing box ends the summon before the energy check, so nothing is spent.
        if (existing != null) {
            player.m_5661_(Component.m_237115_("moonlight_magic.box.already"), true);
            return false;
        }

        final long capacity = data.pool().capacity();
        // The cost is derived from the pool's capacity rather than from the current energy.
        final long cost = EnergyBoxRules.castCostFor(capacity);
        if (!data.pool().canAfford(cost)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        // Summon next to the caster (horizontal facing, never upward/above-eye).
        final Vec3 look = player.m_20154_();
        Vec3 facing = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // When looking nearly straight up or down, the horizontal look vector is close to zero. It
        // then falls back to the direction of the yaw alone, so the box still lands beside the
        // caster.
        facing = facing.m_82556_() < 1.0e-6 ? Vec3.m_82498_(0.0F, player.m_146908_()) : facing.m_82541_();
        final FairyEnergyBoxEntity box = new FairyEnergyBoxEntity(ModEntities.FAIRY_ENERGY_BOX.get(), server);
        box.setOwner(player.m_20148_());
        // Placed 1.6 blocks out horizontally, at the caster's feet height.
        box.m_6034_(player.m_20185_() + facing.f_82479_ * 1.6, player.m_20186_(), player.m_20189_() + facing.f_82481_ * 1.6);
        box.m_146922_(player.m_146908_());
        server.m_7967_(box);

        // Energy is drained only after the box has been added to the level.
        data.pool().drain(cost);
        PlayerMoonlightHandler.sync(player, data);
        player.m_5661_(Component.m_237115_("moonlight_magic.box.summoned"), true);
        return true;
    }

    /** @return the player's owned box in this level, or {@code null} if there is none. */
    public static FairyEnergyBoxEntity findExisting(final ServerLevel level, final ServerPlayer player) {
        // Walks every entity in the level and returns the first box owned by this player.
        for (final Entity entity : level.m_142646_().m_142273_()) {
            if (entity instanceof FairyEnergyBoxEntity box && box.isOwner(player)) {
                return box;
            }
        }
        return null;
    }
}
