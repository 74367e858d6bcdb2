// Stand-in for Minecraft 1.20.1's ContextAwarePredicate (host), not the real class: only the members this mod uses.
package net.minecraft.advancements.critereon;

/** Conditions on the player come from advancement JSON, which the stand-in does not load: only ANY exists. */
public class ContextAwarePredicate {
    /** ANY */
    public static final ContextAwarePredicate f_285567_ = new ContextAwarePredicate();

    private ContextAwarePredicate() {}
}
