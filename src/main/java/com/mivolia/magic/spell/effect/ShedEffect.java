/*
 * Turns one Shed cast into at most one change to the world. castShed reads the caster's spell
 * level, traces an entity and a block along the same line, and sends a beam packet when the level
 * is ranged. It then hands the nearer hit to shedEntity or shedBlock. Each of those picks an
 * action through ShedRules, checks and drains the caster's energy pool, and applies the change
 * with particles and sound. Every failure path goes through warn, which returns false, so the
 * advancement is granted only when a branch returns true.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.rank.MagicRank;
import com.mivolia.magic.common.spell.ShedRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.network.BeamPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.MoveSpell;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.story.StoryService;
import com.mivolia.magic.wand.WandService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.items.IItemHandler;

/**
 * The Shed spell. One ray hits the nearer of entity or block; on an entity it releases a held mob,
 * dismounts a rider or strips one piece of equipment, on a block it scrubs off moss or drives out an
 * infestation.
 *
 * A block shed and a release cost 15 energy, a dismount or a strip costs 50.
 */
public final class ShedEffect {

    /**
     * Throwing here keeps the class static-only, even against reflective construction.
     */
    private ShedEffect() {
        throw new AssertionError("No instances.");
    }

    /** Casts Shed at whatever the player is aiming at; returns whether anything happened. */
    public static boolean castShed(ServerPlayer player, MoonlightPlayerData data) {
        // The level is read once and decides both the reach of the trace and whether a beam is
        // drawn.
        SpellLevel level = data.spellLevel(Spells.SHED.id());
        Vec3 origin = BeamOrigin.muzzle(player);
        Aim aim = pick(player, ShedRules.rangeFor(level));

        // The beam is drawn before any outcome is known, so it also shows on casts that later fail
        // on energy or protection. When nothing is hit, aim.point() is the far end of the trace,
        // so the beam still has an endpoint.
        if (ShedRules.isRanged(level)) {
            drawRay(player, origin, aim.point());
        }

        boolean cast;
        if (aim.hasEntity()) {
            cast = shedEntity(player, data, level, aim.entity());
        } else if (aim.hasBlock()) {
            cast = shedBlock(player, data, level, aim.blockPos());
        } else {
            // Nothing in range: no energy is spent and warn's false keeps the advancement from
            // being granted.
            cast = warn(player, "moonlight_magic.spell.shed_nothing");
        }
        if (cast) {
            AdvancementService.grant(player, "cast_shed");
        }
        return cast;
    }

    /**
     * pick fills at most one of entity and blockPos, and always sets point; both null means
     * nothing was hit.
     */
    private record Aim(Entity entity, BlockPos blockPos, Vec3 point) {
        boolean hasEntity() {
            return entity != null;
        }

        boolean hasBlock() {
            return blockPos != null;
        }
    }

    /**
     * Both traces run from the eye to the same end point, and the hits are compared by squared
     * distance. For example, an entity hit 4 blocks away (16) beats a block hit 6 blocks away
     * (36).
     */
    private static Aim pick(ServerPlayer player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));

        BlockHitResult blockHit = player.m_9236_().m_45547_(new ClipContext(
                eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // The entity search area is the player's box stretched along the look vector by the range,
        // then grown by one block on every side, so entities just off the line are still
        // considered.
        AABB sweep = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        // The filter leaves out the caster, so the trace cannot hit the player who cast it.
        EntityHitResult entityHit = ProjectileUtil.m_150175_(
                player.m_9236_(), player, eye, end, sweep, e -> !e.m_5833_() && e != player, 0.3f);

        // An equal distance is not strictly smaller, so a tie between entity and block goes to the
        // block.
        boolean entityNearer = entityHit != null
                && (blockHit.m_6662_() != HitResult.Type.BLOCK
                || entityHit.m_82450_().m_82557_(eye) < blockHit.m_82450_().m_82557_(eye));
        if (entityNearer) {
            return new Aim(entityHit.m_82443_(), null, entityHit.m_82450_());
        }
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return new Aim(null, blockHit.m_82425_(), blockHit.m_82450_());
        }
        if (entityHit != null) {
            return new Aim(entityHit.m_82443_(), null, entityHit.m_82450_());
        }
        // With no hit, point is the full-range end, giving the beam its longest length.
        return new Aim(null, null, end);
    }

    // ---- entities ---------------------------------------------------------------------------------

    private static boolean shedEntity(ServerPlayer player, MoonlightPlayerData data, SpellLevel level, Entity target) {
        // A player target is checked for rank before any action is chosen or energy is spent.
        if (target instanceof ServerPlayer other && !canAffectPlayer(player, data, other)) {
            return warn(player, "moonlight_magic.spell.shed_refused");
        }
        // The holder must be known before choosing an action, because ShedRules is told whether
        // the target is held.
        ServerPlayer holder = holderOf(player.m_284548_(), target);
        // The target counts as mounted either when it rides something or when something rides it.
        boolean mounted = target.m_20202_() != null || !target.m_20197_().isEmpty();
        boolean hasEquipment = target instanceof LivingEntity living && !candidates(living).isEmpty();

        // The choice among release, dismount and strip is left to ShedRules, based on the level
        // and these three flags.
        ShedRules.Action action = ShedRules.chooseForEntity(level, holder != null, mounted, hasEquipment);
        if (action == ShedRules.Action.NOTHING) {
            return warn(player, "moonlight_magic.spell.shed_nothing");
        }
        // The cost is checked and drained before the switch runs, so the energy is already spent
        // when the effect is applied.
        long cost = costOf(action);
        if (!data.pool().canAfford(cost)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        data.pool().drain(cost);

        switch (action) {
            case RELEASE_HELD -> {
                // If the holder has no data, nothing is released, but the puff and the story hook
                // still run and the cast still counts.
                MoonlightPlayerData holderData = WandService.getData(holder);
                if (holderData != null) {
                    MoveSpell.releaseOne(holder, holderData, target);
                }
                puff(player.m_284548_(), target.m_20182_(), 12);
                StoryService.onShedUncontrol(player, data);
            }
            case DISMOUNT -> dismount(player.m_284548_(), target);
            // The cast relies on STRIP_EQUIPMENT being chosen only with hasEquipment true, and the
            // instanceof check above ties that flag to living targets.
            case STRIP_EQUIPMENT -> stripOne(player.m_284548_(), (LivingEntity) target, player.m_217043_());
            default -> {
                // NOTHING was intercepted above.
            }
        }
        return true;
    }

    /** Whether the caster's rank allows shedding the target player; an unawakened target counts as Resonant. */
    private static boolean canAffectPlayer(ServerPlayer caster, MoonlightPlayerData casterData,
                                           ServerPlayer target) {
        MoonlightPlayerData targetData = WandService.getData(target);
        int targetTier = targetData != null && targetData.isAwakened()
                ? targetData.rank().tier() : MagicRank.RESONANT.tier();
        // The tier comparison itself lives in ShedRules.canStripPlayer.
        return ShedRules.canStripPlayer(casterData.rank().tier(), targetTier);
    }

    /** The player currently holding {@code target}, or null. */
    private static ServerPlayer holderOf(ServerLevel level, Entity target) {
        // Every player in the level is scanned on each call, and the first one whose held set
        // contains the target's UUID is returned.
        for (ServerPlayer candidate : level.m_6907_()) {
            MoonlightPlayerData candidateData = WandService.getData(candidate);
            if (candidateData != null && candidateData.heldEntities().contains(target.m_20148_())) {
                return candidate;
            }
        }
        return null;
    }

    private static void dismount(ServerLevel level, Entity target) {
        // A rider is taken off its mount; otherwise the target is the mount and its passengers are
        // ejected instead.
        if (target.m_20202_() != null) {
            target.m_8127_();
        } else {
            target.m_20153_();
        }
        // The puff is raised to half the target's height so it shows at the middle of the body.
        puff(level, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0), 14);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11678_, SoundSource.PLAYERS, 0.8f, 1.4f);
    }

    /** One thing to strip: an equipment slot, a horse inventory slot, or an Enderman's carried block. */
    private record Disarm(EquipmentSlot slot, int horseSlot, boolean carried) {
        /**
         * Each factory fills exactly one kind; a null slot, -1 and false mark the kinds that are
         * not used.
         */
        static Disarm ofSlot(EquipmentSlot slot) {
            return new Disarm(slot, -1, false);
        }

        static Disarm ofHorse(int slot) {
            return new Disarm(null, slot, false);
        }

        static Disarm ofCarriedBlock() {
            return new Disarm(null, -1, true);
        }
    }

    /**
     * The index chosen in stripOne points into a list built in this order, followed by any horse
     * slots and then the carried block.
     */
    private static final EquipmentSlot[] EQUIPMENT_SLOTS = {
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Each non-empty place adds one entry, so the size of the list is the number of things that
     * could be stripped.
     */
    private static List<Disarm> candidates(LivingEntity target) {
        List<Disarm> found = new ArrayList<>();
        for (EquipmentSlot slot : EQUIPMENT_SLOTS) {
            if (!target.m_6844_(slot).m_41619_()) {
                found.add(Disarm.ofSlot(slot));
            }
        }
        // A horse keeps its first two inventory slots outside the equipment slots.
        IItemHandler handler = horseInventory(target);
        if (handler != null) {
            for (int slot : new int[]{0, 1}) {
                // The bound check guards against handlers that expose fewer than two slots.
                if (slot < handler.getSlots() && !handler.getStackInSlot(slot).m_41619_()) {
                    found.add(Disarm.ofHorse(slot));
                }
            }
        }
        // An Enderman's carried block is not equipment either, but it is the same shed.
        if (target instanceof EnderMan enderman && enderman.m_32530_() != null) {
            found.add(Disarm.ofCarriedBlock());
        }
        return found;
    }

    private static IItemHandler horseInventory(LivingEntity target) {
        if (target instanceof AbstractHorse horse) {
            // This is null when the horse offers no item-handler capability, and for every
            // non-horse target.
            return horse.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        }
        return null;
    }

    private static void stripOne(ServerLevel level, LivingEntity target, RandomSource random) {
        // The list is rebuilt here rather than reused from shedEntity, so it reflects the target
        // as it is now.
        List<Disarm> found = candidates(target);
        int index = ShedRules.pickIndex(random.m_188500_(), found.size());
        // A negative index from pickIndex means there is nothing to pick, and the target is left
        // as it is.
        if (index < 0) {
            return;
        }
        Disarm disarm = found.get(index);

        ItemStack stack;
        if (disarm.carried()) {
            // An Enderman carries a block state, so it drops as that block's item.
            EnderMan enderman = (EnderMan) target;
            BlockState carried = enderman.m_32530_();
            // The held block is cleared before the drop, so the Enderman does not keep it as well.
            enderman.m_32521_(null);
            stack = carried == null ? ItemStack.f_41583_ : new ItemStack(carried.m_60734_());
        } else if (disarm.slot() != null) {
            stack = target.m_6844_(disarm.slot());
            // The slot is emptied after its stack is taken, and that same stack is what gets
            // dropped.
            target.m_8061_(disarm.slot(), ItemStack.f_41583_);
        } else {
            IItemHandler handler = horseInventory(target);
            // extractItem with simulate false really removes up to one item from that horse slot.
            stack = handler == null ? ItemStack.f_41583_ : handler.extractItem(disarm.horseSlot(), 1, false);
        }
        // Empty results are not dropped, so a vanished candidate simply yields nothing.
        if (!stack.m_41619_()) {
            target.m_19983_(stack);
        }
        // The puff sits at 60% of the height: a 1.8-tall target gets cy = y + 1.08.
        double cy = target.m_20186_() + target.m_20206_() * 0.6;
        puff(level, new Vec3(target.m_20185_(), cy, target.m_20189_()), 16);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11675_, SoundSource.PLAYERS, 0.9f, 0.8f);
    }

    // ---- blocks -----------------------------------------------------------------------------------

    private static boolean shedBlock(ServerPlayer player, MoonlightPlayerData data, SpellLevel level, BlockPos pos) {
        ServerLevel serverLevel = player.m_284548_();
        BlockState state = serverLevel.m_8055_(pos);

        boolean mossy = ShedBlocks.isMossy(state);
        boolean infested = ShedBlocks.isInfested(state);
        // A block that is neither mossy nor infested gives NOTHING and costs nothing.
        ShedRules.Action action = ShedRules.chooseForBlock(mossy, infested);
        if (action == ShedRules.Action.NOTHING) {
            return warn(player, "moonlight_magic.spell.shed_nothing");
        }
        // Affordability is checked before the break event, so an unaffordable cast posts no event.
        if (!data.pool().canAfford(ShedRules.COST_BLOCK)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        // Respect protection from other mods by posting a break event first.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(serverLevel, pos, state, player))) {
            return warn(player, "moonlight_magic.spell.protected");
        }
        data.pool().drain(ShedRules.COST_BLOCK);

        if (action == ShedRules.Action.UNMOSS) {
            Block plain = ShedBlocks.unmossed(state);
            if (plain == null) {
                return false;
            }
            // The replacement keeps every property the plain block shares with the mossy one.
            serverLevel.m_46597_(pos, keepProperties(state, plain));
            Block.m_49840_(serverLevel, pos, new ItemStack(ShedBlocks.mossDrop(), ShedRules.MOSS_DROPS));
            puff(serverLevel, Vec3.m_82512_(pos), 12);
        } else {
            // An infested block is swapped straight for the state ShedBlocks gives back, with
            // experience orbs in place of a silverfish.
            BlockState host = ShedBlocks.deinfested(state);
            if (host == null) {
                return false;
            }
            serverLevel.m_46597_(pos, host);
            ExperienceOrb.m_147082_(serverLevel, Vec3.m_82512_(pos), ShedRules.SILVERFISH_XP);
            puff(serverLevel, Vec3.m_82512_(pos), 16);
        }
        serverLevel.m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.PLAYERS, 0.7f, 1.5f);
        return true;
    }

    /** A mossy stone stair should stay a stair, facing and half included. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState keepProperties(BlockState from, Block to) {
        // The raw Property cast lets a wildcard property reach copyValue's type parameter T.
        BlockState result = to.m_49966_();
        for (Property<?> property : from.m_61147_()) {
            result = copyValue(from, result, (Property) property);
        }
        return result;
    }

    private static <T extends Comparable<T>> BlockState copyValue(BlockState from, BlockState to, Property<T> property) {
        // A property the new block lacks is skipped, so only properties present on both states
        // carry over.
        if (!to.m_61138_(property)) {
            return to;
        }
        return to.m_61124_(property, from.m_61143_(property));
    }

    // ---- shared -----------------------------------------------------------------------------------

    private static long costOf(ShedRules.Action action) {
        return switch (action) {
            case RELEASE_HELD -> ShedRules.COST_RELEASE;
            case DISMOUNT -> ShedRules.COST_DISMOUNT;
            case STRIP_EQUIPMENT -> ShedRules.COST_EQUIPMENT;
            // Both block actions share one cost, which matches the COST_BLOCK that shedBlock
            // drains directly.
            case UNMOSS, DEINFEST -> ShedRules.COST_BLOCK;
            case NOTHING -> 0;
        };
    }

    private static boolean warn(ServerPlayer player, String key) {
        // The message is a translation key shown above the hotbar, and returning false lets
        // callers write "return warn(...)" for a failed cast.
        player.m_5661_(Component.m_237115_(key), true);
        return false;
    }

    private static void puff(ServerLevel level, Vec3 at, int count) {
        level.m_8767_(ParticleTypes.f_123797_, at.f_82479_, at.f_82480_, at.f_82481_,
                count, 0.25, 0.25, 0.25, 0.02);
        // The second burst uses half the count with integer division, so 12 gives 6 and 13 also
        // gives 6.
        level.m_8767_(ParticleTypes.f_123762_, at.f_82479_, at.f_82480_, at.f_82481_,
                count / 2, 0.2, 0.2, 0.2, 0.01);
    }

    private static void drawRay(ServerPlayer player, Vec3 from, Vec3 to) {
        BeamPacket packet = new BeamPacket(from.f_82479_, from.f_82480_, from.f_82481_,
                to.f_82479_, to.f_82480_, to.f_82481_,
                5, BeamPacket.SHED_BONE[0], BeamPacket.SHED_BONE[1], BeamPacket.SHED_BONE[2]);
        // The packet goes to players within 64 blocks of the muzzle origin, not of the hit point.
        MoonlightNetwork.sendToNearby(player.m_284548_(), from, 64.0, packet);
    }
}
