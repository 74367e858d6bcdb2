// Stand-in for DataFixerUpper's K1 (host), not the real class: only the members this mod uses.
package com.mojang.datafixers.kinds;

public interface K1 {
}
