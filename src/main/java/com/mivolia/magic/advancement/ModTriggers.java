package com.mivolia.magic.advancement;

import net.minecraft.advancements.CriteriaTriggers;

/**
 * 成就触发器注册。在主类里 {@link #register} 一次。
 *
 * <p>所有成就共用这一个触发器，区分靠事件 id——触发方传的 id 和成就 json 里写的 id 一致才会触发。<br>
 * id 常量集中在 {@link AdvancementService}。</p>
 */
public final class ModTriggers {

    /**
     * This is the single shared instance. Advancement json must name moonlight_magic:event as its
     * trigger.
     */
    public static final MoonlightTrigger EVENT = new MoonlightTrigger();

    private ModTriggers() {
    }

    public static void register() {
        CriteriaTriggers.m_10595_(EVENT);//注册到原版触发器表
    }
}
