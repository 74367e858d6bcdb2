// Stand-in for Minecraft 1.20.1's MobType (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

public class MobType {
    /** UNDEFINED */ public static final MobType f_21640_ = new MobType();
    /** UNDEAD */ public static final MobType f_21641_ = new MobType();
}
