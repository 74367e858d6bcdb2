// Stand-in for Minecraft 1.20.1's Player (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;

/**
 * A player: inventory, abilities, food, experience, ender chest and item cooldowns. Its tick posts Forge's
 * PlayerTickEvent START and END around the living tick, as the real one does.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    /** containerMenu: the open menu (null while none is open; the stand-in has no inventory menu) */ public net.minecraft.world.inventory.AbstractContainerMenu f_36096_;
    /** experienceLevel */ public int f_36078_;
    /** totalExperience */ public int f_36079_;
    /** experienceProgress */ public float f_36080_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        // The real attribute set also has attack speed and luck.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1F);
    }

    /** getGameProfile */ public GameProfile m_36316_() { return gameProfile; }
    /** getName */ @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    /** getInventory */ public Inventory m_150109_() { return inventory; }
    /** getAbilities */ public Abilities m_150110_() { return abilities; }
    /** getFoodData */ public FoodData m_36324_() { return foodData; }
    /** getEnderChestInventory */ public PlayerEnderChestContainer m_36327_() { return enderChestInventory; }
    /** getCooldowns */ public ItemCooldowns m_36335_() { return cooldowns; }
    /** isCreative */ public abstract boolean m_7500_();
    /** canEat */ public boolean m_36391_(boolean canAlwaysEat) { return abilities.f_35934_ || canAlwaysEat || foodData.m_38721_(); }
    /** isSpectator */ @Override public abstract boolean m_5833_();
    /** Forge: getBlockReach */ public double getBlockReach() { return m_7500_() ? 5.0 : 4.5; }
    /** displayClientMessage */ public void m_5661_(Component message, boolean actionBar) { }
    /** onUpdateAbilities */ public void m_6885_() { }
    /** playNotifySound */ public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { }
    /** getStandingEyeHeight */
    @Override protected float m_6380_(net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions dims) {
        return switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            case SLEEPING -> 0.2F;
            default -> 1.62F;
        };
    }
    /**
     * Sprinting is ignored here, while in the real player it doubles flying speed and raises the
     * non-flying value slightly.
     */
    @Override protected float getFlyingSpeed() { return abilities.f_35935_ ? abilities.m_35942_() : 0.02F; }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.m_8020_(40);
            case FEET -> inventory.m_8020_(36);
            case LEGS -> inventory.m_8020_(37);
            case CHEST -> inventory.m_8020_(38);
            case HEAD -> inventory.m_8020_(39);
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.m_6836_(40, stack);
            case FEET -> inventory.m_6836_(36, stack);
            case LEGS -> inventory.m_6836_(37, stack);
            case CHEST -> inventory.m_6836_(38, stack);
            case HEAD -> inventory.m_6836_(39, stack);
        }
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();
        super.m_8119_();
        if (!m_9236_().f_46443_) foodData.m_38710_(this);
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (abilities.f_35935_ && !m_20159_()) {
            double y = m_20184_().f_82480_;
            super.m_7023_(input);
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_, y * 0.6, v.f_82481_);
            m_183634_();
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        // Two damage names are checked here, while the real player checks the
        // bypasses-invulnerability damage type tag.
        if (abilities.f_35934_ && !"outOfWorld".equals(source.m_19385_()) && !"genericKill".equals(source.m_19385_())) return false;
        if (m_21224_()) return false;
        // Exhaustion is added before super decides whether the hit lands, while the real player
        // adds it only when damage is applied. The real player also scales difficulty-dependent
        // damage, which is skipped here.
        foodData.m_38703_(source.m_19377_());
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (abilities.f_35936_) return false;
        return super.m_142535_(distance, multiplier, source);
    }

    /** eat: fills the food bar, then the living entity's eating. */
    @Override
    public ItemStack m_5584_(Level level, ItemStack stack) {
        // No burp sound plays and no stat is awarded, unlike the real eat.
        foodData.m_38712_(stack.m_41720_(), stack, this);
        if (abilities.f_35937_) {
            ItemStack copy = stack.m_41777_();
            super.m_5584_(level, copy);
            return stack;
        }
        return super.m_5584_(level, stack);
    }

    /** attack: hits the target with the player's attack damage (no criticals, sweeps or enchantments). */
    public void m_5706_(net.minecraft.world.entity.Entity target) {
        // No Forge attack event is posted and the attack cooldown is ignored.
        target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** drop: throws the stack forward; Forge's ItemTossEvent can cancel it. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        captureDrops(new java.util.ArrayList<>());
        ItemEntity item = m_7197_(stack, false, includeThrowerName);
        captureDrops(null);
        if (item == null) return null;
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) return null;
        m_9236_().m_7967_(item);
        return item;
    }

    /** drop: makes the item entity, around the player or thrown forward (a ServerPlayer adds it to the level or the capture). */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) item.m_32052_(m_20148_());
        if (dropAround) {
            float f = m_217043_().m_188501_() * 0.5F, a = m_217043_().m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            // The item is thrown straight along the look vector, while the real player adds a
            // small random spread.
            item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0, 0.1, 0));
        }
        return item;
    }

    /** dropEquipment: the whole inventory. */
    @Override protected void m_5907_() { inventory.m_36071_(); }

    /** giveExperiencePoints */
    public void m_6756_(int points) {
        // No Forge experience-change event is posted and the score is not raised, unlike the real
        // method.
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, f_36079_ + points);
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * m_36323_();
            if (f_36078_ > 0) { f_36078_--; f_36080_ = 1.0F + f / m_36323_(); }
            else { f_36078_ = 0; f_36080_ = 0.0F; }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            f_36078_++;
            f_36080_ /= m_36323_();
        }
    }
    /** getXpNeededForNextLevel */
    public int m_36323_() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    @Override public void m_7380_(CompoundTag tag) {
        // Only these fields are saved, while the real player also saves abilities, ender chest
        // contents, score and the rest of the food data.
        super.m_7380_(tag);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128347_("XpP", f_36080_);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("foodLevel", foodData.m_38702_());
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = (float) tag.m_128459_("XpP");
        inventory.m_36035_(tag.m_128437_("Inventory", net.minecraft.nbt.Tag.TAG_COMPOUND));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        if (tag.m_128441_("foodLevel")) foodData.m_38705_(tag.m_128451_("foodLevel"));
    }

    // ---- Mojang names called by the mod's book code ----
    /** Mojang name of m_150109_. */ public Inventory getInventory() { return m_150109_(); }
    /** Mojang name of m_36176_. */ @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return m_36176_(stack, includeThrowerName); }
}
