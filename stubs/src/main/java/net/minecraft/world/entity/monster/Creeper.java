// Stand-in for Minecraft 1.20.1's Creeper (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Swells near its target and explodes after 30 ticks (hurting what is near; the stand-in breaks no blocks). */
public class Creeper extends Monster {
    private int swell, swellDir = -1;
    private int maxSwell = 30;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_32318_() { return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25); }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new SwellGoal(this));
        f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0, false));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        f_21346_.m_25352_(2, new HurtByTargetGoal(this));
    }

    /** getSwellDir */ public int m_32310_() { return swellDir; }
    /** setSwellDir */ public void m_32283_(int dir) { swellDir = dir; }

    @Override
    public void m_8119_() {
        if (m_6084_()) {
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
            }
        }
        super.m_8119_();
    }

    private void explodeCreeper() {
        if (m_9236_().f_46443_) return;
        double reach = explosionRadius * 2.0;
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(reach))) {
            if (e == this) continue;
            double dist = Math.sqrt(e.m_20238_(m_20182_())) / reach;
            if (dist > 1.0) continue;
            // The real explosion also scales impact by how much of the target it can see, but this
            // stub uses distance alone.
            double impact = 1.0 - dist;
            e.m_6469_(m_269291_().m_269093_(this, this), (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0)));
            Vec3 push = e.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(impact);
            e.m_20256_(e.m_20184_().m_82549_(push));
        }
        // No lingering effect cloud is left afterwards, unlike the real creeper.
        f_20890_ = true;
        m_146870_();
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // These are written as ints, while the real creeper writes Fuse as a short and
        // ExplosionRadius as a byte, and also saves powered and ignited.
        tag.m_128405_("Fuse", maxSwell);
        tag.m_128405_("ExplosionRadius", explosionRadius);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Fuse")) maxSwell = tag.m_128451_("Fuse");
        if (tag.m_128441_("ExplosionRadius")) explosionRadius = tag.m_128451_("ExplosionRadius");
    }
}
