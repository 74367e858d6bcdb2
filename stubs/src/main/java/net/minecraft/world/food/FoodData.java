// Stand-in for Minecraft 1.20.1's FoodData (host), not the real class: only the members this mod uses.
package net.minecraft.world.food;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Food level, saturation and exhaustion; heals a fed player and starves a hungry one, as the real one does. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    /** eat */ public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(nutrition + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
    }
    /** Forge: eat */ public void m_38712_(Item item, ItemStack stack, LivingEntity entity) {
        FoodProperties food = item.m_41473_();
        if (stack.m_41614_() && food != null) m_38707_(food.m_38744_(), food.m_38745_());
    }

    /** tick */
    public void m_38710_(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.m_21223_() > 0 && player.m_21223_() < player.m_21233_();
        // Unlike Minecraft, this stub ignores the natural regeneration game rule and the
        // difficulty.
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6.0F);
                player.m_5634_(f / 6.0F);
                m_38703_(f);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Minecraft keeps starving the player down to 1 health on Normal and to death on
                // Hard; this stub only hurts above 10 health, as on Easy.
                if (player.m_21223_() > 10.0F) player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    /** getFoodLevel */ public int m_38702_() { return foodLevel; }
    /** setFoodLevel */ public void m_38705_(int level) { foodLevel = level; }
    /** needsFood */ public boolean m_38721_() { return foodLevel < 20; }
    /** addExhaustion */ public void m_38703_(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }
}
