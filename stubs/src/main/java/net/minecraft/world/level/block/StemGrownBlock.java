// Stand-in for Minecraft 1.20.1's StemGrownBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

public abstract class StemGrownBlock extends Block {
    public StemGrownBlock(Properties properties) {
        super(properties);
    }
}
