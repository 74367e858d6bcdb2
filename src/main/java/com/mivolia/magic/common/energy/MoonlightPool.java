package com.mivolia.magic.common.energy;

/**
 * The Son of the Moon's Moonlight energy ("MV", 月光能量), pure and framework-free.
 *
 * <p>It holds a {@code stored} value between zero and a {@code capacity}. Capacity can
 * be raised or lowered; lowering it clamps the stored energy.</p>
 *
 * <h3>Why a fractional carry-over</h3>
 * <p>Passive regeneration adds well under one whole point per tick. If the pool
 * rounded each tick it would add nothing, ever. So the pool keeps a fractional
 * remainder and only commits whole points, carrying the rest forward.</p>
 */
public final class MoonlightPool {

    private long capacity;
    private long stored;

    /** Leftover regeneration not yet worth a whole point. */
    private float fractional;

    /** Leftover drain not yet worth a whole point — keeps gain and spend symmetric. */
    private float drainRemainder;

    public MoonlightPool(long capacity) {
        this(capacity, 0);
    }

    public MoonlightPool(long capacity, long stored) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity must be >= 0, got " + capacity);
        }
        this.capacity = capacity;
        // Out-of-range starting values are clamped: (100, 150) stores 100, and (100, -5) stores 0.
        this.stored = Math.max(0, Math.min(stored, capacity));
    }

    public long capacity() {
        return capacity;
    }

    public long stored() {
        return stored;
    }

    /** Remaining room before full. */
    public long free() {
        // Never negative, because every path that changes stored or capacity keeps stored <=
        // capacity.
        return capacity - stored;
    }

    public boolean isEmpty() {
        return stored <= 0;
    }

    public boolean isFull() {
        return stored >= capacity;
    }

    /** Fill fraction in {@code [0, 1]}, for the HUD bar. */
    public float fraction() {
        // A zero capacity reads 0 here rather than dividing by zero.
        return capacity <= 0 ? 0f : (float) stored / capacity;
    }

    /** Whether a cost can be paid in full. Negative costs are never affordable. */
    public boolean canAfford(long cost) {
        // A zero cost is always affordable, even on an empty pool.
        return cost >= 0 && stored >= cost;
    }

    /**
     * Remove up to {@code amount} whole points, returning how many were actually taken.
     *
     * @return the whole points drained ({@code >= 0})
     */
    public long drain(long amount) {
        if (amount <= 0) {
            return 0;
        }
        // Over-draining takes only what is there. A caller that needs all-or-nothing should check
        // canAfford first.
        long actual = Math.min(amount, stored);
        stored -= actual;
        return actual;
    }

    /**
     * Add up to {@code amount} whole points, returning how many were actually stored.
     */
    public long fill(long amount) {
        if (amount <= 0) {
            return 0;
        }
        long actual = Math.min(amount, free());
        stored += actual;
        return actual;
    }

    /**
     * Add fractional energy, carrying the remainder toward the next whole point.
     *
     * <p>This is the tick-rate path: a sub-point gain is banked and only committed
     * once it amounts to a whole point.</p>
     *
     * @param gain energy to add now, possibly fractional ({@code >= 0})
     * @return whole points committed to the pool this call
     */
    public long fillFractional(float gain) {
        if (gain <= 0f) {
            return 0;
        }
        if (isFull()) {
            fractional = 0f; // don't bank charge that can never be stored
            return 0;
        }
        fractional += gain;
        // Truncation keeps the sub-point part banked. At 0.4 per tick, the carry reads 0.4 and
        // 0.8, then reaches 1.2, commits 1 and keeps 0.2.
        long whole = (long) fractional;
        if (whole <= 0) {
            return 0;
        }
        fractional -= whole;
        // The carry is already reduced by whole, so points fill cannot fit near the top are
        // dropped, not re-banked.
        return fill(whole);
    }

    /**
     * Remove fractional energy, carrying the remainder toward the next whole point —
     * the symmetric inverse of {@link #fillFractional}.
     *
     * @param drain energy wanted now, possibly fractional ({@code >= 0})
     * @return whole points actually drained this call
     */
    public long drainFractional(float drain) {
        if (drain <= 0f) {
            return 0;
        }
        if (isEmpty()) {
            drainRemainder = 0f; // don't bank strain against an already-empty bar
            return 0;
        }
        drainRemainder += drain;
        long whole = (long) drainRemainder;
        if (whole <= 0) {
            return 0;
        }
        long actual = drain(whole);
        // Only what was actually drained is subtracted, so points an almost-empty pool could not
        // supply stay in the remainder.
        drainRemainder -= actual;
        return actual;
    }

    /**
     * Change the capacity (MV). Lowering it clamps the stored energy down to the new
     * ceiling. The fractional carry is preserved.
     */
    public void setCapacity(long newCapacity) {
        if (newCapacity < 0) {
            throw new IllegalArgumentException("capacity must be >= 0, got " + newCapacity);
        }
        // Both fractional carries are left untouched here.
        this.capacity = newCapacity;
        if (this.stored > newCapacity) {
            this.stored = newCapacity;
        }
    }

    /** Set the stored energy directly, clamped to {@code [0, capacity]}. */
    public void setStored(long value) {
        this.stored = Math.max(0, Math.min(value, capacity));
    }

    /** Empty the pool and clear any pending fractional charge. */
    public void empty() {
        this.stored = 0;
        this.fractional = 0f;
        this.drainRemainder = 0f;
    }

    /** Fill the pool completely and clear pending drain/gain carry. */
    public void fillUp() {
        this.stored = capacity;
        this.fractional = 0f;
        this.drainRemainder = 0f;
    }

    @Override
    public String toString() {
        return "MoonlightPool[" + stored + "/" + capacity + "]";
    }
}
