/*
 * Gathers the event id strings that advancement json files listen for and forwards each grant to
 * the one shared trigger. A call such as grant(player, CAST_FLIGHT) hands "cast_flight" to
 * ModTriggers.EVENT, whose instances compare it with the id parsed from each json by exact string
 * equality, so spelling and case must match the file.
 */
package com.mivolia.magic.advancement;

import net.minecraft.server.level.ServerPlayer;

/**
 * 成就服务：事件 id 常量和授予入口。用法：
 * {@code AdvancementService.grant(player, AdvancementService.XXX)}
 *
 * <p>事件 id 不被校验，写错不会报错，对应的成就只是永远不会触发——请只用这里的常量。<br>
 * 触发器本身见 {@link ModTriggers#EVENT}。</p>
 */
public final class AdvancementService {

    /**
     * Each value is its constant's name in lowercase, e.g. CAST_HARVEST_SPRITE holds
     * "cast_harvest_sprite", which makes a constant easy to find from the id written in a json.
     */
    public static final String AWAKENED = "awakened";
    public static final String WAND_SUMMONED = "wand_summoned";
    public static final String FIRST_SPELL = "first_spell";

    // 施法记录
    public static final String CAST_MOONLIGHT_GLOW = "cast_moonlight_glow";
    public static final String CAST_MOVE = "cast_move";
    public static final String CAST_SHADOW_CLONE = "cast_shadow_clone";
    public static final String CAST_SHED = "cast_shed";
    public static final String CAST_FLIGHT = "cast_flight";
    public static final String CAST_HARVEST_SPRITE = "cast_harvest_sprite";
    public static final String CAST_NANNY_SPRITE = "cast_nanny_sprite";
    public static final String CAST_HEALING_SPRITE = "cast_healing_sprite";
    public static final String CAST_GUARDIAN_SPRITE = "cast_guardian_sprite";

    public static final String FIRST_THREAD = "first_thread";
    public static final String FIRST_WEAVE = "first_weave";
    public static final String CAST_MAGIC_HALO = "cast_magic_halo";

    public static final String DEFEAT_BLACK_FAIRY = "defeat_black_fairy";
    public static final String FIRST_DEPLETION = "first_depletion";
    public static final String ANOTHER_LIGHT = "another_light";
    public static final String LAST_PAGE = "last_page";

    public static final String DEFEAT_UNDYING_STONE = "defeat_undying_stone";
    public static final String OPEN_CRATER_DOOR = "open_crater_door";
    public static final String DEFEAT_CRACKED_JAR = "defeat_cracked_jar";
    public static final String OPEN_OBSERVATORY_DOOR = "open_observatory_door";

    public static final String MOON_CELLAR = "moon_cellar";

    public static final String APPRENTICE = "apprentice";
    public static final String INTERN = "intern";

    // 足迹记录
    public static final String TRACE_CRATER = "trace_crater";
    public static final String TRACE_OBSERVATORY = "trace_observatory";
    public static final String TRACE_CAMP = "trace_camp";
    public static final String TRACE_BURNT_RING = "trace_burnt_ring";

    private AdvancementService() {
    }

    /** 触发一条成就事件。 */
    public static void grant(ServerPlayer player, String event) {
        // The ServerPlayer parameter keeps calls on the server side; nothing is checked here, so
        // the id goes straight to each listening instance's matches test.
        ModTriggers.EVENT.trigger(player, event);
    }
}
