package com.mivolia.magic.common.spell;

/** Pure cost math for rain-dispel. */
public final class DispelCost {

    private DispelCost() {
        throw new AssertionError("No instances.");
    }

    public static final long BASE = 5L;
    public static final long PER_EFFECT = 15L;
    public static final long PER_PROJECTILE = 8L;
    /**
     * The cap applies to the sum only. The floor is BASE = 5 for a plain sweep and BASE + SHIELD =
     * 45 with the shield.
     */
    public static final long MAX_PER_CAST = 300L;

    /** Extra cost per cast while the caster holds the kill-shield, on top of BASE. */
    public static final long SHIELD = 40L;

    /** Per cloud collapsed. */
    public static final long PER_CLOUD = 10L;

    /** Per weed cleared. */
    public static final long PER_WEED = 1L;

    /** Cost of the dispelled effects. */
    public static long forEffects(int effects) {
        // A zero or negative count adds nothing; it never lowers the total. The same holds for
        // projectiles, clouds and weeds.
        if (effects <= 0) return 0L;
        // The int count widens to long before multiplying, so the product cannot overflow int.
        return effects * PER_EFFECT;
    }

    /** Cost of the dispelled projectiles. */
    public static long forProjectiles(int projectiles) {
        if (projectiles <= 0) return 0L;
        return projectiles * PER_PROJECTILE;
    }

    /** Base + effects + projectiles, capped. (clouds/weeds default 0.) */
    public static long total(int effects, int projectiles) {
        return total(effects, projectiles, 0, 0);
    }

    /** Base + effects + projectiles + clouds + weeds, capped at
     *  {@link #MAX_PER_CAST}. The full sweep cost. */
    public static long total(int effects, int projectiles, int clouds, int cleared) {
        // For example, 2 effects and 1 projectile cost 5 + 30 + 8 = 43. Twenty effects would cost
        // 305 and are capped to 300.
        long raw = BASE + forEffects(effects) + forProjectiles(projectiles)
                + forClouds(clouds) + forWeeds(cleared);
        return Math.min(MAX_PER_CAST, raw);
    }

    /** Cloud cost only. */
    public static long forClouds(int clouds) {
        if (clouds <= 0) return 0L;
        return clouds * PER_CLOUD;
    }

    /** Weed cost only. */
    public static long forWeeds(int weeds) {
        if (weeds <= 0) return 0L;
        return weeds * PER_WEED;
    }

    /** Base + shield upkeep + effects + projectiles, capped. (clouds/weeds default 0.) */
    public static long totalWithShield(int effects, int projectiles) {
        return totalWithShield(effects, projectiles, 0, 0);
    }

    /** As {@link #totalWithShield(int, int)}, with clouds + weeds too. */
    public static long totalWithShield(int effects, int projectiles, int clouds, int cleared) {
        // Even an empty sweep costs 45 here. Twelve effects cost 45 + 180 = 225; seventeen effects
        // reach the 300 cap.
        return Math.min(MAX_PER_CAST,
                BASE + SHIELD + forEffects(effects) + forProjectiles(projectiles)
                        + forClouds(clouds) + forWeeds(cleared));
    }

    /** Is this sweep worth spending moonsilver on? Requires something to
     *  destroy / intercept OR something to clear (clouds or weeds). */
    public static boolean worthwhile(int effects, int projectiles, int clearedThings) {
        // Any single positive count is enough. The BASE charge alone never makes a sweep
        // worthwhile.
        return effects > 0 || projectiles > 0 || clearedThings > 0;
    }

    /** Two-arg form, with nothing cleared. */
    public static boolean worthwhile(int effects, int projectiles) {
        return worthwhile(effects, projectiles, 0);
    }
}
