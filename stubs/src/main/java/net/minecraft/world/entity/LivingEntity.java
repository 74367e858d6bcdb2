// Stand-in for Minecraft 1.20.1's LivingEntity (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Health, attributes, effects, damage (posting LivingDamageEvent, LivingKnockBackEvent, LivingDeathEvent,
 * LivingDropsEvent, MobEffectEvent.Applicable), death and drops, and walking physics with gravity.
 */
public abstract class LivingEntity extends Entity {
    private static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor");
    private static TagKey<DamageType> tag(String path) { return new TagKey<>(null, new ResourceLocation("minecraft", path)); }

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    /** dead */ protected boolean f_20890_;
    /** jumping */ protected boolean f_20899_;
    /** xxa */ public float f_20900_;
    /** yya */ public float f_20901_;
    /** zza */ public float f_20902_;
    /** yBodyRot */ public float f_20883_;
    /** hurtTime */ public int f_20916_;
    /** deathTime */ public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        this.health = m_21233_();
        this.f_19850_ = true;
    }

    @Override protected void m_8097_() { }
    /**
     * Only health, death time and hurt time are saved and loaded; the real class also saves active
     * effects, attributes and absorption.
     */
    @Override public void m_7380_(CompoundTag tag) {
        tag.m_128347_("Health", health);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128405_("HurtTime", f_20916_);
    }
    @Override public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health");
        f_20919_ = tag.m_128451_("DeathTime");
        f_20916_ = tag.m_128451_("HurtTime");
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    // ---- health ----
    /** getHealth */ public float m_21223_() { return health; }
    /** setHealth */ public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    /** getMaxHealth */ public final float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /** heal */ public void m_5634_(float amount) { if (m_21223_() > 0) m_21153_(m_21223_() + amount); }
    /** isDeadOrDying */ public boolean m_21224_() { return m_21223_() <= 0; }
    /** isAlive */ @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0; }
    /** isPickable */ @Override public boolean m_6087_() { return !m_213877_(); }
    /** getMobType */ public MobType m_6336_() { return MobType.f_21640_; }
    /** isBaby */ public boolean m_6162_() { return false; }
    /** getMainArm */ public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    // ---- attributes ----
    /** getAttribute */ @Nullable public AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) { return attributes.m_22146_(attribute); }
    /** getAttributeValue */ public double m_21133_(net.minecraft.world.entity.ai.attributes.Attribute attribute) { return attributes.m_22181_(attribute); }
    /** getSpeed */ public float m_6113_() { return speed; }
    /** setSpeed */ public void m_7910_(float speed) { this.speed = speed; }
    /** getArmorValue */ public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }

    // ---- effects ----
    /** getActiveEffects */ public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    /** getEffect */ @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    /** addEffect */ public boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); }
    /** addEffect */ public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
        if (!m_7301_(instance)) return false;
        // No MobEffectEvent.Added is posted here, unlike Forge's addEffect, which posts it before
        // storing or updating the effect.
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
            return true;
        }
        if (old.m_19558_(instance)) {
            old.m_19544_().m_6386_(this, attributes, old.m_19564_());
            old.m_19544_().m_6385_(this, attributes, old.m_19564_());
            return true;
        }
        return false;
    }
    /** canBeAffected: Forge's MobEffectEvent.Applicable decides first. */
    public boolean m_7301_(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        if (m_6336_() == MobType.f_21641_) {
            MobEffect e = instance.m_19544_();
            return e != MobEffects.f_19605_ && e != MobEffects.f_19614_;
        }
        return true;
    }
    /** removeEffect */ public boolean m_21195_(MobEffect effect) {
        // No MobEffectEvent.Remove is posted, so nothing can cancel the removal as it can with
        // Forge's removeEffect.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.m_6386_(this, attributes, removed.m_19564_());
        return true;
    }
    /** tickEffects */ protected void m_21217_() {
        Iterator<MobEffect> it = new ArrayList<>(activeEffects.keySet()).iterator();
        while (it.hasNext()) {
            MobEffect effect = it.next();
            MobEffectInstance instance = activeEffects.get(effect);
            // An expired effect is dropped without Forge's MobEffectEvent.Expired, which the real
            // tickEffects posts first.
            if (instance != null && !instance.m_19552_(this, () -> { }) && activeEffects.get(effect) == instance) {
                activeEffects.remove(effect);
                effect.m_6386_(this, attributes, instance.m_19564_());
            }
        }
    }

    // ---- equipment ----
    /** getItemBySlot */ public abstract ItemStack m_6844_(EquipmentSlot slot);
    /** setItemSlot */ public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);
    /** getMainHandItem */ public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    /** getOffhandItem */ public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    /** getItemInHand */ public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    /** setItemInHand */ public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** eat: applies the food's effects and uses one of the stack. */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        FoodProperties food = stack.m_41720_().m_41473_();
        if (food != null) {
            for (com.mojang.datafixers.util.Pair<MobEffectInstance, Float> pair : food.m_38749_()) {
                if (!level.f_46443_ && pair.getFirst() != null && m_217043_().m_188501_() < pair.getSecond()) {
                    m_7292_(new MobEffectInstance(pair.getFirst()));
                }
            }
            stack.m_41774_(1);
        }
        return stack;
    }

    // ---- sight, sound ----
    /** hasLineOfSight */ public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }
    /** getHurtSound */ @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }
    /** getDeathSound */ @Nullable protected SoundEvent m_5592_() { return null; }
    /** getSoundVolume */ protected float m_6121_() { return 1.0F; }

    // ---- damage ----
    /** getLastHurtByMob */ @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    /** getLastHurtByMobTimestamp */ public int m_21213_() { return lastHurtByMobTimestamp; }
    /** setLastHurtByMob */ public void m_6703_(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = f_19797_; }

    /** hurt */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge's LivingAttackEvent is not posted here, and there is no shield blocking, helmet
        // check or fire-resistance check, all of which the real hurt does before taking damage.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (attacker instanceof Player player) { lastHurtByPlayer = player; lastHurtByPlayerTime = 100; }
        if (fresh) {
            m_5834_();
            Entity direct = source.m_7640_();
            if (direct != null) {
                double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
                m_147240_(0.4F, dx, dz);
            }
        }
        // Death follows at once, with no totem check; the real hurt calls die only when no Totem
        // of Undying saves the entity.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: armor and resistance, then Forge's LivingDamageEvent, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        // Only armor and toughness reduce the damage; the real method also posts LivingHurtEvent
        // and applies Resistance, enchantment protection and absorption hearts before
        // LivingDamageEvent.
        if (!source.m_269533_(BYPASSES_ARMOR)) {
            float armor = m_21230_(), toughness = (float) m_21133_(Attributes.f_22285_);
            float f = 2.0F + toughness / 4.0F;
            float g = Math.max(0, Math.min(armor - amount / f, 20.0F));
            g = Math.max(armor * 0.2F, g);
            amount = amount * (1.0F - Math.min(g, 20.0F) / 25.0F);
        }
        if (amount <= 0) return;
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount != 0.0F) m_21153_(m_21223_() - amount);
    }

    /** knockback: Forge's LivingKnockBackEvent first. */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        if (strength <= 0) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 k = new Vec3(event.getRatioX(), 0, event.getRatioZ()).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0 - k.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - k.f_82481_);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // No LivingFallEvent is posted and Jump Boost does not lower the damage, both of which the
        // real fall damage does.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    /** die: Forge's LivingDeathEvent, then drops. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        if (m_9236_() instanceof ServerLevel level) {
            m_6668_(source);
            int xp = m_213860_();
            // Experience drops without Forge's LivingExperienceDropEvent or the doMobLoot game
            // rule, which the real death path consults.
            if (xp > 0 && lastHurtByPlayerTime > 0) ExperienceOrb.m_147082_(level, m_20182_(), xp);
        }
        m_20124_(Pose.DYING);
    }
    /** kill: /kill hurts a living entity to death with the genericKill source. */ @Override public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }
    /** onBelowWorld */ @Override protected void m_6088_() { m_6469_(m_269291_().m_269341_(), 4.0F); }
    /** getExperienceReward */ public int m_213860_() { return 0; }

    /** dropAllDeathLoot: drops are captured and handed to Forge's LivingDropsEvent. */
    protected void m_6668_(DamageSource source) {
        java.util.Collection<ItemEntity> captured = new ArrayList<>();
        captureDrops(captured);
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        try {
            // Looting is fixed at 0 and no loot table is rolled, unlike the real method, which
            // computes the looting level and drops from the entity's loot table when doMobLoot
            // allows.
            m_7472_(source, 0, recentlyHit);
            m_5907_();
        } finally {
            captureDrops(null);
        }
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, captured, 0, recentlyHit))) {
            captured.forEach(m_9236_()::m_7967_);
        }
    }

    /** dropCustomDeathLoot */ protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { }
    /** dropEquipment */ protected void m_5907_() { }

    /** tickDeath */ protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // ---- ticking and movement ----
    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (m_21224_() && !m_9236_().f_46443_) m_6153_();
        if (!m_9236_().f_46443_) m_21217_();
    }

    /** aiStep */
    public void m_8107_() {
        if (m_21224_()) { f_20899_ = false; f_20900_ = 0; f_20902_ = 0; }
        else if (!m_9236_().f_46443_) m_6140_();
        if (!m_9236_().f_46443_ && !m_21224_()) {
            m_146917_(Math.max(0, m_146888_() - 2));
            if (f_19797_ % 40 == 0 && m_146888_() >= m_146891_()) m_6469_(m_269291_().m_269109_(), 1.0F);
        }
        // A jump starts whenever jumping is set on the ground, with no ten-tick delay between
        // jumps and no swimming upward in water or lava, which the real aiStep has.
        if (f_20899_ && m_20096_()) m_6135_();
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        if (!m_20159_()) m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }
    /** serverAiStep */ protected void m_6140_() { }
    /** setJumping */ public void m_6862_(boolean jumping) { f_20899_ = jumping; }
    /** jumpFromGround */ protected void m_6135_() {
        Vec3 v = m_20184_();
        // Jump speed is a fixed 0.42; the real jump scales it by the block's jump factor, adds
        // Jump Boost and a sprint push, and posts LivingJumpEvent.
        m_20334_(v.f_82479_, 0.42, v.f_82481_);
        f_19812_ = true;
    }

    /** travel: walking physics with gravity and friction. */
    public void m_7023_(Vec3 input) {
        double gravity = 0.08;
        // Block friction is fixed at 0.6; the real travel reads it from the block underneath (ice
        // and slime are slipperier) and handles water, lava, slow falling and levitation
        // separately.
        float blockFriction = m_20096_() ? 0.6F : 1.0F;
        float friction = m_20096_() ? blockFriction * 0.91F : 0.91F;
        m_19920_(m_20096_() ? m_6113_() * (0.21600002F / (blockFriction * blockFriction * blockFriction)) : getFlyingSpeed(), input);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double y = v.f_82480_;
        if (!m_20068_()) y -= gravity;
        m_20334_(v.f_82479_ * friction, y * 0.98, v.f_82481_ * friction);
    }
    /** getFlyingSpeed */ protected float getFlyingSpeed() { return 0.02F; }

    /** moveRelative */
    public void m_19920_(float amount, Vec3 input) {
        double d = input.m_82556_();
        if (d < 1.0E-7) return;
        Vec3 v = (d > 1.0 ? input.m_82541_() : input).m_82490_(amount);
        double sin = Math.sin(m_146908_() * Math.PI / 180.0), cos = Math.cos(m_146908_() * Math.PI / 180.0);
        m_20256_(m_20184_().m_82520_(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin));
    }

    /** randomTeleport: lands on the first solid block at or below the spot if the body fits there. */
    public boolean m_20984_(double x, double y, double z, boolean broadcast) {
        Level level = m_9236_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        pos.m_122169_(x, y, z);
        boolean found = false;
        while (pos.m_123342_() > level.m_141937_()) {
            BlockPos below = pos.m_7495_();
            if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) { found = true; break; }
            pos.m_122178_(pos.m_123341_(), pos.m_123342_() - 1, pos.m_123343_());
        }
        if (!found) return false;
        double ty = pos.m_123342_();
        AABB box = m_6972_(m_20089_()).m_20384_(x, ty, z);
        for (int bx = (int) Math.floor(box.f_82288_); bx <= (int) Math.floor(box.f_82291_ - 1.0E-7); bx++)
            for (int by = (int) Math.floor(box.f_82289_); by <= (int) Math.floor(box.f_82292_ - 1.0E-7); by++)
                for (int bz = (int) Math.floor(box.f_82290_); bz <= (int) Math.floor(box.f_82293_ - 1.0E-7); bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    if (!level.m_8055_(p).m_60812_(level, p).m_83281_()) return false;
                }
        // Only block collision shapes in the box are checked and broadcast is ignored; the real
        // method also refuses spots containing liquid and stops a pathfinding mob's navigation.
        m_6021_(x, ty, z);
        return true;
    }

    // ---- client-side reads ----
    /** isUsingItem: the stand-in has no held-use (bow draw, eating) duration, so never */ public boolean m_6117_() { return false; }
}
