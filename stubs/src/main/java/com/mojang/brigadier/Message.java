// Stand-in for Brigadier's Message (host), not the real class: only the members this mod uses.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
