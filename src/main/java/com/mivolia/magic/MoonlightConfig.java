/*
 * Builds one COMMON config spec in a static initializer and exposes its two harvest-sprite values
 * through static getters; the mod constructor registers the spec, and the getters return whatever
 * Forge has loaded into it.
 */
package com.mivolia.magic;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 模组配置（COMMON 类型）。
 *
 * <p>默认值直接可用，不改配置功能也全正常。</p>
 */
public final class MoonlightConfig {

    public static final ForgeConfigSpec SPEC;

    // ===== 丰收精灵（中级 · 召唤类） =====
    private static final ForgeConfigSpec.IntValue SPRITES_PER_PLAYER;
    private static final ForgeConfigSpec.BooleanValue FORCE_LOAD_SPRITE_CHUNKS;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // push opens the harvest_sprite section so both keys sit under it; the later pop must
        // close it before build is called.
        b.comment("丰收精灵（中级 · 召唤类）").push("harvest_sprite");
        // A value in the file outside 1 to 64 fails the range check, and with no file the default
        // 8 is used.
        SPRITES_PER_PLAYER = b
                .comment("每位玩家同时最多能有几只丰收精灵。",
                        "每只精灵会强制加载它所在的区块（见下一项），所以这个数字就是",
                        "「每位玩家最多钉住几个区块」—— 调大之前先想想服务器。",
                        "默认 8（玩家 2026-10 定）。")
                .defineInRange("sprites_per_player", 8, 1, 64);
        FORCE_LOAD_SPRITE_CHUNKS = b
                .comment("为丰收精灵强制加载它所在的区块（默认 true）。",
                        "开着：玩家走远了精灵照样干活（玩家要的就是这个）。",
                        "关掉：只有附近有人在时它才 tick，服务器最省。")
                .define("force_load_sprite_chunks", true);
        b.pop();

        SPEC = b.build();
    }

    private MoonlightConfig() {
        throw new AssertionError("No instances.");
    }

    /** 每位玩家的丰收精灵上限。 */
    public static int spritesPerPlayer() {
        return SPRITES_PER_PLAYER.get();
    }

    /** 丰收精灵是否强制加载所在区块。 */
    public static boolean forceLoadSpriteChunks() {
        return FORCE_LOAD_SPRITE_CHUNKS.get();
    }
}
