package com.mivolia.magic.energy;

/** The Flight spell's transient state: not saved (logout, death and dimension change stop the spell). */
final class FlightState {

    /** Whether this spell granted mayfly. */
    private boolean granted;
    /** Vanilla mayfly before the cast, restored when it stops. */
    private boolean storedMayfly;
    private boolean boosting;

    boolean granted() {
        return granted;
    }

    void setGranted(boolean granted) {
        this.granted = granted;
    }

    boolean storedMayfly() {
        return storedMayfly;
    }

    void setStoredMayfly(boolean storedMayfly) {
        this.storedMayfly = storedMayfly;
    }

    boolean boosting() {
        return boosting;
    }

    void setBoosting(boolean boosting) {
        this.boosting = boosting;
    }

    /**
     * Clears every flag. storedMayfly must be used to restore mayfly before this call, because the
     * pre-cast value is lost afterwards.
     */
    void clear() {
        granted = false;
        storedMayfly = false;
        boosting = false;
    }

    /**
     * Nothing in this class saves or loads this state; copying is the only way it carries over.
     */
    void copyFrom(FlightState other) {
        granted = other.granted;
        storedMayfly = other.storedMayfly;
        boosting = other.boosting;
    }
}
