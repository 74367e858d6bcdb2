// Stand-in for Minecraft 1.20.1's EntityType (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** An entity kind: its factory, category, size and flags; vanilla ones registered under their ids. */
public class EntityType<T extends Entity> {
    /** CREEPER */ public static final EntityType<Creeper> f_20558_ = register("creeper", Builder.m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F));
    /** ENDERMAN */ public static final EntityType<EnderMan> f_20566_ = register("enderman", Builder.m_20704_(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6F, 2.9F));
    /** EXPERIENCE_ORB */ public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /** ITEM */ public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    /** ITEM_FRAME */ public static final EntityType<net.minecraft.world.entity.decoration.ItemFrame> f_20462_ = register("item_frame", Builder.<net.minecraft.world.entity.decoration.ItemFrame>m_20704_(net.minecraft.world.entity.decoration.ItemFrame::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /** PLAYER */ public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20699_(0.6F, 1.8F));

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.m_122961_((Registry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES, id, builder.m_20712_(id));
    }

    private final EntityFactory<T> factory;
    private final boolean summon, fireImmune;
    private final EntityDimensions dimensions;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, boolean summon, boolean fireImmune, EntityDimensions dimensions) {
        this.factory = factory;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
    }

    /** getKey */ public static ResourceLocation m_20613_(EntityType<?> type) { return ForgeRegistries.ENTITY_TYPES.getKey(type); }

    /** create: a new entity of this type in the level (not yet added to it). */
    @Nullable public T m_20615_(Level level) { return factory.m_20721_(this, level); }
    /** canSummon */ public boolean m_20654_() { return summon; }
    /** fireImmune */ public boolean m_20672_() { return fireImmune; }
    /** getDimensions */ public EntityDimensions m_20680_() { return dimensions; }
    /** getDescriptionId */ public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation id = m_20613_(this);
            descriptionId = id == null ? "entity.unregistered_sadface" : "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    /** getDescription */ public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    @Override
    public String toString() { return m_20675_(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private boolean summon = true, fireImmune;
        private EntityDimensions dimensions = EntityDimensions.m_20398_(0.6F, 1.8F);

        /**
         * The category argument is dropped here, while the real builder keeps it and the built
         * type reports it.
         */
        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
        }

        /** of */ public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        /** createNothing */ public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((type, level) -> null, category); }
        /** sized */ public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20398_(width, height); return this; }
        /** noSummon */ public Builder<T> m_20698_() { summon = false; return this; }
        /** fireImmune */ public Builder<T> m_20719_() { fireImmune = true; return this; }
        /** clientTrackingRange (the stand-in server tracks every entity within view distance) */ public Builder<T> m_20702_(int range) { return this; }
        /** updateInterval (nothing is sent) */ public Builder<T> m_20717_(int interval) { return this; }
        /** build */ public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, summon, fireImmune, dimensions);
        }
    }

    public interface EntityFactory<T extends Entity> {
        /** create */ T m_20721_(EntityType<T> type, Level level);
    }
}
