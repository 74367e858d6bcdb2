// Stand-in for Mojang's Axis (host), not the real class: only the members this mod uses.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** XP */ Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    /** YP */ Axis f_252436_ = r -> new Quaternionf().rotationY(r);
    /** ZP */ Axis f_252403_ = r -> new Quaternionf().rotationZ(r);

    /** rotation */ Quaternionf m_252961_(float radians);

    /** rotationDegrees */ default Quaternionf m_252977_(float degrees) { return m_252961_(degrees * ((float) Math.PI / 180F)); }
}
