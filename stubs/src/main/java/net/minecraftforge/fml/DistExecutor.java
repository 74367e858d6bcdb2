// Stand-in for Forge 47.4.0's DistExecutor (host), not the real class: only the members this mod uses.
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;

import java.util.function.Supplier;

public final class DistExecutor {
    /** Host: the dist this program runs as; the stand-in client launcher sets CLIENT. */
    private static Dist dist = Dist.DEDICATED_SERVER;

    private DistExecutor() {}

    public static Dist getDist() { return dist; }

    public static void setDist(Dist value) { dist = value; }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (DistExecutor.dist == dist) toRun.get().run();
    }
}
