// Stand-in for Minecraft 1.20.1's Mob (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/** A living entity with goals (run each server tick), a target, straight-line navigation and equipment. */
public abstract class Mob extends LivingEntity {
    private final ItemStack[] handItems = new ItemStack[2];
    private final ItemStack[] armorItems = new ItemStack[4];
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private LivingEntity target;
    private boolean persistenceRequired, canPickUpLoot, noAi;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;
    /** goalSelector */ public final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */ public final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward */ protected int f_21364_;
    /** navigation */ protected PathNavigation f_21344_;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        Arrays.fill(handItems, ItemStack.f_41583_);
        Arrays.fill(armorItems, ItemStack.f_41583_);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals */ protected void m_8099_() { }
    /** createNavigation */ protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }
    /** getNavigation */ public PathNavigation m_21573_() { return f_21344_; }
    /** getTarget */ @Nullable public LivingEntity m_5448_() { return target; }
    /** setTarget */ public void m_6710_(@Nullable LivingEntity target) { this.target = target; }
    /** isNoAi */ public boolean m_21525_() { return noAi; }
    /** setNoAi */ public void m_21557_(boolean noAi) { this.noAi = noAi; }
    /** setPersistenceRequired */ public void m_21530_() { persistenceRequired = true; }
    /** isPersistenceRequired */ public boolean m_21532_() { return persistenceRequired; }
    /** setCanPickUpLoot */ public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    /** removeWhenFarAway */ public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    /** requiresCustomPersistence */ public boolean m_8023_() { return m_20159_(); }
    /** shouldDespawnInPeaceful */ protected boolean m_8028_() { return false; }
    /** getAmbientSound */ @Nullable protected SoundEvent m_7515_() { return null; }
    /** setPathfindingMalus */ public void m_21441_(BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); }
    /** getExperienceReward */ @Override public int m_213860_() { return f_21364_; }

    /** restrictTo */ public void m_21446_(BlockPos center, int radius) { restrictCenter = center; restrictRadius = radius; }

    /** interact: hands over to mobInteract. */
    @Override public final InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        // Leads, name tags and spawn eggs are not handled here; the real interact deals with those
        // before calling mobInteract.
        return m_6071_(player, hand);
    }
    /** mobInteract */ protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** setSpeed: also the forward input, as the real one does. */
    @Override public void m_7910_(float speed) { super.m_7910_(speed); f_20902_ = speed; }

    /** serverAiStep: target goals, goals, navigation. */
    @Override protected void m_6140_() {
        if (noAi) return;
        // Goals are re-evaluated in full every tick and there are no move, look or jump controls;
        // the real serverAiStep also ticks sensing and those controls.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
    }
    /** customServerAiStep */ protected void m_8024_() { }

    /** doHurtTarget */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        // Only the attack-damage attribute counts; the real method adds the weapon's enchantment
        // damage and knockback, applies Fire Aspect and can disable a player's shield.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt && knockback > 0 && target instanceof LivingEntity living) {
            living.m_147240_(knockback * 0.5F, Math.sin(m_146908_() * Math.PI / 180.0), -Math.cos(m_146908_() * Math.PI / 180.0));
            m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
        }
        if (hurt && target instanceof LivingEntity living) m_6703_(living);
        return hurt;
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> handItems[0];
            case OFFHAND -> handItems[1];
            case FEET -> armorItems[0];
            case LEGS -> armorItems[1];
            case CHEST -> armorItems[2];
            case HEAD -> armorItems[3];
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> handItems[0] = stack;
            case OFFHAND -> handItems[1] = stack;
            case FEET -> armorItems[0] = stack;
            case LEGS -> armorItems[1] = stack;
            case CHEST -> armorItems[2] = stack;
            case HEAD -> armorItems[3] = stack;
        }
    }

    /**
     * Equipment is not saved here, while the real Mob saves hand and armor items with their drop
     * chances.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        if (noAi) tag.m_128379_("NoAI", true);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        noAi = tag.m_128471_("NoAI");
    }
}
