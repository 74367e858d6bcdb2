/*
 * Defines one advancement criterion type, registered under moonlight_magic:event, whose instances
 * each carry a single event id. Loading an advancement parses that id from json into an Instance;
 * trigger passes a predicate that tests each instance against the given id, and saving writes the
 * id back under the same key.
 */
package com.mivolia.magic.advancement;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;

/**
 * 月光成就触发器：按事件 id 触发成就，不必为每条成就单独注册一个触发器。
 *
 * <p>用法：{@code EVENT.trigger(player, "事件id")}——比如 {@code EVENT.trigger(player, "awakened")}。
 * 成就 json 里写同一个事件 id 来接住它；id 不被校验，写错不会崩，只是那条成就不会亮。
 * json 里 event 为空的成就对任何事件都会触发。</p>
 */
public class MoonlightTrigger extends SimpleCriterionTrigger<MoonlightTrigger.Instance> {

    /**
     * An advancement json names this id as its trigger value to reach this class.
     */
    public static final ResourceLocation ID = new ResourceLocation("moonlight_magic", "event");

    @Override
    public ResourceLocation m_7295_() {
        return ID;
    }

    @Override
    protected Instance m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context) {
        // 有的成就 json 把条件包了一层叫 "conditions"，有的不包（一平铺）——两种都照顾到。
        JsonObject source = (json.has("conditions") && json.get("conditions").isJsonObject())
                ? json.getAsJsonObject("conditions") : json;
        // A missing event key yields an empty id rather than an error.
        String event = GsonHelper.m_13851_(source, "event", "");
        return new Instance(event, player);
    }

    /** 广播事件：事件 id 匹配的成就条件被触发。 */
    public void trigger(ServerPlayer player, String event) {
        this.m_66234_(player, instance -> instance.matches(event));
    }

    public static class Instance extends AbstractCriterionTriggerInstance {

        private final String event;

        public Instance(String event, ContextAwarePredicate player) {
            super(ID, player);
            this.event = event;
        }

        public boolean matches(String other) {
            // Exact, case-sensitive comparison, so "Cast_Move" does not match "cast_move".
            return this.event.isEmpty() || this.event.equals(other);
        }

        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = super.m_7683_(context);
            // Writes the id under the same event key the parser reads, so a saved instance parses
            // back to the same id.
            json.addProperty("event", this.event);
            return json;
        }
    }
}
