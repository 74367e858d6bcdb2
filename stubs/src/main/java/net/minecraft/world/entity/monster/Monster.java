// Stand-in for Minecraft 1.20.1's Monster (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    /** createMonsterAttributes */
    public static AttributeSupplier.Builder m_33035_() { return Mob.m_21552_().m_22266_(Attributes.f_22281_); }

    /** checkMonsterSpawnRules: at night (the stand-in has no light levels), on a block with a collision shape. */
    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // The real rule checks light and refuses peaceful difficulty, not daytime.
        if (level instanceof Level l && l.m_46461_() && spawnType != MobSpawnType.SPAWNER) return false;
        BlockPos below = pos.m_7495_();
        return spawnType == MobSpawnType.SPAWNER || !level.m_8055_(below).m_60812_(level, below).m_83281_();
    }
}
