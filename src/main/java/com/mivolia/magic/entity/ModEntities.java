/*
 * Declares the entity types the mod adds and gives them to Forge through one deferred register
 * under the moonlight_magic namespace. Each public field pairs a registry name with a supplier
 * that builds an EntityType from the entity class's constructor and a mob category, then chains
 * builder calls with fixed or rule-derived numbers. The suppliers run only when Forge fires its
 * registry event, which needs register to have attached ENTITY_TYPES to the mod event bus first.
 * Several sizes are read from spell rule classes, so those rules must be usable at registration
 * time.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.HaloRules;
import com.mivolia.magic.common.spell.MoonWheelRules;
import com.mivolia.magic.common.spell.RegrowRules;
import com.mivolia.magic.common.spell.SpellLevel;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Loading this class queues every entry on ENTITY_TYPES. The builders themselves wait for the
 * registry event.
 */
public final class ModEntities {
    /**
     * Private, so the holder cannot be instantiated.
     */
    private ModEntities() {
    }

    /**
     * The string is the namespace, so entries become ids such as moonlight_magic:moonlight_meteor.
     * Every field below must be declared after this one, because static initialisers run in
     * textual order and calling register on a still-null field would throw.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "moonlight_magic");

    /**
     * The registry name and the string passed to the last builder call are kept identical here and
     * in every entry below. Meteor passes 0.9F for both first-call arguments and 16 to the next
     * call, a value only light_kinetic shares.
     */
    public static final RegistryObject<EntityType<MoonlightMeteorEntity>> MOONLIGHT_METEOR = ENTITY_TYPES.register(
            "moonlight_meteor",
            () -> EntityType.Builder.<MoonlightMeteorEntity>m_20704_(MoonlightMeteorEntity::new, MobCategory.MISC)
                    .m_20699_(0.9F, 0.9F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("moonlight_meteor")
    );

    public static final RegistryObject<EntityType<MoonlightOrbEntity>> MOONLIGHT_ORB = ENTITY_TYPES.register(
            "moonlight_orb",
            () -> EntityType.Builder.<MoonlightOrbEntity>m_20704_(MoonlightOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("moonlight_orb")
    );

    /**
     * MoonPhantomEntity::new fits the builder's factory shape because its constructor takes
     * (EntityType, Level).
     */
    public static final RegistryObject<EntityType<MoonPhantomEntity>> MOON_PHANTOM = ENTITY_TYPES.register(
            "moon_phantom",
            () -> EntityType.Builder.<MoonPhantomEntity>m_20704_(MoonPhantomEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.6F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("moon_phantom")
    );

    /**
     * The two first-call arguments are the width and height returned by
     * MoonWheelRules.sizeFor(SpellLevel.CRESCENT), each narrowed from double to float. sizeFor is
     * called once per argument, and only the CRESCENT level is consulted here.
     */
    public static final RegistryObject<EntityType<MoonWheelEntity>> MOONWHEEL = ENTITY_TYPES.register(
            "moonwheel",
            () -> EntityType.Builder.<MoonWheelEntity>m_20704_(MoonWheelEntity::new, MobCategory.MISC)
                    .m_20699_((float) MoonWheelRules.sizeFor(SpellLevel.CRESCENT).width(),
                            (float) MoonWheelRules.sizeFor(SpellLevel.CRESCENT).height())
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("moonwheel")
    );

    public static final RegistryObject<EntityType<ShadowCloneEntity>> SHADOW_CLONE = ENTITY_TYPES.register(
            "shadow_clone",
            () -> EntityType.Builder.<ShadowCloneEntity>m_20704_(ShadowCloneEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("shadow_clone")
    );

    /**
     * The sprite entries from here through guardian_sprite share 0.5F by 1.1F, 10 and 2. Unlike
     * meteor through shadow_clone, they chain no m_20698_() call.
     */
    public static final RegistryObject<EntityType<MoonlightSpriteEntity>> MOONLIGHT_SPRITE = ENTITY_TYPES.register(
            "moonlight_sprite",
            () -> EntityType.Builder.<MoonlightSpriteEntity>m_20704_(MoonlightSpriteEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.1F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("moonlight_sprite")
    );

    public static final RegistryObject<EntityType<HarvestSpriteEntity>> HARVEST_SPRITE = ENTITY_TYPES.register(
            "harvest_sprite",
            () -> EntityType.Builder.<HarvestSpriteEntity>m_20704_(HarvestSpriteEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.1F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("harvest_sprite")
    );

    public static final RegistryObject<EntityType<NannySpriteEntity>> NANNY_SPRITE = ENTITY_TYPES.register(
            "nanny_sprite",
            () -> EntityType.Builder.<NannySpriteEntity>m_20704_(NannySpriteEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.1F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("nanny_sprite")
    );

    public static final RegistryObject<EntityType<HealingSpriteEntity>> HEALING_SPRITE = ENTITY_TYPES.register(
            "healing_sprite",
            () -> EntityType.Builder.<HealingSpriteEntity>m_20704_(HealingSpriteEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.1F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("healing_sprite")
    );

    public static final RegistryObject<EntityType<GuardianSpriteEntity>> GUARDIAN_SPRITE = ENTITY_TYPES.register(
            "guardian_sprite",
            () -> EntityType.Builder.<GuardianSpriteEntity>m_20704_(GuardianSpriteEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.1F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("guardian_sprite")
    );

    /**
     * The first argument is twice RegrowRules.circleRadius(SpellLevel.FULL). For example, a radius
     * of 4.0 gives 8.0D, cast to 8.0F, the value growth_circle hard-codes. The second argument
     * stays at 0.5F whatever the radius.
     */
    public static final RegistryObject<EntityType<HealingCircleEntity>> HEALING_CIRCLE = ENTITY_TYPES.register(
            "healing_circle",
            () -> EntityType.Builder.<HealingCircleEntity>m_20704_(HealingCircleEntity::new, MobCategory.MISC)
                    .m_20699_((float) (RegrowRules.circleRadius(SpellLevel.FULL) * 2.0D), 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("healing_circle")
    );

    /**
     * Uses a literal 8.0F rather than a value from a rules class, so it does not follow any rule
     * change.
     */
    public static final RegistryObject<EntityType<GrowthCircleEntity>> GROWTH_CIRCLE = ENTITY_TYPES.register(
            "growth_circle",
            () -> EntityType.Builder.<GrowthCircleEntity>m_20704_(GrowthCircleEntity::new, MobCategory.MISC)
                    .m_20699_(8.0F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("growth_circle")
    );

    /**
     * HaloRules.SPAN is passed unconverted for both arguments, so it must already be a float or a
     * type that widens to one. Like the sprites, this entry omits m_20698_().
     */
    public static final RegistryObject<EntityType<MagicHaloEntity>> MAGIC_HALO = ENTITY_TYPES.register(
            "magic_halo",
            () -> EntityType.Builder.<MagicHaloEntity>m_20704_(MagicHaloEntity::new, MobCategory.MISC)
                    .m_20699_(HaloRules.SPAN, HaloRules.SPAN)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("magic_halo")
    );

    /**
     * Square 2.5F arguments with the full chain, including both m_20719_() and m_20698_().
     */
    public static final RegistryObject<EntityType<StarlightArrayEntity>> STARLIGHT_ARRAY = ENTITY_TYPES.register(
            "starlight_array",
            () -> EntityType.Builder.<StarlightArrayEntity>m_20704_(StarlightArrayEntity::new, MobCategory.MISC)
                    .m_20699_(2.5F, 2.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("starlight_array")
    );

    /**
     * The field and id say light_kinetic while the class is LightKineticBladeEntity, so lookups by
     * id must use light_kinetic.
     */
    public static final RegistryObject<EntityType<LightKineticBladeEntity>> LIGHT_KINETIC = ENTITY_TYPES.register(
            "light_kinetic",
            () -> EntityType.Builder.<LightKineticBladeEntity>m_20704_(LightKineticBladeEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("light_kinetic")
    );

    /**
     * MONSTER category, and neither m_20719_() nor m_20698_() is chained. Remnant does the same,
     * as does fairy_energy_box under MISC.
     */
    public static final RegistryObject<EntityType<BlackFairyEntity>> BLACK_FAIRY = ENTITY_TYPES.register(
            "black_fairy",
            () -> EntityType.Builder.<BlackFairyEntity>m_20704_(BlackFairyEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("black_fairy")
    );

    /**
     * MONSTER category that keeps m_20719_() but not m_20698_(), as cracked_jar does.
     */
    public static final RegistryObject<EntityType<UndyingStoneEntity>> UNDYING_STONE = ENTITY_TYPES.register(
            "undying_stone",
            () -> EntityType.Builder.<UndyingStoneEntity>m_20704_(UndyingStoneEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2F, 2.2F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("undying_stone")
    );

    public static final RegistryObject<EntityType<FairyEnergyBoxEntity>> FAIRY_ENERGY_BOX = ENTITY_TYPES.register(
            "fairy_energy_box",
            () -> EntityType.Builder.<FairyEnergyBoxEntity>m_20704_(FairyEnergyBoxEntity::new, MobCategory.MISC)
                    .m_20699_(1.4F, 1.2F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("fairy_energy_box")
    );

    /**
     * The only entry passing 12 to the second builder call, with the tallest second argument at
     * 2.6F.
     */
    public static final RegistryObject<EntityType<CrackedJarEntity>> CRACKED_JAR = ENTITY_TYPES.register(
            "cracked_jar",
            () -> EntityType.Builder.<CrackedJarEntity>m_20704_(CrackedJarEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.3F, 2.6F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("cracked_jar")
    );

    /**
     * The smallest MONSTER entry, at 0.6F by 1.0F with the short chain.
     */
    public static final RegistryObject<EntityType<RemnantEntity>> REMNANT = ENTITY_TYPES.register(
            "remnant",
            () -> EntityType.Builder.<RemnantEntity>m_20704_(RemnantEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.0F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("remnant")
    );

    /**
     * Call once with the mod event bus during mod construction. This subscribes ENTITY_TYPES so
     * the queued suppliers run at the registry event. Calling get() on any field before that
     * fails.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
