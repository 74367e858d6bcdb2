// Stand-in for Minecraft 1.20.1's SoundType (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

/** Sounds are no-ops in the stand-in: a sound type only keeps its volume and pitch. */
public class SoundType {
    /** GRASS */ public static final SoundType f_56740_ = new SoundType(1.0F, 1.0F);
    /** STONE */ public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F);
    /** DECORATED_POT */ public static final SoundType f_271215_ = new SoundType(1.0F, 1.0F);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
