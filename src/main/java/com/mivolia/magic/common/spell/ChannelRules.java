/*
 * Decides which channel message to send from the wanted state and the current channel state.
 */
package com.mivolia.magic.common.spell;

public final class ChannelRules {

    public enum Send {
        NONE, START, STOP
    }

    private ChannelRules() {
        throw new AssertionError("No instances.");
    }

    public static Send decide(boolean want, boolean channeling, boolean spellActive,
                              boolean reassertReady) {
        // A mismatch sends START or STOP; while already channeling with the spell inactive, START
        // is resent only once reassertReady allows it.
        if (want != channeling) {
            return want ? Send.START : Send.STOP;
        }
        if (want && !spellActive && reassertReady) {
            return Send.START;
        }
        return Send.NONE;
    }
}
