// Stand-in for Minecraft 1.20.1's ParticleTypes (host), not the real class: only the members this mod uses.
package net.minecraft.core.particles;

// Names marked ? are best guesses from where the mod shows them; the host draws no particles.
public class ParticleTypes {
    /** AMBIENT_ENTITY_EFFECT */ public static final SimpleParticleType f_123744_ = new SimpleParticleType(false);
    /** ANGRY_VILLAGER */ public static final SimpleParticleType f_123745_ = new SimpleParticleType(false);
    /** SMOKE? */ public static final SimpleParticleType f_123746_ = new SimpleParticleType(false);
    /** SQUID_INK? */ public static final SimpleParticleType f_123747_ = new SimpleParticleType(false);
    /** HAPPY_VILLAGER */ public static final SimpleParticleType f_123748_ = new SimpleParticleType(false);
    /** HEART */ public static final SimpleParticleType f_123750_ = new SimpleParticleType(false);
    /** ITEM_SNOWBALL? */ public static final SimpleParticleType f_123754_ = new SimpleParticleType(false);
    /** POOF? */ public static final SimpleParticleType f_123755_ = new SimpleParticleType(false);
    /** LAVA? */ public static final SimpleParticleType f_123756_ = new SimpleParticleType(false);
    /** LARGE_SMOKE? */ public static final SimpleParticleType f_123762_ = new SimpleParticleType(false);
    /** PORTAL? */ public static final SimpleParticleType f_123765_ = new SimpleParticleType(false);
    /** SOUL? */ public static final SimpleParticleType f_123771_ = new SimpleParticleType(false);
    /** CLOUD? */ public static final SimpleParticleType f_123790_ = new SimpleParticleType(false);
    /** CRIT? */ public static final SimpleParticleType f_123796_ = new SimpleParticleType(false);
    /** ENCHANTED_HIT? */ public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    /** EFFECT? */ public static final SimpleParticleType f_123799_ = new SimpleParticleType(false);
    /** ENCHANT? */ public static final SimpleParticleType f_123809_ = new SimpleParticleType(false);
    /** END_ROD */ public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
    /** EXPLOSION_EMITTER? */ public static final SimpleParticleType f_123812_ = new SimpleParticleType(false);
    /** EXPLOSION? */ public static final SimpleParticleType f_123813_ = new SimpleParticleType(false);
    /** SNOWFLAKE? */ public static final SimpleParticleType f_175821_ = new SimpleParticleType(false);
    /** GLOW? */ public static final SimpleParticleType f_175828_ = new SimpleParticleType(false);
    /** ELECTRIC_SPARK? */ public static final SimpleParticleType f_175830_ = new SimpleParticleType(false);
}
