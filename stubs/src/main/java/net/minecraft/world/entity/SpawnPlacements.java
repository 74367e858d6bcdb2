// Stand-in for Minecraft 1.20.1's SpawnPlacements (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.util.TriPredicate;

public class SpawnPlacements {
    /**
     * Where a type may spawn. Forge makes this enum extensible ({@link #create}); Java enums can't grow at run time,
     * so the stand-in is a class with the vanilla values as constants.
     */
    public static final class Type {
        public static final Type ON_GROUND = new Type("ON_GROUND", (level, pos, type) -> {
            BlockPos below = pos.m_7495_();
            // Only collision shapes are tested here. Vanilla's ON_GROUND also checks that the
            // block below is a valid spawn, and rejects fluids and redstone sources. It allows
            // non-full shapes at the feet, where this stub needs empty ones.
            return !level.m_8055_(below).m_60812_(level, below).m_83281_()
                    && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                    && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_();
        });

        private final String name;
        private final TriPredicate<LevelReader, BlockPos, EntityType<?>> predicate;

        private Type(String name, TriPredicate<LevelReader, BlockPos, EntityType<?>> predicate) {
            this.name = name;
            this.predicate = predicate;
        }

        /** Forge: create */
        public static Type create(String name, TriPredicate<LevelReader, BlockPos, EntityType<?>> predicate) { return new Type(name, predicate); }

        /** Forge: canSpawnAt */
        public boolean canSpawnAt(LevelReader level, BlockPos pos, EntityType<?> type) { return predicate.test(level, pos, type); }

        public String name() { return name; }

        @Override public String toString() { return name; }
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        /** test */ boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
