package com.mivolia.magic.common.gesture;

/**
 * Edge detector for a held key, gating repeated firing to the press edge.
 *
 * <p>Polled every tick, it lets through only a new press; holding the key does
 * nothing. The caller must {@link #release} when the key comes back up, or the
 * very next press will not register.</p>
 */
public final class PressGate {

    /**
     * A new gate starts closed, so the first allow() fires.
     */
    private boolean opened;

    public boolean isOpen() {
        return opened;
    }

    /**
     * Call once per tick while the key is down.
     *
     * @return true when this is the rise of the key
     */
    public boolean allow() {
        // Once opened, the gate refuses every tick until release() is called. A missed release
        // locks it.
        if (opened) {
            return false;
        }
        opened = true;
        return true;
    }

    /** The key came back up; the next {@link #allow()} may fire again. */
    public void release() {
        opened = false;
    }
}
