// Stand-in for DataFixerUpper's Type (host), not the real class: only the members this mod uses.
package com.mojang.datafixers.types;

/** A data-fixer type; the stand-in runs no data fixers, so only the name exists (the mod passes null). */
public abstract class Type<A> {
}
