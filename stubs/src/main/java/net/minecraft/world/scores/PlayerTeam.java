// Stand-in for Minecraft 1.20.1's PlayerTeam (host), not the real class: only the members this mod uses.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        // The scoreboard argument is not kept, unlike the real class.
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    @Override
    public Collection<String> m_6809_() {
        return players;
    }

    /** setColor */
    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }
}
