package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · The flags a frost-seal snapshot/restore needs: whether the seal
 * touched the mob, and the mob's original NoAI and NoGravity flags so the
 * restore puts back only what the mob actually carried. {@link #merge} lets
 * the first capture win so a later one can't clobber the stored truth.
 */
public record FreezeHold(boolean touched, boolean wasNoAi, boolean wasNoGravity) {

    /** Nothing captured yet — the identity / no-snapshot case (touched = false). */
    public static final FreezeHold NONE = new FreezeHold(false, false, false);

    /**
     * A touched snapshot of the mob's original `(wasNoAi, wasNoGravity)`.
     */
    public static FreezeHold of(boolean wasNoAi, boolean wasNoGravity) {
        // touched is always true here, even when both flags are false. This keeps a real capture
        // of two false flags distinct from NONE.
        return new FreezeHold(true, wasNoAi, wasNoGravity);
    }

    /**
     * The first capture wins: if `first` is already touched, keep it
     * (the stored truth); otherwise adopt `second`.
     */
    public static FreezeHold merge(FreezeHold first, FreezeHold second) {
        // Not symmetric: merge(a, b) keeps a whenever a is touched, so the earlier snapshot must
        // be passed first. merge(NONE, NONE) returns NONE.
        return first.touched() ? first : second;
    }
}
