// Stand-in for Minecraft 1.20.1's LiquidBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A still source of water or lava (the stand-in has no flowing fluids). */
public class LiquidBlock extends Block {
    /**
     * No level property here; Minecraft's liquid block has one, 0 to 15.
     */
    private final boolean lava;

    public LiquidBlock(boolean lava, Properties properties) {
        super(properties);
        this.lava = lava;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    /** entityInside: lava sets an entity on fire for 15 s (its damage is left out here). */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (lava) entity.m_20254_(15);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return lava ? FluidState.LAVA : FluidState.WATER;
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        return List.of();
    }
}
