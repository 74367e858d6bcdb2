/*
 * An orb of moonlight power with a synced value that never drops below 1. On the server, each tick
 * damps its velocity by 0.92 and pulls it toward the eyes of the nearest awakened player within 8
 * blocks. Once those eyes are within 1.2 blocks, the orb adds its value to the player's power,
 * syncs the player, plays a sound and is removed. With no such player the orb sinks slowly, and
 * the server removes it after 6000 ticks of age. Clients only draw particles.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.wand.WandService;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** 월광 구슬. 가까운 각성자에게 끌려가 닿으면 자동으로 흡수되어 월광 힘을 준다. */
public class MoonlightOrbEntity extends Entity {
    /**
     * The value is synced data, so clients can read it as well as the server.
     */
    private static final EntityDataAccessor<Integer> DATA_VALUE =
            SynchedEntityData.m_135353_(MoonlightOrbEntity.class, EntityDataSerializers.f_135028_);
    private static final String NBT_VALUE = "Value";
    private static final String NBT_AGE = "Age";
    /**
     * Counted in server ticks through age, which also goes to NBT so the countdown survives
     * reloads.
     */
    private static final int LIFETIME_TICKS = 6000;
    private static final double ATTRACT_RANGE = 8.0;
    private static final double PICKUP_RANGE = 1.2;

    private int age;

    public MoonlightOrbEntity(EntityType<? extends MoonlightOrbEntity> type, Level level) {
        super(type, level);
    }

    public MoonlightOrbEntity(Level level, double x, double y, double z, int value) {
        this(ModEntities.MOONLIGHT_ORB.get(), level);
        m_6034_(x, y, z);
        setValue(value);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_VALUE, 1);
    }

    public int getValue() {
        return f_19804_.m_135370_(DATA_VALUE);
    }

    public void setValue(int value) {
        // Clamped to at least 1: a value of 0 or below, including a missing NBT key that reads as
        // 0, becomes 1.
        f_19804_.m_135381_(DATA_VALUE, Math.max(1, value));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Damping comes before the pull, so a steady pull of 0.08 settles where v = 0.92v + 0.08,
        // which is a speed of 1.0 blocks per tick.
        m_20256_(m_20184_().m_82542_(0.92, 0.92, 0.92));
        if (!m_9236_().m_5776_()) {
            moveTowardsNearestPlayer();
        }
        m_6478_(MoverType.SELF, m_20184_());
        if (m_9236_().m_5776_()) {
            spawnClientParticles();
        } else if (++age >= LIFETIME_TICKS) {
            m_146870_();
        }
    }

    private void moveTowardsNearestPlayer() {
        ServerPlayer nearest = null;
        double nearestDist = Double.MAX_VALUE;
        // The cast holds because this method is called only when the level is not client-side;
        // every player in the level is scanned.
        for (ServerPlayer player : ((ServerLevel) m_9236_()).m_6907_()) {
            MoonlightPlayerData data = WandService.getData(player);
            if (data == null || !data.isAwakened()) continue;
            double distance = player.m_20270_(this);
            // Because the comparison is >=, a player at the same distance as the current best does
            // not replace it, so the first one found wins.
            if (distance > ATTRACT_RANGE || distance >= nearestDist) continue;
            nearestDist = distance;
            nearest = player;
        }
        if (nearest == null) {
            // With no target, a tiny downward nudge of 0.002 per tick makes the orb sink slowly
            // under the damping.
            m_20256_(m_20184_().m_82520_(0.0, -0.002, 0.0));
            return;
        }
        Vec3 pull = nearest.m_146892_().m_82546_(m_20182_()).m_82541_().m_82490_(0.08);
        m_20256_(m_20184_().m_82549_(pull));
        // Distance is measured from the position before this tick's move is applied.
        if (nearest.m_146892_().m_82554_(m_20182_()) <= PICKUP_RANGE) {
            pickup(nearest);
        }
    }

    private void pickup(ServerPlayer player) {
        MoonlightPlayerData data = WandService.getData(player);
        // If the player has no data, the orb is neither granted nor removed.
        if (data == null) return;
        SpellService.grantMoonlightPower(data, getValue());
        PlayerMoonlightHandler.sync(player, data);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.6F, 1.6F);
        m_146870_();
    }

    private void spawnClientParticles() {
        // Particles are drawn only when age is a multiple of 3, and the extra particle only when
        // it is a multiple of 9.
        if (age % 3 != 0) return;
        double phase = (f_19797_ + age) * 0.15;
        double bob = Math.sin(phase) * 0.12;
        m_9236_().m_7106_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 0.15 + bob, m_20189_(), 0.0, 0.0, 0.0);
        if (age % 9 == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 0.2, m_20189_(), 0.0, 0.03, 0.0);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // This goes through setValue, so a saved value of 0 or below loads as 1.
        setValue(tag.m_128451_(NBT_VALUE));
        age = tag.m_128451_(NBT_AGE);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_(NBT_VALUE, getValue());
        tag.m_128405_(NBT_AGE, age);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }
}
