/*
 * Drives spells on the server. castSelected, startChannel and stopChannel route a player's input
 * to begin or deactivate; those call the spell's SpellEffects hooks and keep the active set in
 * MoonlightPlayerData in step. tick takes the combined drain each player tick, shuts off spells on
 * empty energy, lost focus or a broken Move hold, then runs the remaining hooks. Learning,
 * upgrading, setting levels and forgetting check and spend enlightenment or moonlight power and
 * update dependent state. Most paths end with PlayerMoonlightHandler.sync so the client sees the
 * change.
 */
package com.mivolia.magic.spell;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.growth.EnlightenmentRules;
import com.mivolia.magic.common.rank.RankRules;
import com.mivolia.magic.common.spell.BookButtonRules;
import com.mivolia.magic.common.spell.ChargeRules;
import com.mivolia.magic.common.spell.FocusRules;
import com.mivolia.magic.common.spell.GlowRules;
import com.mivolia.magic.common.spell.MoveHeldRules;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.UpgradeCost;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.rank.RankService;
import com.mivolia.magic.spell.effect.GlowEffect;
import com.mivolia.magic.spell.effect.SpellEffects;
import com.mivolia.magic.spell.effect.SpriteLevelSync;
import com.mivolia.magic.story.StoryService;
import com.mivolia.magic.wand.WandService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * 法术的生命周期：选择、施放、持续型/引导型的开关与每刻结算、学习与升阶、启示与月光之力的发放。
 *
 * <p>这是 {@link SpellEffects} 各钩子（{@code activate}/{@code deactivate}/{@code tick}）唯一的调度者；
 * 蓄力（{@code tickCharge}）由 {@link SpellEffects#tickCharge} 驱动。</p>
 *
 * <ul>
 *   <li>瞬发型：{@link #castSelected} 直接调用 {@code activate}。蓄力型法术的 {@code activate}
 *       只开始蓄力并返回 false，释放时自行记剧情与启示。</li>
 *   <li>持续型（辉光、移动、收集、飞行）：右键开启，再右键关闭；移动开启后右键改为抓取/放开。</li>
 *   <li>引导型（再生长、生长、编织）：客户端按住右键时发 {@code CHANNEL_START}、松开发
 *       {@code CHANNEL_STOP}，见 {@link #startChannel}/{@link #stopChannel}。</li>
 * </ul>
 *
 * <p>改了玩家状态后都会 {@link PlayerMoonlightHandler#sync}；只收 {@code MoonlightPlayerData}
 * 的两个发放方法除外（调用方同步）。</p>
 */
public final class SpellService {

    private SpellService() {
        throw new AssertionError("No instances.");
    }

    // ============ 施放 ============

    /** 用法杖右键（或 {@code /moonlightmagic cast}）：施放、开关或操作当前选中的法术。 */
    public static void castSelected(ServerPlayer player, MoonlightPlayerData data) {
        // Missing or unawakened data ends the cast silently, as does a selected spell that is
        // unknown or unlearned.
        if (data == null || !data.isAwakened()) {
            return;
        }
        Spell spell = Spells.byId(data.selectedSpell()).orElse(null);
        if (spell == null || !data.knowsSpell(spell.id())) {
            return;
        }
        if (spell.isChanneled()) {
            // 引导型由 CHANNEL_START/STOP 驱动；同一次按键也会走到这里，不能重复开关。
            return;
        }
        // This applies only when the Glow spell is at a level where GlowRules allows fixed
        // placement; below that level, Shift+right-click toggles Glow as usual.
        if (spell == Spells.MOONLIGHT_GLOW && player.m_6144_() && GlowRules.canPlaceFixed(data.spellLevel(spell.id()))) {
            // 放置阶的 Shift+右键由客户端发 PLACE_LIGHT 放固定光，同一次按键不开关辉光。
            return;
        }
        // An active spell is toggled off, except Move, where right-click grabs or releases
        // instead.
        if (data.isSpellActive(spell.id())) {
            if (spell == Spells.MOVE) {
                moveWhileActive(player, data);
            } else {
                deactivate(player, data, spell, offMessage(spell));
            }
            return;
        }
        begin(player, data, spell);
    }

    /** 按住右键开始引导当前选中的引导型法术。客户端在法术未生效时每 10 刻重发一次。 */
    public static void startChannel(ServerPlayer player) {
        // Data comes from WandService here, not from the caller.
        MoonlightPlayerData data = WandService.getData(player);
        if (data == null || !data.isAwakened()) {
            return;
        }
        Spell spell = Spells.byId(data.selectedSpell()).orElse(null);
        // The already-active check makes the repeated start packets harmless: only a start that
        // arrives while the spell is inactive reaches begin.
        if (spell == null || !spell.isChanneled() || !data.knowsSpell(spell.id())
                || data.isSpellActive(spell.id())) {
            return;
        }
        begin(player, data, spell);
    }

    /** 松开右键：结束所有正在引导的法术（不提示）。 */
    public static void stopChannel(ServerPlayer player) {
        MoonlightPlayerData data = WandService.getData(player);
        if (data == null) {
            return;
        }
        // activeSpells returns a copy, so deactivating inside the loop does not disturb iteration.
        // Active spells that are not channeled stay on.
        for (Spell spell : activeSpells(data)) {
            if (spell.isChanneled()) {
                deactivate(player, data, spell, null);
            }
        }
    }

    /**
     * 启动一个法术：能量检查 → {@code activate} → 非瞬发的记为生效 → 剧情、启示、进度。
     */
    private static void begin(ServerPlayer player, MoonlightPlayerData data, Spell spell) {
        // Energy is checked before activate, so a spell the pool cannot start never runs its hook;
        // the warning is the only effect.
        if (!canStart(data, spell)) {
            warnNotEnoughEnergy(player);
            return;
        }
        if (!SpellEffects.of(spell).activate(player, data)) {
            // 蓄力型走这里：释放时自行结算。失败的施法也可能已改动能量。
            PlayerMoonlightHandler.sync(player, data);
            return;
        }
        // Instant spells never enter the active set, so they later get no tick or deactivate call.
        if (!spell.isInstant()) {
            data.activateSpell(spell.id());
        }
        // Charged spells skip the story hook and the enlightenment roll here because their release
        // does both; running them here as well would count the cast twice.
        if (!ChargeRules.isCharged(spell)) {
            StoryService.onCast(player, data);
            rollEnlightenment(player, data, spell);
        }
        if (spell == Spells.MOONLIGHT_GLOW) {
            AdvancementService.grant(player, AdvancementService.CAST_MOONLIGHT_GLOW);
        } else if (spell == Spells.MOVE) {
            AdvancementService.grant(player, AdvancementService.CAST_MOVE);
        }
        PlayerMoonlightHandler.sync(player, data);
    }

    /**
     * 启动所需能量：持续型按 {@link Spell#minimumEnergyToStart}；有每刻消耗的引导型（生长）
     * 至少要剩 1 点，否则刚开启就会因耗尽而关掉。
     */
    private static boolean canStart(MoonlightPlayerData data, Spell spell) {
        long capacity = data.pool().capacity();
        long needed = spell.minimumEnergyToStart(capacity);
        // Example: a spell with no start minimum but a positive per-tick drain needs 1 point. An
        // empty pool is therefore refused instead of starting and then shutting off on the first
        // tick.
        if (needed == 0L && spell.drainPerTick(capacity) > 0f) {
            needed = 1L;
        }
        return data.pool().canAfford(needed);
    }

    /** 移动已生效时右键：在"新目标"槽里再抓一个，否则放开选中的那个；什么都不抓着了就关掉。 */
    private static void moveWhileActive(ServerPlayer player, MoonlightPlayerData data) {
        // Read before the click changes anything. No selected held entity means this click tries
        // to grab, so a failed grab shows the nothing-to-move notice.
        boolean grabbing = MoveSpell.selectedHeld(data) == null;
        boolean grabbed = MoveSpell.rightClickWhileActive(player, data);
        if (grabbing && !grabbed) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.move_nothing"), true);
        }
        // Releasing the last held entity turns Move off with the usual off message, rather than
        // leaving it active with nothing held.
        if (!data.hasHeld()) {
            deactivate(player, data, Spells.MOVE, offMessage(Spells.MOVE));
            return;
        }
        PlayerMoonlightHandler.sync(player, data);
    }

    // ============ 关闭 ============

    /**
     * 关闭一个法术（若生效中）并调用其 {@code deactivate}；返回时 {@code isSpellActive} 必为 false。
     *
     * @param message 关闭时的动作栏提示；null = 不提示。只在法术确实关闭时显示。
     */
    public static void deactivate(ServerPlayer player, MoonlightPlayerData data, Spell spell, Component message) {
        if (data == null || spell == null) {
            return;
        }
        // false from deactivateSpell means the spell was not active. The hook and message are then
        // skipped, but sync still runs.
        if (data.deactivateSpell(spell.id())) {
            SpellEffects.of(spell).deactivate(player, data);
            if (message != null) {
                player.m_5661_(message, true);
            }
        }
        PlayerMoonlightHandler.sync(player, data);
    }

    /**
     * 关闭全部生效中的法术（下线、死亡、换维度、停服、重置时）。蓄力不在此清除。
     *
     * @param message 全部关闭后的动作栏提示；null = 静默
     */
    public static void stop(ServerPlayer player, MoonlightPlayerData data, Component message) {
        if (data == null) {
            return;
        }
        // Iterates over a copy because deactivateSpell removes ids from the set being walked. Ids
        // with no known spell are removed without a hook.
        for (String id : new ArrayList<>(data.activeSpells())) {
            if (data.deactivateSpell(id)) {
                Spells.byId(id).ifPresent(spell -> SpellEffects.of(spell).deactivate(player, data));
            }
        }
        if (message != null) {
            player.m_5661_(message, true);
        }
        PlayerMoonlightHandler.sync(player, data);
    }

    /** "某法术已关闭"。 */
    public static Component offMessage(Spell spell) {
        return Component.m_237110_("moonlight_magic.spell.off", Component.m_237115_(spell.translationKey()));
    }

    /** "月光不足"。 */
    public static Component notEnoughEnergy() {
        return Component.m_237115_("moonlight_magic.spell.not_enough_energy");
    }

    /** 在动作栏提示月光不足；调用方自行中止施法。 */
    public static void warnNotEnoughEnergy(ServerPlayer player) {
        player.m_5661_(notEnoughEnergy(), true);
    }

    // ============ 每刻 ============

    /**
     * 每个服务端玩家刻（END）：扣持续消耗、耗尽即关、专注与移动的维持条件，然后驱动各生效法术的
     * {@code tick}。遍历的是生效集合的副本——法术的 tick 可能关掉自己或别的法术。
     */
    public static void tick(ServerPlayer player, MoonlightPlayerData data) {
        // With nothing active, no drain is taken and no hooks run this tick.
        if (data == null || data.activeSpells().isEmpty()) {
            return;
        }
        List<Spell> active = activeSpells(data);
        long capacity = data.pool().capacity();

        // The drain of all active spells, each at its current level, is combined and taken from
        // the pool in one step.
        float drain = Spells.combinedDrain(active, capacity, data::spellLevel);
        if (drain > 0f) {
            data.pool().drainFractional(drain);
            if (data.pool().isEmpty()) {
                boolean depleted = false;
                // Once the pool is empty, only spells whose own drain is positive are shut off
                // with the not-enough notice; drain-free spells keep running. The story hook and
                // advancement fire only if at least one spell was shut off.
                for (Spell spell : active) {
                    if (Spells.combinedDrain(List.of(spell), capacity, data::spellLevel) > 0f) {
                        deactivate(player, data, spell, notEnoughEnergy());
                        depleted = true;
                    }
                }
                if (depleted) {
                    StoryService.onDepleted(player, data);
                    AdvancementService.grant(player, AdvancementService.FIRST_DEPLETION);
                }
            }
        }

        // The main-hand stack is read once. For each spell, FocusRules then decides whether
        // holding the wand and being the selected spell keep it running.
        boolean holdingWand = player.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get());
        for (Spell spell : active) {
            // The isSpellActive check skips spells the depletion step already turned off.
            if (FocusRules.requiresFocus(spell) && data.isSpellActive(spell.id())
                    && !FocusRules.maintainsFocus(holdingWand, spell.id().equals(data.selectedSpell()))) {
                deactivate(player, data, spell, offMessage(spell));
            }
        }

        // Move ends when MoveSpell.stillHeld reports that its hold can no longer be kept.
        if (data.isSpellActive(Spells.MOVE.id()) && !MoveSpell.stillHeld(player, data)) {
            deactivate(player, data, Spells.MOVE, offMessage(Spells.MOVE));
        }

        // Hooks run last, over the snapshot, and only for spells still active after the drain,
        // focus and Move checks, so a spell stopped this tick gets no tick call.
        for (Spell spell : active) {
            if (data.isSpellActive(spell.id())) {
                SpellEffects.of(spell).tick(player, data);
            }
        }
    }

    /** 生效法术的副本；不认识的 id（旧存档）顺手清掉。 */
    private static List<Spell> activeSpells(MoonlightPlayerData data) {
        List<Spell> spells = new ArrayList<>();
        // Unknown ids are deactivated in the data so they stop reappearing; iterating over a copy
        // keeps that removal from breaking the loop.
        for (String id : new ArrayList<>(data.activeSpells())) {
            Spell spell = Spells.byId(id).orElse(null);
            if (spell == null) {
                data.deactivateSpell(id);
            } else {
                spells.add(spell);
            }
        }
        return spells;
    }

    // ============ 选择、学习、升阶 ============

    /**
     * 选中法术。null 或 "" 取消选择（总是成功）。
     *
     * @return 不认识或没学会时 false
     */
    public static boolean select(ServerPlayer player, MoonlightPlayerData data, String spellId) {
        // Clearing the selection also drops any charge in progress.
        if (spellId == null || spellId.isEmpty()) {
            data.setSelectedSpell(null);
            if (data.isCharging()) {
                data.clearCharge();
            }
            PlayerMoonlightHandler.sync(player, data);
            return true;
        }
        Spell spell = Spells.byId(spellId).orElse(null);
        // Unknown or unlearned ids change nothing and skip the sync.
        if (spell == null || !data.knowsSpell(spell.id())) {
            return false;
        }
        // 换了法术，另一个法术的蓄力作废。
        if (data.isCharging() && !spell.id().equals(data.chargingSpell())) {
            data.clearCharge();
        }
        data.setSelectedSpell(spell.id());
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }

    /**
     * 花启示学会一个法术（法书按钮、{@code /moonlight learn}）。失败原因提示给玩家。
     *
     * @return 是否学会
     */
    public static boolean learn(ServerPlayer player, MoonlightPlayerData data, Spell spell) {
        if (spell == null) {
            return false;
        }
        if (!data.isAwakened()) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.learn_not_awakened"), false);
            return false;
        }
        if (data.knowsSpell(spell.id())) {
            player.m_5661_(Component.m_237110_("moonlight_magic.command.spell_already_known", name(spell)), false);
            return false;
        }
        if (!RankRules.canLearn(data.rank(), spell.tier())) {
            player.m_5661_(Component.m_237110_("moonlight_magic.book.rank_locked.tooltip",
                    name(spell),
                    Component.m_237115_(spell.tier().translationKey()),
                    Component.m_237115_(RankRules.requiredRankFor(spell.tier()).translationKey())), false);
            return false;
        }
        // Points are spent only after the awake, known and rank checks pass, so an earlier refusal
        // costs nothing. A failed spend reports the cost and the current points.
        long cost = MoonlightBalance.enlightenmentCostFor(spell);
        if (!data.enlightenment().spend(cost)) {
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.learn_not_enough_enlightenment",
                    name(spell), cost, data.enlightenment().points()), false);
            return false;
        }
        // The first-spell advancement, story hook and rank promotion all run before one final
        // sync, so the client gets them together.
        data.learnSpell(spell.id());
        player.m_5661_(Component.m_237110_("moonlight_magic.spell.learned", name(spell)), false);
        AdvancementService.grant(player, AdvancementService.FIRST_SPELL);
        StoryService.onSpellLearned(player, data);
        RankService.promoteIfReady(player, data);
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }

    /**
     * 花月光之力把已学会的法术升一阶；价格与法书按钮相同（{@link UpgradeCost#forNext}）。
     *
     * @return 是否升阶
     */
    public static boolean upgrade(ServerPlayer player, MoonlightPlayerData data, Spell spell) {
        if (spell == null) {
            return false;
        }
        if (!data.knowsSpell(spell.id())) {
            player.m_5661_(Component.m_237110_("moonlight_magic.command.spell_not_known", name(spell)), false);
            return false;
        }
        SpellLevel current = data.spellLevel(spell.id());
        if (!BookButtonRules.hasNextLevel(spell, current)) {
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.upgrade_maxed", name(spell)), false);
            return false;
        }
        // A negative cost from UpgradeCost.forNext is refused like an unaffordable one. Because ||
        // short-circuits, spend is not even called in that case.
        long cost = UpgradeCost.forNext(current, Spells.maxLevel(spell));
        if (cost < 0L || !data.moonlightPower().spend(cost)) {
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.upgrade_not_enough_power",
                    name(spell), cost, data.moonlightPower().points()), false);
            return false;
        }
        applyLevel(player, data, spell, current.next());
        return true;
    }

    /**
     * 直接设定已学会法术的阶（指令的 setlevel/downgrade），不花费。超过该法术最大阶时取最大阶。
     *
     * @return 阶是否改变
     */
    public static boolean setSpellLevel(ServerPlayer player, MoonlightPlayerData data, Spell spell, SpellLevel level) {
        if (spell == null || level == null) {
            return false;
        }
        if (!data.knowsSpell(spell.id())) {
            player.m_5661_(Component.m_237110_("moonlight_magic.command.spell_not_known", name(spell)), false);
            return false;
        }
        SpellLevel max = Spells.maxLevel(spell);
        // Example: a requested rank above the spell's maximum becomes the maximum. If that equals
        // the current level, nothing changes and the method returns false.
        SpellLevel target = level.rank() > max.rank() ? max : level;
        if (target == data.spellLevel(spell.id())) {
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.level_unchanged",
                    name(spell), Component.m_237115_(target.translationKey())), false);
            return false;
        }
        applyLevel(player, data, spell, target);
        return true;
    }

    /** 写入新阶并带动依赖它的状态：在场精灵的阶、移动可抓数量、晋阶检查。 */
    private static void applyLevel(ServerPlayer player, MoonlightPlayerData data, Spell spell, SpellLevel level) {
        data.setSpellLevel(spell.id(), level);
        SpriteLevelSync.push(player, spell, level);
        // Runs only when Move drops to a level that cannot hold several entities while more than
        // one is held.
        if (spell == Spells.MOVE && !MoveHeldRules.canHoldMultiple(level) && data.heldEntities().size() > 1) {
            // 降到只能抓一个：放开较早抓住的，只留最后一个。
            List<UUID> held = data.heldEntities();
            // subList excludes the last index, so every held entity except the most recent is
            // restored and its distance forgotten. The loop must finish before keepLastHeld
            // changes the list, because subList is a view of it.
            for (UUID id : held.subList(0, held.size() - 1)) {
                MoveSpell.restoreStale(player, id);
                data.forgetHeldDistance(id);
            }
            data.keepLastHeld();
            data.setSelectedHeldSlot(0); // 留下的那个是选中的，不是“新目标”格
            MoveSpell.clampSelection(player, data);
        }
        player.m_5661_(Component.m_237110_("moonlight_magic.spell.level_changed",
                name(spell), Component.m_237115_(level.translationKey())), false);
        RankService.promoteIfReady(player, data);
        PlayerMoonlightHandler.sync(player, data);
    }

    /**
     * 忘掉一个法术（生效中的先关掉）。
     *
     * @return 是否原本学会
     */
    public static boolean forget(ServerPlayer player, MoonlightPlayerData data, String spellId) {
        // A null id returns false without a sync.
        if (spellId == null) {
            return false;
        }
        Spell spell = Spells.byId(spellId).orElse(null);
        // Known spells go through deactivate so their hook runs; unknown ids are simply removed
        // from the active set.
        if (spell != null) {
            deactivate(player, data, spell, null);
        } else {
            data.deactivateSpell(spellId);
        }
        // A charge on this spell is dropped so no release can happen for a forgotten spell.
        if (data.isCharging() && spellId.equals(data.chargingSpell())) {
            data.clearCharge();
        }
        boolean removed = data.forgetSpell(spellId);
        PlayerMoonlightHandler.sync(player, data);
        return removed;
    }

    /**
     * 免费授予（觉醒时的初始法术）：不花费、不看阶级、不提示、不同步（调用方负责）。
     *
     * @return 是否新学会
     */
    public static boolean grantFree(ServerPlayer player, MoonlightPlayerData data, Spell spell) {
        // Returns the result of learnSpell, so an already known spell gives false.
        return spell != null && data.learnSpell(spell.id());
    }

    // ============ 启示与月光之力 ============

    /** 一次成功施法按几率（{@link EnlightenmentRules}）从该法术领悟启示；有所得就同步。 */
    public static void grantCastEnlightenment(ServerPlayer player, MoonlightPlayerData data, Spell spell) {
        if (data != null && spell != null && rollEnlightenment(player, data, spell)) {
            PlayerMoonlightHandler.sync(player, data);
        }
    }

    /** 掷一次施法启示，不同步。每个法术最多领悟 {@link MoonlightBalance#ENLIGHTENMENT_CAP_PER_SPELL} 点。 */
    private static boolean rollEnlightenment(ServerPlayer player, MoonlightPlayerData data, Spell spell) {
        // EnlightenmentRules receives the amount this spell has already given and a random float.
        // On refusal, neither counter changes.
        if (!EnlightenmentRules.grants(data.enlightenmentFrom(spell.id()), player.m_217043_().m_188501_())) {
            return false;
        }
        // The per-spell tally and the player's total rise by the same amount, so the next roll's
        // cap check sees this grant.
        data.addEnlightenmentFrom(spell.id(), MoonlightBalance.ENLIGHTENMENT_PER_CAST);
        data.enlightenment().gain(MoonlightBalance.ENLIGHTENMENT_PER_CAST);
        return true;
    }

    /** 加启示点（调用方同步）。 */
    public static void grantEnlightenmentPoints(MoonlightPlayerData data, long amount) {
        if (data != null) {
            data.enlightenment().gain(amount);
        }
    }

    /** 加月光之力（调用方同步）。 */
    public static void grantMoonlightPower(MoonlightPlayerData data, long amount) {
        if (data != null) {
            data.moonlightPower().gain(amount);
        }
    }

    // ============ 上线修复 ============

    /**
     * 上线时修复上次没收拾干净的东西（例如崩溃后）：月光辉光没在生效却还留着光方块就拆掉；
     * 移动没在生效却还记着被抓的实体就把它们放开。
     */
    public static void cleanupStaleLight(ServerPlayer player, MoonlightPlayerData data) {
        boolean changed = false;
        // The light is removed only when Glow still has a light recorded but the spell is not
        // active.
        if (GlowEffect.isLit(data) && !data.isSpellActive(Spells.MOONLIGHT_GLOW.id())) {
            GlowEffect.removeLight(player, data);
            changed = true;
        }
        if (data.hasHeld() && !data.isSpellActive(Spells.MOVE.id())) {
            // Each stale held entity is restored before the held list and distances are cleared,
            // since restoreStale needs the ids.
            for (UUID id : data.heldEntities()) {
                MoveSpell.restoreStale(player, id);
            }
            data.clearHeld();
            data.forgetAllHeldDistances();
            changed = true;
        }
        // Sync happens only if something was repaired, so a clean login sends nothing extra.
        if (changed) {
            PlayerMoonlightHandler.sync(player, data);
        }
    }

    private static Component name(Spell spell) {
        return Component.m_237115_(spell.translationKey());
    }
}
