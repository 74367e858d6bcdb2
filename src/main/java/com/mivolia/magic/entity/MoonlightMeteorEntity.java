/*
 * Drives a meteor entity through two phases chosen by the synced LANDED flag. While falling, it
 * moves down at a fixed speed, and the server lands it on ground contact or discards it far below
 * the level. On landing, it damages nearby living entities and messages nearby non-awakened
 * players. Then, for up to 1200 ticks, it awakens non-awakened players standing close to it. The
 * radiance counter drives both the lifetime check and the client-side particle animation, and both
 * values are saved to and restored from NBT.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.awakening.AwakeningService;
import com.mivolia.magic.common.awakening.AwakeningRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.wand.WandService;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 월광 운석. 떨어지다 착지하면 주변을 다치게 하고, 이후 일정 시간 빛을 내며
 * 가까이 있는 각성하지 않은 플레이어를 각성시킨다.
 */
public class MoonlightMeteorEntity extends Entity {

    private static final String NBT_LANDED = "Landed";
    private static final String NBT_RADIANCE_LIFE = "RadianceLife";
    /** 착지 여부. 클라이언트의 입자도 이를 따르므로 동기화한다. */
    private static final EntityDataAccessor<Boolean> LANDED =
            SynchedEntityData.m_135353_(MoonlightMeteorEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Ticks since landing, reset to 0 in land() and incremented on both sides, so client particles
     * animate from a locally counted value.
     */
    private int radianceLife;

    public MoonlightMeteorEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /**
     * Returns null when the entity type fails to create an instance, so callers must check the
     * result before using it.
     */
    public static MoonlightMeteorEntity spawnAt(Level level, double x, double y, double z) {
        MoonlightMeteorEntity meteor = ModEntities.MOONLIGHT_METEOR.get().m_20615_(level);
        if (meteor == null) return null;
        meteor.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(meteor);
        return meteor;
    }

    public boolean hasLanded() {
        return f_19804_.m_135370_(LANDED);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(LANDED, false);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Restoring LANDED before the check below lets a reloaded landed meteor resume the
        // radiance phase with its saved counter.
        f_19804_.m_135381_(LANDED, tag.m_128471_(NBT_LANDED));
        radianceLife = tag.m_128451_(NBT_RADIANCE_LIFE);
        if (hasLanded()) {
            // Reapplies the same flag land() sets, since that flag is not among the saved tags.
            m_20242_(true);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_(NBT_LANDED, hasLanded());
        tag.m_128405_(NBT_RADIANCE_LIFE, radianceLife);
    }

    @Override
    public void m_8119_() {
        m_6075_();
        // Particles are drawn only on the client, while the phase logic below runs on both sides.
        if (m_9236_().m_5776_()) {
            spawnParticles();
        }
        if (hasLanded()) {
            radianceTick();
        } else {
            fallingTick();
        }
    }

    private void fallingTick() {
        // Velocity is overwritten each tick rather than accumulated, so the fall speed stays at
        // 1.6 blocks per tick.
        m_20334_(0.0, -1.6, 0.0);
        m_6478_(MoverType.SELF, m_20184_());

        // Landing and removal are server decisions, and the client learns of landing through the
        // synced flag.
        if (m_9236_().m_5776_()) return;

        if (m_20096_() || f_201939_) {
            land();
        } else if (m_20186_() < m_9236_().m_141937_() - 8) {
            m_146870_();
        }
    }

    private void land() {
        // Setting the flag first switches the next tick to radianceTick and the client particles
        // to the landed pattern.
        f_19804_.m_135381_(LANDED, true);
        radianceLife = 0;
        m_20256_(Vec3.f_82478_);
        m_20242_(true);

        // Every living entity whose box meets the meteor's box grown by 4 blocks takes 6 damage,
        // players included.
        AABB impactZone = m_20191_().m_82400_(4.0);
        List<LivingEntity> caught = m_9236_().m_45976_(LivingEntity.class, impactZone);
        for (LivingEntity entity : caught) {
            entity.m_6469_(m_269291_().m_269425_(), 6.0F);
        }
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11930_, SoundSource.AMBIENT, 2.5F, 0.8F);

        // 근처의 각성하지 않은 플레이어에게 착지를 알린다.
        notifyNearbyNonAwakened();
    }

    private void notifyNearbyNonAwakened() {
        // The notice covers a wider area (10 blocks) than the impact damage, and players without
        // data are skipped.
        AABB range = m_20191_().m_82400_(10.0);
        List<ServerPlayer> nearby = m_9236_().m_45976_(ServerPlayer.class, range);
        for (ServerPlayer player : nearby) {
            MoonlightPlayerData data = WandService.getData(player);
            if (data != null && !data.isAwakened()) {
                player.m_5661_(Component.m_237115_("moonlight_magic.meteor.landed"), false);
            }
        }
    }

    private void radianceTick() {
        radianceLife++;
        if (m_9236_().m_5776_()) return;

        // The 3-block box is only a coarse query, and AwakeningRules.isWithinRadiance with the
        // relative offsets and 2.6 makes the final choice.
        AABB aura = m_20191_().m_82400_(3.0);
        List<ServerPlayer> nearby = m_9236_().m_45976_(ServerPlayer.class, aura);
        for (ServerPlayer player : nearby) {
            if (!AwakeningRules.isWithinRadiance(player.m_20185_() - m_20185_(), player.m_20186_() - m_20186_(), player.m_20189_() - m_20189_(),
                    2.6)) {
                continue;
            }
            MoonlightPlayerData data = WandService.getData(player);
            if (data != null && !data.isAwakened()) {
                AwakeningService.awaken(player, data);
            }
        }

        // Reached only on the server because of the early return, and it ends the awakening window
        // after 1200 counted ticks.
        if (radianceLife >= 1200) {
            m_146870_();
        }
    }

    private void spawnParticles() {
        RandomSource random = m_9236_().f_46441_;
        if (!hasLanded()) {
            // Falling trail of ten particles per tick, scattered within ±0.7 horizontally and up
            // to 1.6 above, drifting upward at 0.18.
            for (int i = 0; i < 10; i++) {
                m_9236_().m_7106_(ParticleTypes.f_123810_,
                        m_20185_() + (random.m_188500_() - 0.5) * 1.4,
                        m_20186_() + random.m_188500_() * 1.6,
                        m_20189_() + (random.m_188500_() - 0.5) * 1.4,
                        (random.m_188500_() - 0.5) * 0.08,
                        0.18,
                        (random.m_188500_() - 0.5) * 0.08);
            }
            m_9236_().m_7106_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 0.4, m_20189_(), 0.0, 0.0, 0.0);
        } else {
            // Three wisps sit 120 degrees apart on a 0.9-block circle and turn 0.18 radians per
            // tick. Their height climbs 0.02 per tick from 0.3 to 1.48 above the base, then
            // restarts every 60 ticks.
            double angle = radianceLife * 0.18;
            int wisps = 3;
            for (int i = 0; i < wisps; i++) {
                double rot = angle + (i * (Math.PI * 2.0 / wisps));
                m_9236_().m_7106_(ParticleTypes.f_123810_,
                        m_20185_() + Math.cos(rot) * 0.9,
                        m_20186_() + 0.3 + (radianceLife % 60) * 0.02,
                        m_20189_() + Math.sin(rot) * 0.9,
                        0.0, 0.02, 0.0);
            }
            // One extra particle every fourth tick, e.g. at counter values 0, 4 and 8.
            if (radianceLife % 4 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123809_,
                        m_20185_() + (random.m_188500_() - 0.5) * 1.6,
                        m_20186_() + 0.2 + random.m_188500_() * 1.2,
                        m_20189_() + (random.m_188500_() - 0.5) * 1.6,
                        0.0, 0.05, 0.0);
            }
        }
    }
}
