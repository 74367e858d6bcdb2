/*
 * A stationary boss whose server-side step drives all of its behaviour: a boss bar that tracks its
 * health ratio, a ranged attack, slow self-healing while its shell holds, summoned remnants and,
 * in its last phase, a telegraphed area wave. The number of intact moon jars around it gates the
 * shell and the summons and scales each hit it takes. Every player-caused hit records that
 * player's UUID, and on death each recorded player who is online is credited with a one-time key
 * item and an advancement. All timers are absolute game times compared against the level clock.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.block.MoonJarBlock;
import com.mivolia.magic.capability.MoonlightCapabilities;
import com.mivolia.magic.common.boss.CrackedJarRules;
import com.mivolia.magic.common.boss.RangedBossRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.world.MoonHall;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CrackedJarEntity extends Monster {

    /**
     * Insertion-ordered and free of duplicates, so a player who lands many hits is credited once;
     * it is only read when the boss dies.
     */
    private final Set<UUID> contributors = new LinkedHashSet<>();
    /**
     * Kept apart from contributors and joined with them in the death handler.
     */
    private UUID lastHurtPlayer;
    private final ServerBossEvent bossBar =
            new ServerBossEvent(Component.m_237115_("moonlight_magic.bossbar.cracked_jar"),
                    BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Advanced once per server step and asked to start whenever a player is in range; it keeps its
     * own state between steps.
     */
    private final BossRangedAttack rangedAttack = new BossRangedAttack();

    // Cached, not recounted every tick.
    private long nextJarCheckAt;
    /**
     * Starts at the full count, but nextJarCheckAt starts at 0, so the first server step replaces
     * it with a real count anyway.
     */
    private int cachedJars = CrackedJarRules.JAR_COUNT;

    /**
     * Each next*At is the game time from which that action may fire again; all start at 0, so each
     * action is eligible on the first step its condition holds.
     */
    private long nextSipAt;
    private long nextSummonAt;
    private long nextWaveAt;
    private long waveStrikeAt; // >0 while a wave is being telegraphed

    public CrackedJarEntity(EntityType<? extends CrackedJarEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 120;
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, CrackedJarRules.HEALTH)
                .m_22268_(Attributes.f_22284_, CrackedJarRules.ARMOR)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override
    protected void m_8099_() {
        // No goals: everything the boss does is driven from aiStep.
    }

    /**
     * The boss bar is handed this player on this callback, and the override below makes the
     * opposite bar call for the same player.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossBar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossBar.m_6539_(player);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Clear the bar so it doesn't linger once the boss is gone.
        this.bossBar.m_7706_();
        super.m_142687_(reason);
    }

    /**
     * Counts the positions from MoonHall.jarPositions around this block position that hold a moon
     * jar not flagged broken; any other block counts as missing. On a client level it reports the
     * full count without checking blocks.
     */
    public int intactJars() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return CrackedJarRules.JAR_COUNT;
        }
        int count = 0;
        for (BlockPos pos : MoonHall.jarPositions(this.m_20183_())) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(ModBlocks.MOON_JAR.get()) && !state.m_61143_(MoonJarBlock.BROKEN)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Bar progress is the health ratio, e.g. 150 of 600 health shows 0.25.
        this.bossBar.m_142711_(this.m_21223_() / this.m_21233_());
        // The attack in progress is advanced before a new one is requested on the same step.
        this.rangedAttack.tick(level, this);

        Player rangedTarget = level.m_45930_(this, RangedBossRules.RANGE);
        if (rangedTarget != null) {
            this.rangedAttack.tryStart(level, this, rangedTarget, BossRangedAttack.Style.MOON, RangedBossRules.ANY_MIN_RANGE);
        }

        long now = level.m_46467_();
        // Recounts at most once per 20 ticks: a recount at time 100 holds until 120. Damage
        // handling does not use this cache and counts fresh on every hit.
        if (now >= this.nextJarCheckAt) {
            this.nextJarCheckAt = now + 20;
            this.cachedJars = this.intactJars();
        }
        int jars = this.cachedJars;

        // Leak: one small sip every 80 ticks while the shell holds.
        if (CrackedJarRules.hasShell(jars) && now >= this.nextSipAt) {
            // The schedule moves on even at full health, so healing after a hit waits for the next
            // slot.
            this.nextSipAt = now + CrackedJarRules.SIP_INTERVAL_TICKS;
            if (this.m_21223_() < this.m_21233_()) {
                this.m_5634_(CrackedJarRules.SIP_HEAL);
                sipVisual(level);
            }
        }

        // Summon: 3 alive cap, on a cooldown.
        if (CrackedJarRules.canSummon(jars, this.m_21223_(), this.m_21233_())
                && now >= this.nextSummonAt) {
            // The cooldown is set before summonRemnant, so a summon skipped because of the cap or
            // a failed spawn still costs a full interval.
            this.nextSummonAt = now + CrackedJarRules.SUMMON_INTERVAL_TICKS;
            summonRemnant(level);
        }

        // Last phase: a telegraphed wave on a cooldown.
        if (CrackedJarRules.lastPhase(this.m_21223_(), this.m_21233_())) {
            // Two states: waiting for nextWaveAt, or telegraphing until waveStrikeAt. With a
            // warning at time T, the strike lands at T plus WAVE_WARNING_TICKS, and the next
            // warning waits WAVE_INTERVAL_TICKS from the strike. These times are only checked
            // while the last phase holds, so a pending strike waits while the boss is out of it.
            if (this.waveStrikeAt > 0) {
                if (now >= this.waveStrikeAt) {
                    strikeWave(level);
                    this.waveStrikeAt = 0;
                    this.nextWaveAt = now + CrackedJarRules.WAVE_INTERVAL_TICKS;
                }
            } else if (now >= this.nextWaveAt) {
                this.waveStrikeAt = now + CrackedJarRules.WAVE_WARNING_TICKS; // 2s telegraph
                warnWave(level);
            }
        }
    }

    private void sipVisual(ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6,
                this.m_20189_(), 8, 0.8, 0.6, 0.8, 0.02);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11739_,
                SoundSource.HOSTILE, 0.6F, 0.7F);
    }

    private void warnWave(ServerLevel level) {
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12376_,
                SoundSource.HOSTILE, 1.2F, 0.6F);
        level.m_8767_(ParticleTypes.f_123771_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                40, CrackedJarRules.WAVE_RADIUS * 0.6, 1.0, CrackedJarRules.WAVE_RADIUS * 0.6, 0.02);
    }

    private void strikeWave(ServerLevel level) {
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 1.4F, 0.5F);
        level.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 0.5,
                this.m_20189_(), 1, 0, 0, 0, 0);
        // Hits every player within 12 blocks that the boss can see.
        for (ServerPlayer player : level.m_8795_(p -> p.m_20280_(this) <= CrackedJarRules.WAVE_RADIUS * CrackedJarRules.WAVE_RADIUS)) {
            // Players in range but out of the boss's line of sight take no damage.
            if (this.m_142582_(player)) {
                player.m_6469_(this.m_269291_().m_269104_(this, this), CrackedJarRules.WAVE_DAMAGE);
            }
        }
    }

    private void summonRemnant(ServerLevel level) {
        // Counts every remnant whose box touches this boss's box grown by 48 blocks on each side,
        // whoever summoned it.
        int alive = level.m_45976_(RemnantEntity.class,
                this.m_20191_().m_82400_(48.0)).size();
        if (alive >= CrackedJarRules.MAX_REMNANTS) {
            return;
        }
        RemnantEntity remnant = ModEntities.REMNANT.get().m_20615_(level);
        // If creation fails nothing spawns, and the caller has already started the cooldown.
        if (remnant == null) {
            return;
        }
        // Each of x and z moves by (random - 0.5) * 6, which is in [-3, 3); a roll of 0.75 gives
        // +1.5. Height is kept, so the remnant spawns at the boss's feet level.
        Vec3 at = this.m_20182_().m_82520_((this.f_19796_.m_188500_() - 0.5) * 6.0, 0,
                (this.f_19796_.m_188500_() - 0.5) * 6.0);
        remnant.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, this.f_19796_.m_188501_() * 360.0F, 0);
        level.m_7967_(remnant);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_271339_,
                SoundSource.HOSTILE, 1.0F, 0.6F);
    }

    /** Heals the boss when a Remnant patches it. */
    public void patchByRemnant() {
        // The heal only applies below max health; particles and sound play either way.
        if (this.m_21223_() < this.m_21233_()) {
            this.m_5634_(CrackedJarRules.REMNANT_PATCH_HEAL);
        }
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.7,
                    this.m_20189_(), 24, 0.6, 0.8, 0.6, 0.03);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_144243_,
                    SoundSource.HOSTILE, 1.0F, 0.6F);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The jars are counted fresh rather than taken from the cache, so breaking a jar changes
        // damage on the next hit. Whether the shell holds also picks which of the two sounds
        // plays.
        float real = CrackedJarRules.damageTaken(amount, this.intactJars());
        // Only hits whose attributed entity is a server player are recorded; other sources still
        // deal damage but earn no credit.
        if (source.m_7639_() instanceof ServerPlayer player) {
            this.lastHurtPlayer = player.m_20148_();
            this.contributors.add(player.m_20148_());
        }
        if (!CrackedJarRules.hasShell(this.intactJars())) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_271448_, this.m_5720_(), 1.0F, 0.7F);
        } else {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12446_, this.m_5720_(), 1.0F, 0.5F);
        }
        // The jar-scaled amount, not the raw one, goes to the normal damage handling.
        return super.m_6469_(source, real);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Drops two pool dust once, whoever is credited.
        this.m_19983_(new ItemStack(ModItems.POOL_DUST.get(), 2));

        // Credit every player who hurt it, plus the last one to do so.
        Set<UUID> credited = new LinkedHashSet<>(this.contributors);
        if (this.lastHurtPlayer != null) {
            credited.add(this.lastHurtPlayer);
        }
        for (UUID id : credited) {
            // Players who are offline when the boss dies are skipped and get no credit.
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id);
            if (player == null) {
                continue;
            }
            MoonlightPlayerData data = player.getCapability(MoonlightCapabilities.playerData()).orElse(null);
            if (data == null) {
                continue;
            }
            // The mark lives in the player's data, so the key is given once per player across all
            // kills, while the advancement grant is called on every credited kill.
            if (!data.hasMark("boss:cracked_jar:key")) {
                data.mark("boss:cracked_jar:key");
                player.m_19983_(new ItemStack(ModItems.DEEPER_KEY.get()));
                player.m_5661_(Component.m_237115_("moonlight_magic.boss.cracked_jar.key"), false);
            }
            AdvancementService.grant(player, "defeat_cracked_jar");
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_271337_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_271175_;
    }

    /**
     * The same hurt sound is used whatever the damage source.
     */
    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_271448_;
    }
}
