// Stand-in for Brigadier's CommandExceptionType (host), not the real class: only the members this mod uses.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
