package com.mivolia.magic.energy;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.energy.MoonlightPool;
import com.mivolia.magic.common.growth.SpendablePoints;
import com.mivolia.magic.common.rank.MagicRank;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.StarlightArrayRules;
import com.mivolia.magic.common.story.StoryEvent;
import com.mivolia.magic.common.trace.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * Per-player Moonlight state, saved to and loaded from NBT.
 */
public class MoonlightPlayerData {
    /**
     * These key strings are what older saves were written with, so renaming one makes existing
     * players load that field as its default. The keys share one tag with the keys written by the
     * grab, progress, cast and whitelist states, so they must stay distinct from those.
     */
    private static final String NBT_STORED = "Stored";
    private static final String NBT_RANK = "Rank";
    private static final String NBT_AWAKENED = "Awakened";
    private static final String NBT_WAND_SUMMONED = "WandSummoned";
    private static final String NBT_GUARANTEED_METEOR_USED = "GuaranteedMeteorUsed";
    private static final String NBT_DISPEL_SHIELD = "DispelShieldUntil";
    private static final String NBT_GLOW_LIGHT = "GlowLightPos";
    private static final String NBT_GLOW_LIGHT_EXTRA = "GlowLightExtra";
    private static final String NBT_ENLIGHTENMENT = "Enlightenment";
    private static final String NBT_MOONLIGHT_POWER = "MoonlightPower";
    private static final String NBT_SEEN_EVENTS = "SeenEvents";
    private static final String NBT_LAST_CAST_DAY = "LastCastDay";
    private static final String NBT_SUMMONED_BOOK = "SummonedBook";
    private static final String NBT_BOOK_BOUND = "BookBound";
    private static final String NBT_HEAL_TARGET = "HealTarget";
    private static final String NBT_STARLIGHT_CHARGES = "StarlightCharges";
    private static final String NBT_STARLIGHT_RECHARGE = "StarlightRecharge";

    private MoonlightPool pool;
    private MagicRank rank;
    /** Whether the player has awakened. */
    private boolean awakened;
    /** Whether the player has summoned a wand. */
    private boolean wandSummoned;
    /** Game time until which the dispel shield holds, 0 = none. */
    private long dispelShieldUntil;
    /** Whether the guaranteed meteor has been used. */
    private boolean guaranteedMeteorUsed;
    /**
     * Starts at the same value that resetAll() restores and that load() falls back to when the key
     * is absent.
     */
    private int starlightCharges = StarlightArrayRules.INITIAL_CHARGES;
    private int starlightRecharge = 0;
    private final SpellProgress progress = new SpellProgress();
    private final CastState cast = new CastState();
    private final GrabState grab = new GrabState();
    private final FlightState flight = new FlightState();
    private final DestroyWhitelist whitelist = new DestroyWhitelist();

    /** Spendable enlightenment points. */
    private final SpendablePoints enlightenment = new SpendablePoints();

    /** Spendable moonlight power points. */
    private final SpendablePoints moonlightPower = new SpendablePoints();

    /** Seen events and marks, stored as string ids. */
    private final Set<String> seenEvents = new LinkedHashSet<>();

    /** Game day of the last cast, or -1. */
    private long lastCastDay = -1L;
    /** The summoned spell book, or null. */
    private UUID summonedBook;
    private boolean bookBound;
    /** The heal target, or null. */
    private UUID healTarget;
    /**
     * The heal and grow progress and the ritual fields are neither written by save() nor copied by
     * copyFrom(), so they keep their current value across a load and start from the default on a
     * fresh copy.
     */
    private int healProgress;
    private UUID growTarget;
    private int growProgress;
    private float ritualProgress;
    private String ritualInput;

    private BlockPos glowLightPos;
    private final List<BlockPos> glowLightExtra = new ArrayList<>();

    /**
     * The pool's capacity is taken from the starting rank, so the rank must be set before the pool
     * is built.
     */
    public MoonlightPlayerData() {
        this.rank = MagicRank.RESONANT;
        this.pool = new MoonlightPool(rank.capacity());
        this.awakened = false;
        this.wandSummoned = false;
        this.dispelShieldUntil = 0L;
        this.guaranteedMeteorUsed = false;
    }

    public MoonlightPool pool() { return pool; }

    public MagicRank rank() { return rank; }

    public boolean isAwakened() { return awakened; }

    public boolean isWandSummoned() { return wandSummoned; }

    public long dispelShieldUntil() { return dispelShieldUntil; }

    public void setDispelShieldUntil(long gameTime) { this.dispelShieldUntil = gameTime; }

    public boolean isGuaranteedMeteorUsed() { return guaranteedMeteorUsed; }

    public void setAwakened(boolean awakened) { this.awakened = awakened; }

    public void setWandSummoned(boolean wandSummoned) { this.wandSummoned = wandSummoned; }

    public void setGuaranteedMeteorUsed(boolean used) { this.guaranteedMeteorUsed = used; }

    /** Unmodifiable view of the spells this player knows. */
    public Set<String> learnedSpells() { return Collections.unmodifiableSet(progress.learned()); }

    public boolean knowsSpell(String spellId) {
        return spellId != null && progress.learned().contains(spellId);
    }

    /** Learns a spell. Returns true if it was newly acquired. */
    public boolean learnSpell(String spellId) {
        // Null and empty ids are rejected, and the learned set ignores duplicates, so re-learning
        // a known spell returns false.
        if (spellId == null || spellId.isEmpty()) {
            return false;
        }
        return progress.learned().add(spellId);
    }

    /**
     * Forgets a spell: removes it from the learned set and, if it was the
     * selected spell, clears the selection. Returns whether it was known.
     */
    public boolean forgetSpell(String spellId) {
        if (spellId == null) {
            return false;
        }
        // The selection is cleared whenever it matches, even if the spell was not in the learned
        // set.
        boolean removed = progress.learned().remove(spellId);
        if (spellId.equals(cast.selected())) {
            cast.setSelected(null);
        }
        return removed;
    }

    /** Forgets every spell and clears the selection and the active spells. */
    public void forgetAllSpells() {
        // Only the learned set is cleared here. Spell levels and per-spell enlightenment survive,
        // and resetAll() wipes them separately through progress.clear().
        progress.learned().clear();
        cast.setSelected(null);
        cast.active().clear();
    }

    /** Wipes this player's Moonlight state back to the defaults. */
    public void resetAll() {
        // A new pool object replaces the old one here, as it also does in load() and copyFrom().
        // Any reference a caller kept from pool() no longer reflects this player afterwards.
        this.rank = MagicRank.RESONANT;
        this.pool = new MoonlightPool(rank.capacity());
        this.awakened = false;
        this.wandSummoned = false;
        this.dispelShieldUntil = 0L;
        this.guaranteedMeteorUsed = false;
        forgetAllSpells();
        this.glowLightPos = null;
        glowLightExtra.clear();
        grab.clear();
        enlightenment.reset();
        progress.clear();
        // Story events, traces and raw marks all share this one set of strings, so an event id, a
        // trace storage id and a mark id that are equal count as the same entry.
        seenEvents.clear();
        this.lastCastDay = -1L;
        this.summonedBook = null;
        this.bookBound = false;
        this.healTarget = null;
        this.growTarget = null;
        this.growProgress = 0;
        clearRitual();
        moonlightPower.reset();
        this.starlightCharges = StarlightArrayRules.INITIAL_CHARGES;
        this.starlightRecharge = 0;
        flight.clear();
    }

    /** Whether {@code e} has been seen. */
    public boolean hasSeen(StoryEvent e) { return e != null && seenEvents.contains(e.id()); }

    /** Records an event. Returns true if it was newly discovered. */
    public boolean markSeen(StoryEvent e) { return e != null && seenEvents.add(e.id()); }

    /** Count of recorded events and marks. */
    public int seenEventCount() { return seenEvents.size(); }

    /** Whether the player has fulfilled {@code trace}. */
    public boolean hasTrace(Trace trace) {
        return trace != null && seenEvents.contains(trace.storageId());
    }

    /** Fulfills {@code trace}. Returns true if it was newly fulfilled. */
    public boolean markTrace(Trace trace) {
        return trace != null && seenEvents.add(trace.storageId());
    }

    /** Has {@code id} been marked -- a string counterpart to {@link #hasSeen(StoryEvent)}. */
    public boolean hasMark(String id) { return id != null && seenEvents.contains(id); }

    /** Marks {@code id} as happened. Returns true if it was newly marked. */
    public boolean mark(String id) { return id != null && seenEvents.add(id); }

    public SpellLevel spellLevel(String spellId) {
        // A spell with no stored level reads as level 1.
        return SpellLevel.of(progress.levels().getOrDefault(spellId, 1));
    }

    public void setSpellLevel(String spellId, SpellLevel level) {
        // Only the rank number is stored, and a null level throws.
        progress.levels().put(spellId, level.rank());
    }

    /** The spell levels map, live. */
    public java.util.Map<String, Integer> spellLevels() { return progress.levels(); }

    /** Is a spell charging? */
    public boolean isCharging() { return cast.chargingSpell() != null && cast.chargeStart() >= 0L; }
    /** The spell id being charged, or null. */
    public String chargingSpell() { return cast.chargingSpell(); }
    /** Game time the charge began. */
    public long chargeStart() { return cast.chargeStart(); }
    /** Begin charging {@code spellId} at {@code gameTime}. */
    public void startCharge(String spellId, long gameTime) { cast.startCharge(spellId, gameTime); }
    /** End the charge. */
    public void clearCharge() { cast.clearCharge(); }

    /** The entity currently growing, or null. */
    public UUID growTarget() { return growTarget; }
    public void setGrowTarget(UUID id) { this.growTarget = id; }
    /** How much of the growth bar is filled. */
    public int growProgress() { return growProgress; }
    public void setGrowProgress(int v) { this.growProgress = v; }

    /** Ritual progress. */
    public float ritualProgress() { return ritualProgress; }
    public void setRitualProgress(float v) { this.ritualProgress = v; }
    /** The ritual input item id, or null. */
    public String ritualInput() { return ritualInput; }
    public void setRitualInput(String itemId) { this.ritualInput = itemId; }
    public void clearRitual() { ritualProgress = 0f; ritualInput = null; }

    public int healProgress() { return healProgress; }
    public void setHealProgress(int v) { this.healProgress = v; }
    public void addHealProgress(int delta) { this.healProgress += delta; }
    /** The heal target, or null. */
    public UUID healTarget() { return healTarget; }
    public void setHealTarget(UUID id) { this.healTarget = id; }
    public int starlightCharges() { return starlightCharges; }
    /**
     * Both starlight setters clamp through StarlightArrayRules, so out-of-range values are never
     * stored through them.
     */
    public void setStarlightCharges(int v) { starlightCharges = StarlightArrayRules.clampCharges(v); }
    public int starlightRechargeTicks() { return starlightRecharge; }
    public void setStarlightRechargeTicks(int v) { starlightRecharge = StarlightArrayRules.clampRecharge(v); }

    public boolean isBookBound() {
        return bookBound;
    }

    public void setBookBound(boolean bound) {
        this.bookBound = bound;
    }

    /** The summoned spell book, or null. */
    public UUID summonedBook() { return summonedBook; }
    public void setSummonedBook(UUID id) { this.summonedBook = id; }

    /** Game day of the last cast, or -1. */
    public long lastCastDay() { return lastCastDay; }
    public void setLastCastDay(long day) { this.lastCastDay = day; }

    /** Spendable enlightenment points. */
    public SpendablePoints enlightenment() { return enlightenment; }

    /** Spendable moonlight power points -- an axis apart from {@link #enlightenment()}. */
    public SpendablePoints moonlightPower() { return moonlightPower; }

    /** Enlightenment earned from practicing {@code spellId}, 0 if none. */
    public long enlightenmentFrom(String spellId) {
        return spellId == null ? 0L : progress.enlightenmentBySpell().getOrDefault(spellId, 0L);
    }

    /** Grants {@code amount} enlightenment from practicing {@code spellId}, capped at 10 per spell. */
    public void addEnlightenmentFrom(String spellId, long amount) {
        // Null ids and amounts of zero or less are ignored. The running total per spell is capped:
        // with a cap of 10, a current value of 8 plus an amount of 5 stores 10.
        if (spellId == null || amount <= 0L) {
            return;
        }
        long current = enlightenmentFrom(spellId);
        progress.enlightenmentBySpell().put(spellId, Math.min(MoonlightBalance.ENLIGHTENMENT_CAP_PER_SPELL, current + amount));
    }

    /** Unmodifiable per-spell enlightenment map. */
    public Map<String, Long> enlightenmentBySpell() {
        return Collections.unmodifiableMap(progress.enlightenmentBySpell());
    }

    /** Id of the selected spell, or null. */
    public String selectedSpell() {
        return cast.selected();
    }

    public void setSelectedSpell(String spellId) {
        cast.setSelected(spellId);
    }

    /** Unmodifiable view of the active spells. */
    public Set<String> activeSpells() { return Collections.unmodifiableSet(cast.active()); }

    public boolean isSpellActive(String spellId) { return spellId != null && cast.active().contains(spellId); }

    /** Marks a spell active. Returns true if it was newly activated. */
    public boolean activateSpell(String spellId) {
        // Empty ids are rejected here, the same rule learnSpell() applies.
        return spellId != null && !spellId.isEmpty() && cast.active().add(spellId);
    }

    /** Marks a spell inactive. Returns true if it was active. */
    public boolean deactivateSpell(String spellId) {
        return spellId != null && cast.active().remove(spellId);
    }

    public void clearActiveSpells() { cast.active().clear(); }

    /** The glow light position, or null. */
    public BlockPos glowLightPos() { return glowLightPos; }

    public void setGlowLightPos(BlockPos pos) { this.glowLightPos = pos; }

    /** The extra glow light positions (unmodifiable). */
    public List<BlockPos> glowLightExtra() { return Collections.unmodifiableList(glowLightExtra); }

    /**
     * The given list's contents are copied, so later changes to the caller's list do not reach
     * this data. A null list throws.
     */
    public void setGlowLightExtra(List<BlockPos> positions) {
        glowLightExtra.clear();
        glowLightExtra.addAll(positions);
    }

    /** A held entity UUID (the first one), or null when empty. */
    public UUID heldEntity() { return grab.held().isEmpty() ? null : grab.held().get(0); }

    /** All held entity UUIDs. */
    public List<UUID> heldEntities() { return List.copyOf(grab.held()); }

    public boolean hasHeld() { return !grab.held().isEmpty(); }

    /**
     * The held entities form an ordered list, and index 0 is the one treated as first.
     */
    public void addHeld(UUID id) { if (id != null) grab.held().add(id); }

    /** Keeps only the most recently added held entity, dropping the rest. */
    public void keepLastHeld() { while (grab.held().size() > 1) grab.held().remove(0); }

    public void clearHeld() { grab.held().clear(); }

    /**
     * A UUID argument selects removal by value, not by index.
     */
    public void removeHeld(UUID id) { grab.held().remove(id); }

    /** Index of the selected held entity. */
    public int selectedHeldSlot() { return grab.selectedSlot(); }

    public void setSelectedHeldSlot(int slot) { grab.setSelectedSlot(slot); }

    public double heldDistance(UUID id, double fallback) { return grab.distanceOf(id, fallback); }

    public void setHeldDistance(UUID id, double distance) { grab.setDistance(id, distance); }

    public void forgetHeldDistance(UUID id) { grab.forget(id); }

    public void forgetAllHeldDistances() { grab.forgetAllDistances(); }

    // ============ Destroy: block-type whitelist ============

    public Set<String> destroyWhitelist() { return Collections.unmodifiableSet(whitelist.blocks()); }

    public boolean isWhitelisted(String blockId) { return whitelist.contains(blockId); }

    /** @return true if newly added. */
    public boolean addToWhitelist(String blockId) { return whitelist.add(blockId); }

    /** @return true if it was present. */
    public boolean removeFromWhitelist(String blockId) { return whitelist.remove(blockId); }

    /** Flight state. */
    public boolean flightGranted() { return flight.granted(); }
    public void setFlightGranted(boolean granted) { flight.setGranted(granted); }
    public boolean storedMayfly() { return flight.storedMayfly(); }
    public void setStoredMayfly(boolean mayfly) { flight.setStoredMayfly(mayfly); }
    public boolean flightBoosting() { return flight.boosting(); }
    public void setFlightBoosting(boolean boosting) { flight.setBoosting(boosting); }

    /** Drops the first held entity. */
    public void dropFirstHeld() { if (!grab.held().isEmpty()) grab.held().remove(0); }

    /** Replaces the held set with exactly one entity. */
    public void setHeldEntity(UUID id) { grab.held().clear(); if (id != null) grab.held().add(id); }

    /** Replaces the rank, updating the pool's capacity. */
    public void setRank(MagicRank newRank) {
        // A null rank, or the rank already held, leaves the pool untouched. Otherwise the existing
        // pool gets the new capacity in place, which keeps its stored amount.
        if (newRank == null || newRank == this.rank) {
            return;
        }
        this.rank = newRank;
        this.pool.setCapacity(newRank.capacity());
    }

    /**
     * The book, heal target and glow positions are written only when present, which is why load()
     * checks for those keys before reading them. The last cast day is always written, so its -1
     * survives a round trip. Flight state is never written here.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_(NBT_STORED, pool.stored());
        tag.m_128405_(NBT_RANK, rank.tier());
        tag.m_128379_(NBT_AWAKENED, awakened);
        tag.m_128379_(NBT_WAND_SUMMONED, wandSummoned);
        tag.m_128356_(NBT_DISPEL_SHIELD, dispelShieldUntil);
        tag.m_128356_(NBT_ENLIGHTENMENT, enlightenment.points());
        ListTag seen = new ListTag();
        for (String id : seenEvents) seen.add(StringTag.m_129297_(id));
        tag.m_128365_(NBT_SEEN_EVENTS, seen);
        tag.m_128356_(NBT_LAST_CAST_DAY, lastCastDay);
        if (summonedBook != null) tag.m_128362_(NBT_SUMMONED_BOOK, summonedBook);
        tag.m_128379_(NBT_BOOK_BOUND, bookBound);
        if (healTarget != null) tag.m_128362_(NBT_HEAL_TARGET, healTarget);
        tag.m_128356_(NBT_MOONLIGHT_POWER, moonlightPower.points());
        tag.m_128379_(NBT_GUARANTEED_METEOR_USED, guaranteedMeteorUsed);
        tag.m_128405_(NBT_STARLIGHT_CHARGES, starlightCharges);
        tag.m_128405_(NBT_STARLIGHT_RECHARGE, starlightRecharge);
        grab.save(tag);
        progress.save(tag);
        cast.save(tag);
        whitelist.save(tag);
        // Block positions are packed into a single long each, and load() unpacks them the same
        // way.
        if (glowLightPos != null) tag.m_128356_(NBT_GLOW_LIGHT, glowLightPos.m_121878_());
        if (!glowLightExtra.isEmpty()) {
            tag.m_128388_(NBT_GLOW_LIGHT_EXTRA,
                    glowLightExtra.stream().mapToLong(BlockPos::m_121878_).toArray());
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        // The rank is read before the pool because the pool's capacity comes from it.
        MagicRank loadedRank = MagicRank.byTier(tag.m_128451_(NBT_RANK));
        this.rank = loadedRank;
        this.pool = new MoonlightPool(loadedRank.capacity(), tag.m_128454_(NBT_STORED));
        this.awakened = tag.m_128471_(NBT_AWAKENED);
        this.wandSummoned = tag.m_128471_(NBT_WAND_SUMMONED);
        this.guaranteedMeteorUsed = tag.m_128471_(NBT_GUARANTEED_METEOR_USED);

        cast.load(tag);
        grab.load(tag);
        whitelist.load(tag);

        enlightenment.set(tag.m_128454_(NBT_ENLIGHTENMENT));
        // The set is emptied first so that loading replaces the events rather than merging them
        // with whatever was held before.
        seenEvents.clear();
        // 8 = string tag type
        ListTag seen = tag.m_128437_(NBT_SEEN_EVENTS, 8);
        for (int i = 0; i < seen.size(); i++) seenEvents.add(seen.m_128778_(i));
        // An absent key means no cast has been recorded, so the -1 sentinel is restored instead of
        // 0.
        lastCastDay = tag.m_128441_(NBT_LAST_CAST_DAY) ? tag.m_128454_(NBT_LAST_CAST_DAY) : -1L;
        summonedBook = tag.m_128403_(NBT_SUMMONED_BOOK) ? tag.m_128342_(NBT_SUMMONED_BOOK) : null;
        bookBound = tag.m_128471_(NBT_BOOK_BOUND);
        dispelShieldUntil = tag.m_128441_(NBT_DISPEL_SHIELD) ? tag.m_128454_(NBT_DISPEL_SHIELD) : 0L;
        healTarget = tag.m_128403_(NBT_HEAL_TARGET) ? tag.m_128342_(NBT_HEAL_TARGET) : null;
        progress.load(tag);
        moonlightPower.set(tag.m_128454_(NBT_MOONLIGHT_POWER));
        // Absent keys fall back to the initial values, and stored values pass through the same
        // clamps the setters use.
        starlightCharges = StarlightArrayRules.clampCharges(
                tag.m_128441_(NBT_STARLIGHT_CHARGES) ? tag.m_128451_(NBT_STARLIGHT_CHARGES)
                        : StarlightArrayRules.INITIAL_CHARGES);
        starlightRecharge = StarlightArrayRules.clampRecharge(
                tag.m_128441_(NBT_STARLIGHT_RECHARGE) ? tag.m_128451_(NBT_STARLIGHT_RECHARGE) : 0);
        glowLightPos = tag.m_128441_(NBT_GLOW_LIGHT) ? BlockPos.m_122022_(tag.m_128454_(NBT_GLOW_LIGHT)) : null;
        glowLightExtra.clear();
        // A missing key reads as an empty array, which leaves the extra glow positions empty.
        for (long packed : tag.m_128467_(NBT_GLOW_LIGHT_EXTRA)) {
            glowLightExtra.add(BlockPos.m_122022_(packed));
        }
    }

    /** Replaces this data with a copy of {@code other}'s. */
    public void copyFrom(MoonlightPlayerData other) {
        this.rank = other.rank;
        // A fresh pool is built so that the two players never share one mutable pool.
        this.pool = new MoonlightPool(other.pool.capacity(), other.pool.stored());
        this.awakened = other.awakened;
        this.wandSummoned = other.wandSummoned;
        this.dispelShieldUntil = other.dispelShieldUntil;
        this.guaranteedMeteorUsed = other.guaranteedMeteorUsed;
        progress.copyFrom(other.progress);
        cast.copyFrom(other.cast);
        whitelist.copyFrom(other.whitelist);
        this.glowLightPos = other.glowLightPos;
        this.glowLightExtra.clear();
        this.glowLightExtra.addAll(other.glowLightExtra);
        grab.copyFrom(other.grab);
        this.enlightenment.set(other.enlightenment.points());
        this.seenEvents.clear();
        this.seenEvents.addAll(other.seenEvents);
        this.lastCastDay = other.lastCastDay;
        this.summonedBook = other.summonedBook;
        this.bookBound = other.bookBound;
        this.healTarget = other.healTarget;
        this.moonlightPower.set(other.moonlightPower.points());
        this.starlightCharges = other.starlightCharges;
        this.starlightRecharge = other.starlightRecharge;
        // Flight state is copied here even though save() and load() never touch it.
        this.flight.copyFrom(other.flight);
    }

    @Override
    public String toString() {
        return "MoonlightPlayerData[rank=" + rank.id() + ", pool=" + pool
                + ", awakened=" + awakened + ", wand=" + wandSummoned
                + ", guaranteedMeteor=" + guaranteedMeteorUsed
                + ", spells=" + progress.learned() + ", selected=" + cast.selected()
                + ", active=" + cast.active() + "]";
    }
}
