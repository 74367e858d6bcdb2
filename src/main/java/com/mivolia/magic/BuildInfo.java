/*
 * Holds fixed version strings; the mod constructor logs VERSION and MINECRAFT_VERSION at load.
 */
package com.mivolia.magic;

/**
 * 构建版本常量。
 */
public final class BuildInfo {

    public static final String VERSION = "1.1.2";

    public static final String MINECRAFT_VERSION = "1.20.1";

    public static final String FORGE_VERSION = "47.4.0";

    private BuildInfo() {
    }
}
