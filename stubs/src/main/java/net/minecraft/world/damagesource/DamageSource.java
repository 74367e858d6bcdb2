// Stand-in for Minecraft 1.20.1's DamageSource (host), not the real class: only the members this mod uses.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * A damage type with its causing and direct entity. Tag membership ({@link #m_269533_}) comes from a fixed
 * table of the vanilla damage types by message id (the stand-in loads no tag JSON).
 */
public class DamageSource {
    private static final Set<String> FIRE = Set.of("inFire", "onFire", "lava", "hotFloor", "fireball", "unattributedFireball");
    private static final Set<String> KILL = Set.of("outOfWorld", "genericKill");
    private static final Map<String, Set<String>> TAGS = Map.of(
            "bypasses_invulnerability", KILL,
            "bypasses_armor", Set.of("inWall", "cramming", "drown", "starve", "fall", "flyIntoWall", "outOfWorld", "genericKill",
                    "magic", "indirectMagic", "wither", "dragonBreath", "freeze", "sonic_boom", "outsideBorder", "dryout"),
            "bypasses_resistance", KILL,
            "bypasses_effects", Set.of("starve"),
            "is_fire", FIRE,
            "is_fall", Set.of("fall", "stalagmite"),
            "is_freezing", Set.of("freeze"),
            "is_projectile", Set.of("arrow", "trident", "mobProjectile", "fireball", "unattributedFireball", "witherSkull", "thrown"),
            "is_explosion", Set.of("explosion", "explosion.player", "fireworks", "badRespawnPoint"));

    private final DamageType type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;

    DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type.m_203334_(), directEntity, causingEntity);
    }

    /** getEntity */ @Nullable public Entity m_7639_() { return causingEntity; }
    /** getDirectEntity */ @Nullable public Entity m_7640_() { return directEntity; }
    /** getMsgId */ public String m_19385_() { return type.msgId(); }
    /** getFoodExhaustion */ public float m_19377_() { return type.exhaustion(); }
    /** isCreativePlayer */ public boolean m_269279_() { return causingEntity instanceof Player player && player.m_150110_().f_35937_; }
    /** is(TagKey) */ public boolean m_269533_(TagKey<DamageType> tag) {
        // Only the tag's path is looked up, so registry and namespace are ignored; a path missing
        // from the table gives false.
        Set<String> members = TAGS.get(tag.location().m_135815_());
        return members != null && members.contains(type.msgId());
    }

    @Override
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
