// Stand-in for Minecraft 1.20.1's Blocks (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    /** AIR */ public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_60996_().m_280170_().m_60910_().m_222994_()));
    /** Mojang name of f_50016_, used by the mod's book code. */ public static final Block AIR = f_50016_;
    /** STONE */ public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** GRASS_BLOCK */ public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F).m_60918_(SoundType.f_56740_)));
    /** CHEST */ public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F)));
    /** DIRT */ public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** COARSE_DIRT */ public static final Block f_50546_ = register("coarse_dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** PODZOL */ public static final Block f_50599_ = register("podzol", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** BEDROCK */ public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_222994_()));
    /** WATER */ public static final Block f_49990_ = register("water", new LiquidBlock(false, Properties.m_284310_().m_280170_().m_60910_().m_60978_(100.0F).m_222994_()));
    /** LAVA */ public static final Block f_49991_ = register("lava", new LiquidBlock(true, Properties.m_284310_().m_280170_().m_60910_().m_60977_().m_60978_(100.0F).m_60953_(s -> 15).m_222994_()));
    /** GRAVEL */ public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_().m_60978_(0.6F)));
    /** OAK_LOG */ public static final Block f_49999_ = register("oak_log", new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F)));
    /** DEAD_BUSH */ public static final Block f_50036_ = register("dead_bush", new BushBlock(Properties.m_284310_().m_280170_().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    /** PINK_TULIP */ public static final Block f_50119_ = register("pink_tulip", new BushBlock(Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    /** WITHER_ROSE */ public static final Block f_50070_ = register("wither_rose", new BushBlock(Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    /** GOLD_BLOCK */ public static final Block f_50074_ = register("gold_block", new Block(Properties.m_284310_().m_60913_(3.0F, 6.0F)));
    /** BOOKSHELF */ public static final Block f_50078_ = register("bookshelf", new Block(Properties.m_284310_().m_60978_(1.5F)));
    /** OBSIDIAN */ public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F)));
    /** FIRE */ public static final Block f_50083_ = register("fire", new BaseFireBlock(Properties.m_284310_().m_280170_().m_60910_().m_60966_().m_60953_(s -> 15).m_222994_()));
    /** SOUL_FIRE */ public static final Block f_50084_ = register("soul_fire", new BaseFireBlock(Properties.m_284310_().m_280170_().m_60910_().m_60966_().m_60953_(s -> 10).m_222994_()));
    /** WHEAT */ public static final Block f_50092_ = register("wheat", new CropBlock(Properties.m_284310_().m_60910_().m_60977_().m_60966_()));
    /** FARMLAND */ public static final Block f_50093_ = register("farmland", new FarmBlock(Properties.m_284310_().m_60977_().m_60978_(0.6F)));
    /** SNOW */ public static final Block f_50125_ = register("snow", new Block(Properties.m_284310_().m_280170_().m_60910_().m_60978_(0.1F)));
    /** ICE */ public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_().m_60978_(0.5F).m_60955_()));
    /** CACTUS */ public static final Block f_50128_ = register("cactus", new Block(Properties.m_284310_().m_60978_(0.4F)));
    /** BASALT */ public static final Block f_50137_ = register("basalt", new RotatedPillarBlock(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    /** CAKE */ public static final Block f_50145_ = register("cake", new CakeBlock(Properties.m_284310_().m_60978_(0.5F)));
    /** LIGHT_BLUE_STAINED_GLASS */ public static final Block f_50203_ = register("light_blue_stained_glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_().m_222994_()));
    /** PINK_STAINED_GLASS */ public static final Block f_50206_ = register("pink_stained_glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_().m_222994_()));
    /** STONE_BRICKS */ public static final Block f_50222_ = register("stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** MOSSY_STONE_BRICKS */ public static final Block f_50223_ = register("mossy_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** CRACKED_STONE_BRICKS */ public static final Block f_50224_ = register("cracked_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** CHISELED_STONE_BRICKS */ public static final Block f_50225_ = register("chiseled_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** IRON_BARS */ public static final Block f_50183_ = register("iron_bars", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F).m_60955_()));
    /** NETHER_WART */ public static final Block f_50200_ = register("nether_wart", new NetherWartBlock(Properties.m_284310_().m_60910_().m_60977_().m_60966_()));
    /** QUARTZ_BLOCK */ public static final Block f_50333_ = register("quartz_block", new Block(Properties.m_284310_().m_60978_(0.8F)));
    /** QUARTZ_PILLAR */ public static final Block f_50283_ = register("quartz_pillar", new RotatedPillarBlock(Properties.m_284310_().m_60978_(0.8F)));
    /** PINK_TERRACOTTA */ public static final Block f_50293_ = register("pink_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    /** SEA_LANTERN */ public static final Block f_50386_ = register("sea_lantern", new Block(Properties.m_284310_().m_60978_(0.3F).m_60953_(s -> 15)));
    /** PINK_CARPET */ public static final Block f_50342_ = register("pink_carpet", new CarpetBlock(Properties.m_284310_().m_60978_(0.1F)));
    /** SMOOTH_QUARTZ */ public static final Block f_50472_ = register("smooth_quartz", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    /** MAGMA_BLOCK */ public static final Block f_50450_ = register("magma_block", new Block(Properties.m_284310_().m_60978_(0.5F).m_60953_(s -> 3)));
    /** GRINDSTONE */ public static final Block f_50623_ = register("grindstone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60955_()));
    /** SOUL_LANTERN */ public static final Block f_50682_ = register("soul_lantern", new Block(Properties.m_284310_().m_60978_(3.5F).m_60955_().m_60953_(s -> 10)));
    /** CAMPFIRE */ public static final Block f_50683_ = register("campfire", new CampfireBlock(Properties.m_284310_().m_60978_(2.0F).m_60955_().m_60953_(s -> s.m_61143_(CampfireBlock.f_51227_) ? 15 : 0)));
    /** SOUL_CAMPFIRE */ public static final Block f_50684_ = register("soul_campfire", new CampfireBlock(Properties.m_284310_().m_60978_(2.0F).m_60955_().m_60953_(s -> s.m_61143_(CampfireBlock.f_51227_) ? 10 : 0)));
    /** SWEET_BERRY_BUSH */ public static final Block f_50685_ = register("sweet_berry_bush", new SweetBerryBushBlock(Properties.m_284310_().m_60977_().m_60910_()));
    /** BLACKSTONE */ public static final Block f_50730_ = register("blackstone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** POLISHED_BLACKSTONE */ public static final Block f_50734_ = register("polished_blackstone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    /** LIGHT */ public static final Block f_152480_ = register("light", new LightBlock(Properties.m_284310_().m_280170_().m_60913_(-1.0F, 3600000.8F).m_222994_().m_60955_().m_60953_(s -> s.m_61143_(LightBlock.f_153657_))));
    /** TUFF */ public static final Block f_152496_ = register("tuff", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** CALCITE */ public static final Block f_152497_ = register("calcite", new Block(Properties.m_284310_().m_60978_(0.75F)));
    /** POWDER_SNOW */ public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_().m_60978_(0.25F).m_60910_().m_222994_()));
    /** ROOTED_DIRT */ public static final Block f_152549_ = register("rooted_dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** POLISHED_DEEPSLATE */ public static final Block f_152555_ = register("polished_deepslate", new Block(Properties.m_284310_().m_60913_(3.5F, 6.0F)));
    /** POINTED_DRIPSTONE */ public static final Block f_152588_ = register("pointed_dripstone", new Block(Properties.m_284310_().m_60913_(1.5F, 3.0F).m_60955_()));
    /** CHISELED_DEEPSLATE */ public static final Block f_152593_ = register("chiseled_deepslate", new Block(Properties.m_284310_().m_60913_(3.5F, 6.0F)));
    /** CHERRY_LEAVES */ public static final Block f_271115_ = register("cherry_leaves", new Block(Properties.m_284310_().m_60978_(0.2F).m_60955_().m_60918_(SoundType.f_56740_)));
    /** DECORATED_POT */ public static final Block f_271197_ = register("decorated_pot", new Block(Properties.m_284310_().m_60966_().m_60955_().m_60918_(SoundType.f_271215_)));

    private static Block register(String id, Block block) {
        return Registry.m_122961_(BuiltInRegistries.f_256975_, id, block);
    }

    /** the blocks of the vanilla {@code #minecraft:dirt} tag that exist here */
    static boolean isDirt(Block block) {
        return block == f_50493_ || block == f_50440_ || block == f_50546_ || block == f_50599_ || block == f_152549_;
    }

    /**
     * Tag membership without data packs: the few vanilla/Forge block tags the mod asks about,
     * decided by the block's id the way those tags are made up.
     */
    public static boolean isInTag(Block block, TagKey<Block> tag) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        if (id == null) return false;
        String path = id.m_135815_();
        return switch (tag.location().toString()) {
            // Logs_that_burn gets the same answer as logs, so nether stems and hyphae count as
            // burnable here, whereas the real logs_that_burn tag leaves the crimson and warped
            // stems out.
            case "minecraft:logs", "minecraft:logs_that_burn" -> path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem") || path.endsWith("_hyphae");
            case "forge:ores" -> path.endsWith("_ore") || path.equals("ancient_debris");
            case "minecraft:dirt" -> isDirt(block);
            // Any other tag answers false for every block, even where the real tag, read from
            // loaded data, would contain it.
            default -> false;
        };
    }
}
