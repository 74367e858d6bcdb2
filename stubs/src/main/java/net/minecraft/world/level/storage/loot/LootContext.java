// Stand-in for Minecraft 1.20.1's LootContext (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    /** getRandom */
    public RandomSource m_230907_() {
        return random;
    }

}
