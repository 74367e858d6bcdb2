/*
 * A rolling wheel that the server moves each tick along a flat heading, or keeps just behind a
 * living target it has attached to. It removes any projectile it touches and hurts living entities
 * other than its owner, and each hit uses up part of a synced lifetime budget. The synced spell
 * level sets the hitbox size and the damage, and decides whether the wheel attaches.
 * MoonWheelRules then decides expiry from the lifetime left and the horizontal distance travelled.
 * Owner, attached target, heading and distance are server-side fields, saved to NBT together with
 * lifetime and level.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.MoonWheelRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.spell.effect.GuardianAura;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** 월륜 — 전방으로 굴러가며 닿는 대상을 밀고 다치게 하며, 투사체를 막아내는 바퀴. */
public class MoonWheelEntity extends Entity {
    /**
     * Both values live in synced entity data, so clients see them; a level change also resizes the
     * hitbox through m_7350_.
     */
    private static final EntityDataAccessor<Integer> DATA_LIFETIME =
            SynchedEntityData.m_135353_(MoonWheelEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_LEVEL =
            SynchedEntityData.m_135353_(MoonWheelEntity.class, EntityDataSerializers.f_135028_);

    /**
     * A unit vector in the horizontal plane; the +Z default remains for wheels created by the type
     * constructor whose save data lacks HeadingX.
     */
    private Vec3 heading = new Vec3(0, 0, 1);
    /**
     * The UUID of the player who is never damaged and who is passed as the attacker of each hit.
     */
    private UUID owner;
    /**
     * Stays set until attachedTarget finds the target gone, dead or guardian-protected; while set,
     * the wheel follows the target.
     */
    private UUID attached;
    /**
     * The horizontal distance moved so far, either rolling or following; it is saved so a reloaded
     * wheel keeps its progress toward expiry.
     */
    private double travelled;

    public MoonWheelEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public MoonWheelEntity(Level level, Player owner, Vec3 direction, SpellLevel spellLevel) {
        this(ModEntities.MOONWHEEL.get(), level);
        this.owner = owner.m_20148_();
        // The Y component is dropped before normalizing, so aiming up or down still rolls the
        // wheel level on the ground.
        this.heading = new Vec3(direction.f_82479_, 0, direction.f_82481_).m_82541_();
        // The rank is written before the size refresh on the next line, so the new hitbox uses
        // this level rather than the CRESCENT default.
        this.f_19804_.m_135381_(DATA_LEVEL, spellLevel.rank());
        this.m_6210_();
        this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        this.m_20242_(true);
        // 진행 방향을 바라보도록 회전시킨다.
        float yaw = (float) (Mth.m_14136_(heading.f_82479_, heading.f_82481_) * (180.0 / Math.PI));
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
    }

    /**
     * These defaults are a full lifetime and the CRESCENT rank; the spawn constructor and the NBT
     * load both overwrite the level afterward.
     */
    @Override protected void m_8097_() {
        f_19804_.m_135372_(DATA_LIFETIME, MoonWheelRules.MAX_LIFETIME);
        f_19804_.m_135372_(DATA_LEVEL, SpellLevel.CRESCENT.rank());
    }
    public SpellLevel spellLevel() { return SpellLevel.of(f_19804_.m_135370_(DATA_LEVEL)); }
    @Override public EntityDimensions m_6972_(Pose pose) {
        MoonWheelRules.Size size = MoonWheelRules.sizeFor(spellLevel());
        return EntityDimensions.m_20395_((float) size.width(), (float) size.height());
    }
    /**
     * This runs on clients too when synced data arrives, so a level change received there also
     * recomputes the dimensions.
     */
    @Override public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_LEVEL.equals(key)) m_6210_();
    }
    public int lifetime() { return f_19804_.m_135370_(DATA_LIFETIME); }

    /**
     * Clamps at zero; for example, 3 ticks left minus a cost of 5 stores 0, never a negative
     * value.
     */
    private void consume(int amount) { f_19804_.m_135381_(DATA_LIFETIME, Math.max(0, lifetime() - amount)); }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // The position is captured before moving so that the distance moved this tick can be added
        // to travelled afterward.
        double beforeX = m_20185_(), beforeZ = m_20189_();
        LivingEntity attachedTarget = attachedTarget();
        if (attachedTarget != null) followTarget(attachedTarget);
        else {
            Vec3 step = heading.m_82490_(MoonWheelRules.SPEED_PER_TICK);
            this.m_6034_(m_20185_() + step.f_82479_, m_20186_() + step.f_82480_, m_20189_() + step.f_82481_);
        }
        // Only X and Z count; a move of (0.3, y, 0.4) adds 0.5 whatever y is.
        travelled += Math.sqrt((m_20185_() - beforeX) * (m_20185_() - beforeX) + (m_20189_() - beforeZ) * (m_20189_() - beforeZ));
        // The box is widened by 0.15 on every side, so entities just outside the hitbox are still
        // hit.
        for (Entity entity : m_9236_().m_45933_(this, m_20191_().m_82400_(0.15))) {
            if (entity instanceof Projectile projectile) { projectile.m_146870_(); consume(MoonWheelRules.LIFETIME_PER_PROJECTILE); puff(projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(), 8); }
            else if (entity instanceof LivingEntity target && !target.m_20148_().equals(owner)) {
                boolean guardianProtected = GuardianAura.blocksForcedMovement(target);
                // Only the first unprotected target is taken, and only when the level allows
                // attaching; later targets leave attached unchanged.
                if (!guardianProtected && attached == null && MoonWheelRules.attachesToTargets(spellLevel())) attached = target.m_20148_();
                Vec3 velocity = target.m_20184_();
                // The dot product measures how fast the target already moves along the heading,
                // and MoonWheelRules decides from it whether to push; guardian protection blocks
                // the push and the attachment but not the damage.
                if (!guardianProtected && MoonWheelRules.shouldPush(velocity.f_82479_ * heading.f_82479_ + velocity.f_82481_ * heading.f_82481_)) target.m_5997_(heading.f_82479_ * MoonWheelRules.PUSH_STRENGTH, 0.05, heading.f_82481_ * MoonWheelRules.PUSH_STRENGTH);
                target.m_6469_(m_269291_().m_269104_(this, ownerEntity()), MoonWheelRules.damageFor(spellLevel()));
                // The cost applies on every tick of contact, so a target held against the wheel
                // drains the lifetime steadily.
                consume(MoonWheelRules.LIFETIME_PER_DAMAGE_TICK);
            }
        }
        // This check runs after every cost of the tick has been taken, so a wheel can expire on
        // the same tick it blocks or hits.
        if (MoonWheelRules.expired(lifetime(), travelled)) { puff(m_20185_(), m_20186_(), m_20189_(), 20); m_146870_(); }
    }

    private LivingEntity attachedTarget() {
        // UUID lookup needs a ServerLevel; anywhere else the result is null and attached stays as
        // it is.
        if (attached == null || !(m_9236_() instanceof ServerLevel level)) return null;
        if (level.m_8791_(attached) instanceof LivingEntity target && target.m_6084_() && !GuardianAura.blocksForcedMovement(target)) return target;
        // 대상이 사라졌거나 죽었거나 보호받으면 부착을 푼다.
        attached = null;
        return null;
    }
    private void followTarget(LivingEntity target) {
        // The wheel sits FOLLOW_DISTANCE back along its own heading from the target and takes the
        // target's Y.
        this.m_6034_(target.m_20185_() - heading.f_82479_ * MoonWheelRules.FOLLOW_DISTANCE, target.m_20186_(), target.m_20189_() - heading.f_82481_ * MoonWheelRules.FOLLOW_DISTANCE);
    }
    private Entity ownerEntity() {
        // When the owner is unset or cannot be found, the damage source gets a null attacker.
        if (owner == null || !(m_9236_() instanceof ServerLevel level)) return null;
        return level.m_8791_(owner);
    }

    private void puff(double x, double y, double z, int count) {
        // On the server, particles are sent to clients; on a client this does nothing.
        if (m_9236_() instanceof ServerLevel level) level.m_8767_(ParticleTypes.f_175821_, x, y, z, count, 0.3, 0.3, 0.3, 0.02);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        travelled = tag.m_128459_("Travelled");
        // A missing key falls back to the same defaults as m_8097_.
        f_19804_.m_135381_(DATA_LIFETIME, tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : MoonWheelRules.MAX_LIFETIME);
        f_19804_.m_135381_(DATA_LEVEL, tag.m_128441_("Level") ? tag.m_128451_("Level") : SpellLevel.CRESCENT.rank());
        m_6210_();
        // Without an Owner key the current owner is left unchanged; Attached, by contrast, is
        // cleared.
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
        attached = tag.m_128403_("Attached") ? tag.m_128342_("Attached") : null;
        // HeadingZ is read only when HeadingX exists, and the pair is used exactly as saved,
        // without normalizing.
        if (tag.m_128441_("HeadingX")) heading = new Vec3(tag.m_128459_("HeadingX"), 0, tag.m_128459_("HeadingZ"));
    }
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("Travelled", travelled);
        tag.m_128405_("Lifetime", lifetime());
        tag.m_128405_("Level", spellLevel().rank());
        if (owner != null) tag.m_128362_("Owner", owner);
        if (attached != null) tag.m_128362_("Attached", attached);
        tag.m_128347_("HeadingX", heading.f_82479_); tag.m_128347_("HeadingZ", heading.f_82481_);
    }

    /**
     * The Forge spawn packet is what creates the matching entity on clients.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
    @Override public boolean m_6087_() { return false; }
    /**
     * Squared distance is compared against 128², so the wheel renders within 128 blocks.
     */
    @Override public boolean m_6783_(double distSq) { return distSq < 128 * 128; }
}
