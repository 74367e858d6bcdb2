// Stand-in for Minecraft 1.20.1's DefaultAttributes (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeHooks;

/** Vanilla attribute suppliers, then the ones Forge collected from EntityAttributeCreationEvent. */
public class DefaultAttributes {
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers;

    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> vanilla() {
        // Holds only three types, built on first call; the real class maps every vanilla living
        // type at load, so others reach Forge's view.
        if (suppliers == null) suppliers = Map.of(
                EntityType.f_20532_, Player.m_36340_().m_22265_(),
                EntityType.f_20558_, net.minecraft.world.entity.monster.Creeper.m_32318_().m_22265_(),
                EntityType.f_20566_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 40.0).m_22268_(Attributes.f_22279_, 0.3F)
                        .m_22268_(Attributes.f_22281_, 7.0).m_22268_(Attributes.f_22277_, 64.0).m_22265_());
        return suppliers;
    }

    /** getSupplier */
    @Nullable
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = vanilla().get(type);
        return s != null ? s : ForgeHooks.getAttributesView().get(type);
    }

}
