// Stand-in for Minecraft 1.20.1's BlockBehaviour (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;


import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    /** properties */
    protected final Properties f_60439_;

    public BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    // ---- behaviour the blocks override ----

    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.hasCollision ? state.m_60808_(level, pos) : Shapes.m_83040_();
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** entityInside */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** getDestroyProgress: bare-hand speed over the block's hardness */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.m_60800_(level, pos);
        if (hardness == -1.0F) return 0.0F;
        if (hardness == 0.0F) return 1.0F;
        // The player's dig speed and the correct-tool check are ignored here. The game divides the
        // player's dig speed by the hardness and then by 30 with the correct tool, or by 100
        // without it. For example, hardness 1.5 gives 1/1.5/30 ≈ 0.022 here, but ≈ 0.0067 for a
        // bare hand in the game.
        return 1.0F / hardness / 30.0F;
    }

    /** getDrops: no loot tables here, a block drops its own item unless it has no loot */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        if (!f_60439_.hasDrops) return List.of();
        ItemStack stack = new ItemStack(state.m_60734_().m_5456_());
        return stack.m_41619_() ? List.of() : List.of(stack);
    }

    /** isRandomlyTicking */
    public boolean m_6724_(BlockState state) {
        return f_60439_.isRandomlyTicking;
    }

    /** randomTick */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** canSurvive */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** updateShape */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** getFluidState */
    public FluidState m_5888_(BlockState state) {
        return FluidState.EMPTY;
    }

    /** onRemove */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        boolean hasDrops = true;
        boolean isRandomlyTicking;
        boolean isAir;
        boolean replaceable;

        private Properties() {
        }

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** copy */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.f_60439_, p = new Properties();
            p.hasCollision = from.hasCollision;
            p.canOcclude = from.canOcclude;
            p.lightEmission = from.lightEmission;
            p.destroyTime = from.destroyTime;
            p.explosionResistance = from.explosionResistance;
            p.soundType = from.soundType;
            p.hasDrops = from.hasDrops;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.isAir = from.isAir;
            p.replaceable = from.replaceable;
            return p;
        }

        /** noCollission */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** strength */
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        /** instabreak */
        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** noLootTable */
        public Properties m_222994_() {
            this.hasDrops = false;
            return this;
        }

        /** randomTicks */
        public Properties m_60977_() {
            this.isRandomlyTicking = true;
            return this;
        }

        /** air */
        public Properties m_60996_() {
            this.isAir = true;
            return this;
        }

        /** replaceable */
        public Properties m_280170_() {
            this.replaceable = true;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        /** asState */
        protected abstract BlockState m_7160_();

        /** getBlock */
        public Block m_60734_() {
            return f_61112_;
        }

        /** is */
        public boolean m_60713_(Block block) {
            return f_61112_ == block;
        }

        /** is */
        public boolean m_204336_(TagKey<Block> tag) {
            return Blocks.isInTag(f_61112_, tag);
        }

        /** isAir */
        public boolean m_60795_() {
            return f_61112_.f_60439_.isAir;
        }

        /** canBeReplaced */
        public boolean m_247087_() {
            return f_61112_.f_60439_.replaceable;
        }

        /** isSolid: a collision shape about as large as a block */
        public boolean m_280296_() {
            VoxelShape shape = m_60812_(null, BlockPos.f_121853_);
            if (shape.m_83281_()) return false;
            AABB box = shape.m_83215_();
            // Unlike the game, no forceSolidOn or forceSolidOff property can override this result,
            // and it is worked out on each call rather than cached per state.
            return box.m_82309_() >= 0.7291666666666666D || box.m_82376_() >= 1.0D;
        }

        /** getDestroySpeed */
        public float m_60800_(BlockGetter level, BlockPos pos) {
            return f_61112_.f_60439_.destroyTime;
        }

        /** getDestroyProgress */
        public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
            return f_61112_.m_5880_(m_7160_(), player, level, pos);
        }

        /** getShape */
        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return f_61112_.m_5940_(m_7160_(), level, pos, CollisionContext.m_82749_());
        }

        /** getCollisionShape */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return f_61112_.m_5939_(m_7160_(), level, pos, CollisionContext.m_82749_());
        }

        /** getCollisionShape */
        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
            return f_61112_.m_5939_(m_7160_(), level, pos, context);
        }

        /** isFaceSturdy: some box of the collision shape covers the whole face */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            double e = 1.0E-7;
            // The game tests the whole support shape projected onto the face. A face covered
            // jointly by two boxes counts as sturdy there, but not here, where a single box must
            // cover it alone.
            for (AABB b : m_60812_(level, pos).m_83299_()) {
                boolean coversX = b.f_82288_ <= e && b.f_82291_ >= 1 - e, coversY = b.f_82289_ <= e && b.f_82292_ >= 1 - e, coversZ = b.f_82290_ <= e && b.f_82293_ >= 1 - e;
                boolean ok = switch (face) {
                    case DOWN -> b.f_82289_ <= e && coversX && coversZ;
                    case UP -> b.f_82292_ >= 1 - e && coversX && coversZ;
                    case NORTH -> b.f_82290_ <= e && coversX && coversY;
                    case SOUTH -> b.f_82293_ >= 1 - e && coversX && coversY;
                    case WEST -> b.f_82288_ <= e && coversY && coversZ;
                    case EAST -> b.f_82291_ >= 1 - e && coversY && coversZ;
                };
                if (ok) return true;
            }
            return false;
        }

        /** isSolidRender: an occluding full cube */
        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            if (!f_61112_.f_60439_.canOcclude) return false;
            VoxelShape shape = m_60808_(level, pos);
            if (shape.m_83281_()) return false;
            AABB b = shape.m_83215_();
            // The game asks whether the occlusion shape fills the entire cube, not just its
            // bounds. A shape with gaps whose bounds span the cube counts as solid here but not in
            // the game.
            return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
        }

        /** canSurvive */
        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return f_61112_.m_7898_(m_7160_(), level, pos);
        }

        /** updateShape */
        public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return f_61112_.m_7417_(m_7160_(), direction, neighborState, level, pos, neighborPos);
        }

        /** getFluidState */
        public FluidState m_60819_() {
            return f_61112_.m_5888_(m_7160_());
        }

        /** isRandomlyTicking */
        public boolean m_60823_() {
            return f_61112_.m_6724_(m_7160_());
        }

        /** randomTick */
        public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
            f_61112_.m_213898_(m_7160_(), level, pos, random);
        }

        /** use */
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(m_7160_(), level, hit.m_82425_(), player, hand, hit);
        }

        /** entityInside */
        public void m_60682_(Level level, BlockPos pos, Entity entity) {
            f_61112_.m_7892_(m_7160_(), level, pos, entity);
        }

        /** getDrops */
        public List<ItemStack> m_287290_(LootParams.Builder params) {
            return f_61112_.m_49635_(m_7160_(), params);
        }

        /** onRemove */
        public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            f_61112_.m_6810_(m_7160_(), level, pos, newState, movedByPiston);
        }

        /** hasBlockEntity */
        public boolean m_155947_() {
            return f_61112_ instanceof net.minecraft.world.level.block.EntityBlock;
        }

        /** Forge IForgeBlockState: canSustainPlant */
        public boolean canSustainPlant(BlockGetter level, BlockPos pos, Direction facing, net.minecraftforge.common.IPlantable plantable) {
            return f_61112_.canSustainPlant(m_7160_(), level, pos, facing, plantable);
        }

        /** Forge IForgeBlockState: isFertile */
        public boolean isFertile(BlockGetter level, BlockPos pos) {
            return f_61112_.isFertile(m_7160_(), level, pos);
        }
    }
}
