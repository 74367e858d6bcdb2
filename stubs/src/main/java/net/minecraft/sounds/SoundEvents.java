// Stand-in for Minecraft 1.20.1's SoundEvents (host), not the real class: only the members this mod uses.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

// Names marked ? are best guesses from where the mod plays them; the host plays no sound, only the id is kept.
public class SoundEvents {
    /** ARMOR_EQUIP_ELYTRA? */ public static final SoundEvent f_11675_ = register("armor_equip_elytra");
    /** ARMOR_EQUIP_LEATHER? */ public static final SoundEvent f_11678_ = register("armor_equip_leather");
    /** BLAZE_SHOOT? */ public static final SoundEvent f_11705_ = register("blaze_shoot");
    /** BEACON_DEACTIVATE? */ public static final SoundEvent f_11739_ = register("beacon_deactivate");
    /** ENDERMAN_TELEPORT */ public static final SoundEvent f_11852_ = register("enderman_teleport");
    /** ENDER_EYE_DEATH? */ public static final SoundEvent f_11860_ = register("ender_eye_death");
    /** ENDER_DRAGON_GROWL? */ public static final SoundEvent f_11862_ = register("ender_dragon_growl");
    /** ENDER_DRAGON_AMBIENT? */ public static final SoundEvent f_11867_ = register("ender_dragon_ambient");
    /** EVOKER_CAST_SPELL? */ public static final SoundEvent f_11874_ = register("evoker_cast_spell");
    /** GENERIC_EXPLODE */ public static final SoundEvent f_11913_ = register("generic_explode");
    /** FIREWORK_ROCKET_LARGE_BLAST? */ public static final SoundEvent f_11930_ = register("firework_rocket_large_blast");
    /** FIRE_EXTINGUISH */ public static final SoundEvent f_11937_ = register("fire_extinguish");
    /** GLASS_BREAK */ public static final SoundEvent f_11983_ = register("glass_break");
    /** GLASS_PLACE? */ public static final SoundEvent f_11986_ = register("glass_place");
    /** ILLUSIONER_MIRROR_MOVE? */ public static final SoundEvent f_12049_ = register("illusioner_mirror_move");
    /** ILLUSIONER_HURT? */ public static final SoundEvent f_12051_ = register("illusioner_hurt");
    /** ILLUSIONER_PREPARE_MIRROR? */ public static final SoundEvent f_12052_ = register("illusioner_prepare_mirror");
    /** PHANTOM_FLAP? */ public static final SoundEvent f_12230_ = register("phantom_flap");
    /** PLAYER_LEVELUP */ public static final SoundEvent f_12275_ = register("player_levelup");
    /** PLAYER_ATTACK_STRONG? */ public static final SoundEvent f_12313_ = register("player_attack_strong");
    /** SAND_BREAK? */ public static final SoundEvent f_12331_ = register("sand_break");
    /** WARDEN_SONIC_CHARGE? */ public static final SoundEvent f_12376_ = register("warden_sonic_charge");
    /** SHULKER_BOX_CLOSE? */ public static final SoundEvent f_12408_ = register("shulker_box_close");
    /** SHULKER_BOX_OPEN? */ public static final SoundEvent f_12409_ = register("shulker_box_open");
    /** SPLASH_POTION_THROW? */ public static final SoundEvent f_12437_ = register("splash_potion_throw");
    /** STONE_BREAK? */ public static final SoundEvent f_12442_ = register("stone_break");
    /** STONE_HIT? */ public static final SoundEvent f_12446_ = register("stone_hit");
    /** STONE_PLACE? */ public static final SoundEvent f_12447_ = register("stone_place");
    /** STONE_STEP? */ public static final SoundEvent f_12450_ = register("stone_step");
    /** VEX_AMBIENT? */ public static final SoundEvent f_12499_ = register("vex_ambient");
    /** VEX_DEATH? */ public static final SoundEvent f_12501_ = register("vex_death");
    /** VEX_HURT? */ public static final SoundEvent f_12502_ = register("vex_hurt");
    /** WITHER_SHOOT? */ public static final SoundEvent f_12520_ = register("wither_shoot");
    /** WITHER_SPAWN? */ public static final SoundEvent f_12521_ = register("wither_spawn");
    /** AMETHYST_BLOCK_BREAK */ public static final SoundEvent f_144242_ = register("amethyst_block_break");
    /** AMETHYST_BLOCK_CHIME */ public static final SoundEvent f_144243_ = register("amethyst_block_chime");
    /** DECORATED_POT_SHATTER? */ public static final SoundEvent f_271175_ = register("decorated_pot_shatter");
    /** DECORATED_POT_STEP? */ public static final SoundEvent f_271337_ = register("decorated_pot_step");
    /** DECORATED_POT_BREAK? */ public static final SoundEvent f_271339_ = register("decorated_pot_break");
    /** DECORATED_POT_HIT? */ public static final SoundEvent f_271448_ = register("decorated_pot_hit");

    /**
     * Only wraps the id in a location through m_262824_. The game also adds each sound event to
     * its built-in sound event registry, which does not happen here, and its ids are dotted paths
     * such as entity.enderman.teleport rather than these plain words.
     */
    private static SoundEvent register(String name) { return SoundEvent.m_262824_(new ResourceLocation(name)); }
}
