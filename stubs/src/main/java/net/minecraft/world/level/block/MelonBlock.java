// Stand-in for Minecraft 1.20.1's MelonBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

public class MelonBlock extends StemGrownBlock {
    public MelonBlock(Properties properties) {
        super(properties);
    }
}
