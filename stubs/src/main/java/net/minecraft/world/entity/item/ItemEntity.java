// Stand-in for Minecraft 1.20.1's ItemEntity (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls, ages out after five minutes, and goes into a touching player's inventory once its pick-up delay is over. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    @Nullable private UUID thrower;
    /** Forge: lifespan */ public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        m_146922_(f_19796_.m_188501_() * 360.0F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.m_213780_().m_188500_() * 0.2 - 0.1, 0.2, level.m_213780_().m_188500_() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    @Override protected void m_8097_() { }

    /** getItem */ public ItemStack m_32055_() { return item; }
    /** setItem */ public void m_32045_(ItemStack stack) { this.item = stack; }
    /** getAge */ public int m_32059_() { return age; }
    /** hasPickUpDelay */ public boolean m_32063_() { return pickupDelay > 0; }
    /** setDefaultPickUpDelay */ public void m_32060_() { pickupDelay = 10; }
    /** setPickUpDelay */ public void m_32010_(int ticks) { pickupDelay = ticks; }
    /** setThrower */ public void m_32052_(@Nullable UUID thrower) { this.thrower = thrower; }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        // Unlike the real tick, nothing floats in water or lava and nearby dropped stacks never
        // merge.
        m_6478_(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98, v.f_82481_ * friction);
        if (m_20096_() && m_20184_().f_82480_ < 0) m_20256_(m_20184_().m_82542_(1.0, -0.5, 1.0));
        if (age != -32768) age++;
        if (m_9236_().f_46443_) return;
        if (age >= lifespan) { m_146870_(); return; }
        // In the real game players pick up items from their own tick, but here each item scans for
        // players in its box instead.
        for (Player player : m_9236_().m_45976_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) m_6123_(player);
    }

    /** playerTouch: the stack goes into the player's inventory once the pick-up delay is over. */
    public void m_6123_(Player player) {
        // Unlike the real playerTouch, no Forge pick-up event is posted, any intended owner is
        // ignored and no pick-up animation plays.
        if (m_9236_().f_46443_ || pickupDelay != 0 || !player.m_6084_() || player.m_5833_()) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
        thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) m_146870_();
    }
}
