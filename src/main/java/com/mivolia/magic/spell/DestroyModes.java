/*
 * Keeps each player's destroy selection shape and left-click mode in two concurrent maps keyed by
 * UUID. Every read and write passes through the lists the given spell level allows. A stored
 * choice the level no longer permits reads as SINGLE or HAND, without rewriting the map, and
 * forget drops both entries.
 */
package com.mivolia.magic.spell;

import com.mivolia.magic.common.spell.DestroyRules;
import com.mivolia.magic.common.spell.SpellLevel;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * 每个玩家的毁灭法术选区形态与左键档，读写时都按法术等级钳制。
 */
public final class DestroyModes {

    /** 选的是哪种大小的区。只认本等级允许的形态。 */
    private static final Map<UUID, DestroyRules.Mode> SHAPES = new ConcurrentHashMap<>();
    /** 左键档（精准采集 / 白名单编辑也由它决定）。 */
    private static final Map<UUID, DestroyRules.LeftMode> LEFT = new ConcurrentHashMap<>();

    private DestroyModes() {
        throw new AssertionError("No instances.");
    }

    public static DestroyRules.Mode shapeOf(ServerPlayer caster, SpellLevel level) {
        // A player with no stored shape gets null here, which clampShape turns into SINGLE.
        return clampShape(SHAPES.get(caster.m_20148_()), level);
    }

    /** 钳过的左键档：等级降了之后记着的档不再允许时退回默认。 */
    public static DestroyRules.LeftMode leftOf(ServerPlayer caster, SpellLevel level) {
        return clampLeft(LEFT.get(caster.m_20148_()), level);
    }

    /**
     * Silk touch comes from the clamped left mode, so it switches off as soon as the level stops
     * allowing that mode.
     */
    public static boolean silkOf(ServerPlayer caster, SpellLevel level) {
        return DestroyRules.isSilkTouch(leftOf(caster, level));
    }

    /** 右键是否用来编辑白名单。 */
    public static boolean editsWhitelist(ServerPlayer caster, SpellLevel level) {
        return DestroyRules.rightClickEditsWhitelist(leftOf(caster, level));
    }

    /** 记下请求的形态与左键档，两者都按等级钳制。 */
    public static void request(ServerPlayer caster, SpellLevel level,
                               DestroyRules.Mode shape, DestroyRules.LeftMode left) {
        // The values are clamped before storing, so a request above the caster's level is saved as
        // the default, not as what was asked.
        SHAPES.put(caster.m_20148_(), clampShape(shape, level));
        LEFT.put(caster.m_20148_(), clampLeft(left, level));
    }

    /**
     * After removal, both reads for this player return the defaults.
     */
    public static void forget(UUID playerId) {
        SHAPES.remove(playerId);
        LEFT.remove(playerId);
    }

    private static DestroyRules.Mode clampShape(DestroyRules.Mode wanted, SpellLevel level) {
        List<DestroyRules.Mode> allowed = DestroyRules.modesFor(level);
        return wanted != null && allowed.contains(wanted) ? wanted : DestroyRules.Mode.SINGLE;
    }

    private static DestroyRules.LeftMode clampLeft(DestroyRules.LeftMode wanted, SpellLevel level) {
        List<DestroyRules.LeftMode> allowed = DestroyRules.leftModesFor(level);
        return wanted != null && allowed.contains(wanted) ? wanted : DestroyRules.LeftMode.HAND;
    }
}
