/*
 * A Mob that stays fixed and unhurt: it has no gravity, ignores movement input, has no goals and
 * is immune to every damage source. Right-clicking it on the server sends the player the next line
 * from SpriteScene, chosen by how many answers this sprite has given so far. A separate fade value
 * is synced and kept between 0 and 100.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.story.SpriteScene;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** 말을 걸면 대사를 차례로 들려주는, 움직이지 않고 다치지 않는 월광 정령. */
public class MoonlightSpriteEntity extends Mob {
    private static final EntityDataAccessor<Integer> DATA_FADE =
            SynchedEntityData.m_135353_(MoonlightSpriteEntity.class, EntityDataSerializers.f_135028_);
    private int answered;

    public MoonlightSpriteEntity(EntityType<? extends MoonlightSpriteEntity> type, Level level) {
        super(type, level);
        m_20242_(true); f_19794_ = true;
        f_21364_ = 0; m_20331_(true); m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The second attribute is set to 0; the first is set to 20.
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_FADE, 0);
    }
    /**
     * No goals are registered, so the sprite has no AI behaviour.
     */
    @Override protected void m_8099_() {}
    @Override public void m_7023_(Vec3 movement) {}
    /**
     * The super method is not called, so this override does only the air refill.
     */
    @Override public void m_8107_() {
        if (!m_9236_().f_46443_) {
            // 숨이 줄지 않도록 매 틱 공기를 최대로 채운다.
            m_20301_(m_6062_());
        }
    }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5829_() { return false; }
    /**
     * Returns true for every source, making the sprite invulnerable to all of them.
     */
    @Override public boolean m_6673_(DamageSource source) { return true; }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override public boolean m_8023_() { return true; }
    @Override protected boolean m_8028_() { return false; }
    @Override protected boolean m_7341_(Entity vehicle) { return false; }
    @Override protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!m_9236_().f_46443_) {
            // The line is chosen by the current count, and the count then goes up; for example,
            // the third click sends answerFor(2).
            String answer = SpriteScene.answerFor(answered); answered++;
            player.m_5661_(Component.m_237115_(answer), false);
        }
        // Both sides return a success result, with the client-side flag passed along.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    public int fade() { return f_19804_.m_135370_(DATA_FADE); }
    /**
     * Clamps into 0..100, so 150 is stored as 100 and -5 as 0.
     */
    public void setFade(int fade) { f_19804_.m_135381_(DATA_FADE, Math.max(0, Math.min(100, fade))); }
}
