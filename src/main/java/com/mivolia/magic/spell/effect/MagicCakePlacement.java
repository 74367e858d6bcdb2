/*
 * Places a fairy cake on top of the block the player is looking at within PLACE_RANGE. The checks
 * run in a fixed order: a block was hit, the spot can take the cake, the player may build there,
 * and the pool can pay. Only after all of them pass is energy drained, the block set and the cast
 * reported to story, enlightenment and client sync.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.common.spell.MagicCakeRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

/** Player-facing server rule for Moonlight Magic Cake's terrain interaction. */
public final class MagicCakePlacement {

    private MagicCakePlacement() {
        throw new AssertionError("No instances.");
    }

    public static boolean place(ServerPlayer player, MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;

        Raycast.Hit hit = Raycast.cast(player, MagicCakeRules.PLACE_RANGE);
        if (!hit.hasBlock()) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.magic_cake_no_ground"), true);
            return false;
        }

        // The cake goes one block above the hit, for example a hit at (10, 64, -3) places it at
        // (10, 65, -3).
        BlockPos placePos = hit.blockPos().m_7494_();
        BlockState cake = ModBlocks.FAIRY_CAKE.get().m_49966_();
        // The spot must be replaceable, the cake must be able to survive there, and no entity may
        // obstruct its shape.
        if (!level.m_8055_(placePos).m_247087_()
                || !cake.m_60710_(level, placePos)
                || !level.m_45752_(cake, placePos, net.minecraft.world.phys.shapes.CollisionContext.m_82749_())) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.magic_cake_blocked"), true);
            return false;
        }
        if (!GlowEffect.allowedToBuild(player, placePos)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.protected"), true);
            return false;
        }
        // The cost is checked last, so a blocked or protected spot shows its own message instead
        // of the energy warning.
        if (!data.pool().canAfford(MagicCakeRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        data.pool().drain(MagicCakeRules.CAST_COST);
        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(placePos, cake, 3);
        level.m_5594_(null, placePos, SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7F, 1.2F);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.magic_cake_placed"), true);
        com.mivolia.magic.story.StoryService.onCast(player, data);
        SpellService.grantCastEnlightenment(player, data, Spells.MAGIC_CAKE);
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }
}
