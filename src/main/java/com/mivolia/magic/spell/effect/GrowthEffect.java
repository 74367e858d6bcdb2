/*
 * Runs the growth spell on the server: activation stores the UUID of a targeted creature, and a
 * per-call counter in MoonlightPlayerData paces growth pulses. Each pulse gets a plan from
 * GrowthRules that can age up the stored creature first and then spend a block budget on the mist
 * area. The area work runs in three passes over the same box around the player, each in its own
 * random order: bonemealable blocks, then dirt to grass, then farmland to moon farmland. The
 * target and counter live in the player data, so deactivate must reset them before the next cast.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.growth.GrowthRules;
import com.mivolia.magic.common.growth.MoonFarmlandRules;
import com.mivolia.magic.common.spell.GrowthCost;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Growth spell.
 *
 * <p>It does two things while held:
 * <ul>
 *   <li><b>a creature</b> — a baby creature targeted on activation may grow up, with a chance that
 *       depends on the spell level;</li>
 *   <li><b>an area</b> — a mist around the player grows bonemealable blocks, turns bare dirt into
 *       grass, and at levels that allow it converts farmland into moon farmland.</li>
 * </ul>
 *
 * <p>The pacing lives in {@link GrowthRules}.</p>
 */
public final class GrowthEffect {

    /**
     * Throws even for reflective construction; the class only offers static spell hooks.
     */
    private GrowthEffect() {
        throw new AssertionError("No instances.");
    }

    /** Targets the baby creature in the crosshair, if any; always returns true. */
    public static boolean activate(ServerPlayer player, MoonlightPlayerData data) {
        Raycast.Hit hit = Raycast.cast(player, MoonlightBalance.GROW_RANGE);
        // Only an AgeableMob that passes the m_6162_ check is stored, and only by UUID, so the
        // entity is looked up again on every pulse.
        if (hit.hasEntity() && hit.entity() instanceof AgeableMob mob && mob.m_6162_()) {
            data.setGrowTarget(mob.m_20148_());
        } else {
            // A miss still activates the spell; planFor is later told there is no creature target.
            data.setGrowTarget(null);
        }
        // Activation never fails, because the area mist works without a creature target.
        return true;
    }

    /**
     * Clearing both values makes the next activation start a fresh interval from zero, with no
     * stale target.
     */
    public static void deactivate(ServerPlayer player, MoonlightPlayerData data) {
        data.setGrowTarget(null);
        data.setGrowProgress(0);
    }

    public static void tick(ServerPlayer player, MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        SpellLevel rank = data.spellLevel(Spells.GROW.id());
        // Mist particles appear only on game times divisible by 3, such as 0, 3 and 6, and spread
        // over 0.9 of the radius, so radius 4 gives a 3.6 spread.
        if (level.m_46467_() % 3L == 0L) {
            int radius = GrowthRules.mistRadius(rank);
            level.m_8767_(ParticleTypes.f_123748_,
                    player.m_20185_(), player.m_20186_() + 0.9, player.m_20189_(),
                    10, radius * 0.9, GrowthRules.mistHeight(rank) * 0.5, radius * 0.9, 0.0);
        }

        // The counter advances on every call, whether or not particles were drawn; with an
        // interval of 20, the 20th call reaches 20, is reset to 0 and runs one pulse.
        data.setGrowProgress(data.growProgress() + 1);
        if (data.growProgress() < GrowthRules.intervalTicks(rank)) {
            return;
        }
        data.setGrowProgress(0);

        // The plan depends only on whether a target is stored and on the per-interval target count
        // for this level.
        GrowthRules.Plan plan = GrowthRules.planFor(data.growTarget() != null,
                GrowthRules.targetsPerInterval(rank));

        if (plan.growCreature()) {
            ageUp(player, data, level, data.growTarget(), rank);
            // Ageing may have just ended the effect.
            if (!data.activeSpells().contains(Spells.GROW.id())) {
                return;
            }
        }
        // The block budget is whatever the plan leaves after the creature share.
        growBlocks(player, level, plan.blockBudget(), rank);
    }

    /**
     * Three outcomes: a missing or dead entity clears only the target, so the spell continues; a
     * living entity that is no longer an ageable mob passing m_6162_ ends the whole spell;
     * otherwise a random roll decides.
     */
    private static void ageUp(ServerPlayer player, MoonlightPlayerData data, ServerLevel level,
                              UUID targetId, SpellLevel rank) {
        // The UUID is resolved only in the player's current level, so a target in another level
        // counts as missing.
        Entity entity = level.m_8791_(targetId);
        if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
            data.setGrowTarget(null);
            return;
        }
        if (!(living instanceof AgeableMob mob && mob.m_6162_())) {
            // Ending the spell here is what makes tick check activeSpells and skip block growth.
            SpellService.deactivate(player, data, Spells.GROW,
                    Component.m_237115_("moonlight_magic.spell.grow_full"));
            return;
        }
        // The chance to grow up depends on the spell level.
        if (GrowthCost.agesUpFor(rank, player.m_217043_().m_188501_())) {
            mob.m_6863_(false); // age up
            // The burst is centred at half the mob's height.
            level.m_8767_(ParticleTypes.f_123748_, mob.m_20185_(),
                    mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_(), 18, 0.4, 0.5, 0.4, 0.0);
        }
    }

    /**
     * A budget of zero or less skips every pass, including the farmland pass.
     */
    private static void growBlocks(ServerPlayer player, ServerLevel level, int budget, SpellLevel rank) {
        if (budget <= 0) {
            return;
        }
        // With r = 3 and h = 1 the box is 7 by 3 by 7, which is 147 positions.
        BlockPos center = player.m_20183_();
        int r = GrowthRules.mistRadius(rank);
        int h = GrowthRules.mistHeight(rank);

        RandomSource rnd = player.m_217043_();

        // Bonemealable blocks first.
        int grown = growBonemealable(player, level, rnd, center, r, h, budget);

        // Bare dirt with air above turns into grass when GrowthRules allows it.
        if (GrowthRules.shouldGrassify(grown)) {
            // The grass pass gets the same budget as the first pass, and its count is not used.
            grassifyDirt(player, level, rnd, center, r, h, budget);
        }

        if (GrowthRules.canConvertFarmland(rank)) {
            // Farmland conversion has its own budget from MoonFarmlandRules, separate from the
            // plan's.
            moonifyFarmland(player, level, rnd, center, r, h, MoonFarmlandRules.conversionBudget());
        }
    }

    /**
     * Returns how many budget slots were used, which is what shouldGrassify receives.
     */
    private static int growBonemealable(ServerPlayer player, ServerLevel level, RandomSource rnd,
                                         BlockPos center, int r, int h, int budget) {
        int grown = 0;
        // The shuffle spreads the budget over the whole box instead of filling it from one corner.
        for (BlockPos pos : shuffledBox(rnd, center, r, h)) {
            if (grown >= budget) {
                break;
            }
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof BonemealableBlock growable)) {
                continue;
            }
            // Blocks failing m_7370_ are skipped and use no budget.
            if (!growable.m_7370_(level, pos, state, false)) {
                continue;
            }
            // Growth runs only when m_214167_ passes, but the particles and the count happen
            // either way, so a failed roll still uses a slot.
            if (growable.m_214167_(level, rnd, pos, state)) {
                growable.m_214148_(level, rnd, pos, state);
            }
            level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5, 6, 0.3, 0.3, 0.3, 0.0);
            grown++;
        }
        return grown;
    }

    private static int grassifyDirt(ServerPlayer player, ServerLevel level, RandomSource rnd,
                                    BlockPos center, int r, int h, int budget) {
        int grown = 0;
        for (BlockPos pos : shuffledBox(rnd, center, r, h)) {
            if (grown >= budget) {
                break;
            }
            // The target must match f_50493_, and the block above must pass m_60795_.
            if (!level.m_8055_(pos).m_60713_(Blocks.f_50493_) || !level.m_8055_(pos.m_7494_()).m_60795_()) {
                continue;
            }
            // A cancelled BreakEvent, posted in the player's name, stops the whole pass at once
            // and returns the count so far.
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) {
                return grown;
            }
            // The block is replaced by the default state of f_50440_.
            level.m_46597_(pos, Blocks.f_50440_.m_49966_());
            level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1,
                    pos.m_123343_() + 0.5, 5, 0.35, 0.15, 0.35, 0.0);
            grown++;
        }
        return grown;
    }

    private static int moonifyFarmland(ServerPlayer player, ServerLevel level, RandomSource rnd,
                                       BlockPos center, int r, int h, int budget) {
        Block moon = ModBlocks.MOON_FARMLAND.get();
        int converted = 0;
        for (BlockPos pos : shuffledBox(rnd, center, r, h)) {
            if (converted >= budget) {
                break;
            }
            BlockState state = level.m_8055_(pos);
            BlockPos above = pos.m_7494_();
            // The block above is tested with m_60804_, and MoonFarmlandRules weighs the result.
            boolean blockedAbove = level.m_8055_(above).m_60804_(level, above);
            // Only f_50093_ blocks are candidates, and MoonFarmlandRules decides from whether the
            // block already matches moon farmland and whether it is blocked above.
            if (!state.m_60713_(Blocks.f_50093_) || !MoonFarmlandRules.shouldConvert(state.m_60713_(moon), blockedAbove)) {
                continue;
            }
            // As in the grass pass, a cancelled event ends the pass.
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
                return converted;
            }

            BlockState replacement = moon.m_49966_();
            // The f_53243_ value is carried over only when the old block is a FarmBlock that has
            // this property.
            if (state.m_60734_() instanceof FarmBlock && state.m_61138_(FarmBlock.f_53243_)) {
                replacement = replacement.m_61124_(FarmBlock.f_53243_, state.m_61143_(FarmBlock.f_53243_));
            }
            level.m_46597_(pos, replacement);
            level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1,
                    pos.m_123343_() + 0.5, 6, 0.35, 0.15, 0.35, 0.0);
            converted++;
        }
        // The grow_farmland message is sent once per pass, and only when at least one block
        // changed.
        if (converted > 0) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.grow_farmland"), true);
        }
        return converted;
    }

    /**
     * Each position is stored as its m_7949_ copy; then a Fisher–Yates shuffle walks i down from
     * the last index and swaps it with j drawn from m_188503_(i + 1). With three positions, i = 2
     * draws j from 0 to 2, then i = 1 draws j from 0 to 1.
     */
    private static List<BlockPos> shuffledBox(RandomSource rnd, BlockPos center, int r, int h) {
        List<BlockPos> positions = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -h, -r), center.m_7918_(r, h, r))) {
            positions.add(pos.m_7949_());
        }
        for (int i = positions.size() - 1; i > 0; --i) {
            int j = rnd.m_188503_(i + 1);
            Collections.swap(positions, i, j);
        }
        return positions;
    }
}
