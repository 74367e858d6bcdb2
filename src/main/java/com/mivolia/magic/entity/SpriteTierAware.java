package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.SpellLevel;

/**
 * Implemented by summoned entities that can have a spell level applied to them
 * regardless of their concrete type.
 */
public interface SpriteTierAware {
    /**
     * Each implementation decides which of its own state the given level changes.
     */
    void applyLevel(SpellLevel level);
}
