// Stand-in for Minecraft 1.20.1's DamageSources (host), not the real class: only the members this mod uses.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the vanilla damage sources (plain DamageTypes by message id; the registry is not read). */
public class DamageSources {
    private static final DamageType MAGIC = new DamageType("magic", 0.0F);
    private static final DamageType INDIRECT_MAGIC = new DamageType("indirectMagic", 0.0F);
    private static final DamageType PLAYER_ATTACK = new DamageType("player", 0.1F);
    private static final DamageType MOB_ATTACK = new DamageType("mob", 0.1F);
    private static final DamageType FREEZE = new DamageType("freeze", 0.0F);
    private static final DamageType FALL = new DamageType("fall", 0.0F);
    private static final DamageType ON_FIRE = new DamageType("onFire", 0.0F);
    private static final DamageType STARVE = new DamageType("starve", 0.0F);
    private static final DamageType EXPLOSION = new DamageType("explosion", 0.1F);
    private static final DamageType OUT_OF_WORLD = new DamageType("outOfWorld", 0.0F);
    private static final DamageType GENERIC_KILL = new DamageType("genericKill", 0.0F);

    /**
     * The registry access is ignored. The game looks each damage type up in it and keeps one
     * shared source for argument-free kinds such as magic. Here every call to source builds a new
     * source from the fixed types above.
     */
    public DamageSources(RegistryAccess registryAccess) {
    }

    private static DamageSource source(DamageType type) { return new DamageSource(type, null, null); }

    /** magic */ public DamageSource m_269425_() { return source(MAGIC); }
    /** indirectMagic */ public DamageSource m_269104_(Entity direct, @Nullable Entity causing) { return new DamageSource(INDIRECT_MAGIC, direct, causing); }
    /** playerAttack */ public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    /** mobAttack */ public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    /** freeze */ public DamageSource m_269109_() { return source(FREEZE); }
    /** fall */ public DamageSource m_268989_() { return source(FALL); }
    /** onFire */ public DamageSource m_269387_() { return source(ON_FIRE); }
    /** starve */ public DamageSource m_269064_() { return source(STARVE); }
    /** fellOutOfWorld */ public DamageSource m_269341_() { return source(OUT_OF_WORLD); }
    /** genericKill */ public DamageSource m_287172_() { return source(GENERIC_KILL); }
    /** explosion */ public DamageSource m_269093_(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(EXPLOSION, direct, causing); }
}
