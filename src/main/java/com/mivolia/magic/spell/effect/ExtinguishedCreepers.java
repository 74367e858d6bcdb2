/*
 * Keeps a creeper from exploding: a boolean in its persistent data records the seal, and
 * preventExplosion strips every SwellGoal from its goal selector and winds back any swell already
 * under way. mark sets the flag and strips the goals at once. restoreIfMarked repeats the
 * stripping for a creeper that already carries the flag, because the goals are not saved together
 * with it.
 */
package com.mivolia.magic.spell.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Creeper;

/**
 * 消火炎封印的苦力怕：在实体的持久数据里记一个标记，并移除其膨胀目标。
 */
public final class ExtinguishedCreepers {

    /** 持久数据中的标记键。 */
    private static final String NBT_KEY = "moonlight_extinguished";

    private ExtinguishedCreepers() {
        throw new AssertionError("No instances.");
    }

    public static boolean isMarked(Creeper creeper) {
        // A missing key reads as false, so creepers that were never sealed need no entry.
        return creeper.getPersistentData().m_128471_(NBT_KEY);
    }

    /** 封印：打上标记，并当场移除膨胀目标、收回膨胀。 */
    public static void mark(Creeper creeper) {
        creeper.getPersistentData().m_128379_(NBT_KEY, true);
        preventExplosion(creeper);
    }

    /**
     * 已带标记的苦力怕重新移除膨胀目标——目标不随标记一起保存。
     */
    public static void restoreIfMarked(Creeper creeper) {
        if (isMarked(creeper)) {
            preventExplosion(creeper);
        }
    }

    private static void preventExplosion(Creeper creeper) {
        // 移除所有 SwellGoal；先收集再移除，避免遍历时修改集合。
        List<SwellGoal> swell = new ArrayList<>();
        for (WrappedGoal wrapped : creeper.f_21345_.m_148105_()) {
            if (wrapped.m_26015_() instanceof SwellGoal swellGoal) {
                swell.add(swellGoal);
            }
        }
        for (SwellGoal swellGoal : swell) {
            creeper.f_21345_.m_25363_(swellGoal);
        }
        // 正在膨胀的，收回去。
        if (creeper.m_32310_() > 0) {
            creeper.m_32283_(-1);
        }
    }
}
