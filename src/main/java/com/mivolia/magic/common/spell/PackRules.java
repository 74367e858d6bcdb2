package com.mivolia.magic.common.spell;

/**
 * Shared constants for the Moonlight Pack item.
 */
public final class PackRules {
    /**
     * This class holds constants and one pure check, so it is never instantiated.
     */
    private PackRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Slot count for the pack itself (3 rows of 9).
     */
    public static final int SLOTS = 27;

    /**
     * Item id the pack must never accept.
     *
     * <p>Like shulker boxes, packs cannot be nested inside each other.
     */
    public static final String PACK_ID = "moonlight_magic:moonlight_pack";
    public static final String THREAD_ID = "moonlight_magic:moonlight_thread";
    public static final int THREADS_PER_PACK = 12;

    /**
     * @return true when the item may sit inside a moon pack inventory.
     */
    public static boolean mayStore(final String itemId) {
        // A null id counts as storable. Only the exact pack id string is refused.
        return itemId == null || !PACK_ID.equals(itemId);
    }
}
