/*
 * Holds the mod's fixed identity strings. MOD_ID namespaces the ResourceLocations built by
 * UndyingStoneModel and UndyingStoneRenderer, and the private constructor always throws.
 */
package com.mivolia.magic.common;

/**
 * 模组身份信息：模组名、ID、描述等纯字面量。
 */
public final class MoonlightMagic {

    private MoonlightMagic() {
        throw new AssertionError("No instances.");
    }

    public static final String MOD_ID = "moonlight_magic";

    /** 模组显示名。 */
    public static final String MOD_NAME = "月光魔法";

    /** 模组简介。 */
    public static final String MOD_DESCRIPTION = "一个以月光为主题的魔法模组。";

    /** 模组作者。 */
    public static final String MOD_AUTHORS = "Example_Author";

    /** 许可证 SPDX 标识。 */
    public static final String MOD_LICENSE = "MIT";
}
