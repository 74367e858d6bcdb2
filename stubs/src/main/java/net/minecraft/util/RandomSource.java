// Stand-in for Minecraft 1.20.1's RandomSource (host), not the real class: only the members this mod uses.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */ static RandomSource m_216327_() { return new JavaRandom(new Random()); }
    /** create */ static RandomSource m_216335_(long seed) { return new JavaRandom(new Random(seed)); }

    /** nextInt */ int m_188503_(int bound);
    /** nextFloat */ float m_188501_();
    /** nextDouble */ double m_188500_();

    /** Plain RandomSource over java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random random;
        JavaRandom(Random random) { this.random = random; }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
    }
}
