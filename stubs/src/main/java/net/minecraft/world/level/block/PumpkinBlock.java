// Stand-in for Minecraft 1.20.1's PumpkinBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

public class PumpkinBlock extends StemGrownBlock {
    public PumpkinBlock(Properties properties) {
        super(properties);
    }
}
