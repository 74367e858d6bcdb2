// Stand-in for Minecraft 1.20.1's HorizontalDirectionalBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

/**
 * No facing property here, unlike Minecraft.
 */
public abstract class HorizontalDirectionalBlock extends Block {
    protected HorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }
}
