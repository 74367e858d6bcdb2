// Stand-in for Minecraft 1.20.1's CropBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;

public class CropBlock extends BushBlock implements BonemealableBlock {
    /** AGE */
    public static final IntegerProperty f_52244_ = IntegerProperty.m_61631_("age", 0, 7);

    public CropBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(m_7959_(), 0));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 2.0D + 2.0D * m_52305_(state) * 7 / m_7419_(), 16.0D);
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60713_(Blocks.f_50093_);
    }

    /** getAgeProperty */
    protected IntegerProperty m_7959_() {
        return f_52244_;
    }

    /** getMaxAge */
    public int m_7419_() {
        return 7;
    }

    /** getAge */
    public int m_52305_(BlockState state) {
        return state.m_61143_(m_7959_());
    }

    /** getStateForAge */
    public BlockState m_52289_(int age) {
        return m_49966_().m_61124_(m_7959_(), age);
    }

    /** isMaxAge */
    public final boolean m_52307_(BlockState state) {
        return m_52305_(state) >= m_7419_();
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return !m_52307_(state);
    }

    /** randomTick: the stand-in has no light engine, so every crop counts as lit */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!level.isAreaLoaded(pos, 1)) return;
        int age = m_52305_(state);
        if (age < m_7419_()) {
            float speed = m_52272_(this, level, pos);
            if (ForgeHooks.onCropsGrowPre(level, pos, state, random.m_188503_((int) (25.0F / speed) + 1) == 0)) {
                level.m_7731_(pos, m_52289_(age + 1), 2);
                ForgeHooks.onCropsGrowPost(level, pos, state);
            }
        }
    }

    /** growCrops */
    public void m_52263_(Level level, BlockPos pos, BlockState state) {
        int age = Math.min(m_52305_(state) + m_7125_(level), m_7419_());
        level.m_7731_(pos, m_52289_(age), 2);
    }

    /** getBonemealAgeIncrease */
    protected int m_7125_(Level level) {
        return Mth.m_216271_(level.f_46441_, 2, 5);
    }

    /** getGrowthSpeed: farmland under and around the crop, wetter is faster */
    protected static float m_52272_(Block block, BlockGetter level, BlockPos pos) {
        float speed = 1.0F;
        BlockPos below = pos.m_7495_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos at = below.m_7918_(dx, 0, dz);
                BlockState ground = level.m_8055_(at);
                float f = 0.0F;
                if (ground.m_60734_() instanceof FarmBlock || ground.canSustainPlant(level, at, net.minecraft.core.Direction.UP, (BushBlock) block)) {
                    f = ground.isFertile(level, at) ? 3.0F : 1.0F;
                }
                if (dx != 0 || dz != 0) f /= 4.0F;
                speed += f;
            }
        }
        // Vanilla then halves the speed when the same crop stands both east or west and north or
        // south of it, or else on any diagonal; this stub skips that step, so crowded rows grow
        // faster here.
        return speed;
    }

    /** getBaseSeedId */
    protected ItemLike m_6404_() {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("wheat_seeds"));
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(m_6404_());
    }

    /** getDrops: its seed, and at full age the crop's own item (no loot tables here) */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        // Vanilla's loot tables can add extra seeds at full age (wheat gives up to three more);
        // this stub returns at most one seed and one crop item.
        List<ItemStack> drops = new ArrayList<>();
        ItemStack seed = new ItemStack(m_6404_());
        if (!seed.m_41619_()) drops.add(seed);
        if (m_52307_(state)) {
            ItemStack crop = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this)));
            if (!crop.m_41619_() && crop.m_41720_() != seed.m_41720_()) drops.add(crop);
        }
        return drops;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52244_);
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
        return !m_52307_(state);
    }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return true;
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        m_52263_(level, pos, state);
    }
}
