/*
 * Declares the mod's blocks and its block entity type in the moonlight_magic namespace through two
 * Forge DeferredRegisters. Each entry is built lazily by its supplier when its registry fires.
 * register has to attach both registers to the mod event bus before registration runs; otherwise
 * none of these RegistryObjects ever gets a value.
 */
package com.mivolia.magic.block;

import com.mivolia.magic.common.castle.CastleGardenRules;
import com.mivolia.magic.common.growth.MoonFarmlandRules;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 方块与方块实体注册
 */
public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "moonlight_magic");

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "moonlight_magic");

    /**
     * Every state of the placed light gives light level 15 and breaks instantly.
     */
    public static final RegistryObject<Block> PLACED_LIGHT = BLOCKS.register("placed_light",
            () -> new PlacedLightBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60953_(state -> 15)          // 15 级亮度
                    .m_60910_()
                    .m_60955_()
                    .m_60978_(0.0f)                 // 瞬间破坏
                    .m_222994_()));

    /**
     * PLACED_LIGHT.get() sits inside the supplier, so it is resolved only when block entity types
     * register, after blocks. The builder gets null as its final argument.
     */
    public static final RegistryObject<BlockEntityType<PlacedLightBlockEntity>> PLACED_LIGHT_ENTITY =
            BLOCK_ENTITIES.register("placed_light",
                    () -> BlockEntityType.Builder.m_155273_(PlacedLightBlockEntity::new, PLACED_LIGHT.get())
                            .m_58966_(null));

    /**
     * Copies the properties of a vanilla block, so strength and sound follow that block.
     */
    public static final RegistryObject<Block> FAIRY_CAKE = BLOCKS.register("fairy_cake",
            () -> new FairyCakeBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50145_)));

    /**
     * Also copies a vanilla block, but every state's light comes from
     * MoonFarmlandRules.LIGHT_LEVEL.
     */
    public static final RegistryObject<Block> MOON_FARMLAND = BLOCKS.register("moon_farmland",
            () -> new MoonFarmlandBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50093_)
                    .m_60953_(state -> MoonFarmlandRules.LIGHT_LEVEL)));

    public static final RegistryObject<Block> MOON_FLAX = BLOCKS.register("moon_flax",
            () -> new MoonFlaxCropBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50092_)));

    /**
     * Every state gives light level 7, with the same unbreakable strength pair that the cellar and
     * rainbow flower use.
     */
    public static final RegistryObject<Block> MOON_TRACE_STONE = BLOCKS.register("moon_trace_stone",
            () -> new TraceStoneBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0f, 3600000.0f)    // 不可破坏
                    .m_60953_(state -> 7)
                    .m_60918_(SoundType.f_56742_)
                    .m_222994_()));

    /**
     * Same unbreakable strength as the trace stone but with no light, so the cellar interaction
     * blocks cannot be mined out.
     */
    public static final RegistryObject<Block> MOON_CELLAR = BLOCKS.register("moon_cellar",
            () -> new MoonCellarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0f, 3600000.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_222994_()));

    public static final RegistryObject<Block> SCORPION_GRASS = BLOCKS.register("scorpion_grass",
            () -> new ScorpionGrassBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60966_()
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56740_)
                    .m_222994_()));

    /**
     * Light comes from CastleGardenRules.FLOWER_LIGHT for every state.
     */
    public static final RegistryObject<Block> RAINBOW_FLOWER = BLOCKS.register("rainbow_flower",
            () -> new RainbowFlowerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60953_(state -> CastleGardenRules.FLOWER_LIGHT)
                    .m_60913_(-1.0f, 3600000.0f)    // 不可破坏
                    .m_222994_()));

    /**
     * Unlike the other fixed blocks, the jar can be broken: hardness 0.8, resistance 1.0.
     */
    public static final RegistryObject<Block> MOON_JAR = BLOCKS.register("moon_jar",
            () -> new MoonJarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(0.8f, 1.0f)
                    .m_60918_(SoundType.f_271215_)
                    .m_222994_()));

    private ModBlocks() {
    }

    /**
     * Both registers are needed; the block entity type refers to PLACED_LIGHT, so registering only
     * BLOCKS is not enough.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
    }
}
