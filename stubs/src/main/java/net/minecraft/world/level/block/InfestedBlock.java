// Stand-in for Minecraft 1.20.1's InfestedBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class InfestedBlock extends Block {
    private final Block hostBlock;

    public InfestedBlock(Block hostBlock, Properties properties) {
        super(properties);
        this.hostBlock = hostBlock;
    }

    /** hostStateByInfested: the host block with the same property values */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState m_153432_(BlockState infested) {
        BlockState host = hostBlock.m_49966_();
        for (Property property : infested.m_61147_()) {
            if (host.m_61138_(property)) host = host.m_61124_(property, infested.m_61143_(property));
        }
        return host;
    }
}
