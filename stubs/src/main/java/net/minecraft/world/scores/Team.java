// Stand-in for Minecraft 1.20.1's Team (host), not the real class: only the members this mod uses.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    /** getName */
    public abstract String m_5758_();

    /** getPlayers */
    public abstract Collection<String> m_6809_();
}
