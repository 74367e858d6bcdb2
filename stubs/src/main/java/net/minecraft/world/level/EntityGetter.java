// Stand-in for Minecraft 1.20.1's EntityGetter (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** getEntities */
    List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate);

    /** getEntitiesOfClass */
    <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> predicate);

    /** players */
    List<? extends Player> m_6907_();

    /** getEntities */
    default List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> !e.m_5833_());
    }

    /** getEntitiesOfClass */
    default <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) {
        return m_6443_(clazz, box, e -> !e.m_5833_());
    }

    /** getNearestPlayer */
    @Nullable
    default Player m_45930_(Entity entity, double distance) {
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, false);
    }

    /** getNearestPlayer: creativePlayers=true leaves creative players out too */
    @Nullable
    default Player m_45924_(double x, double y, double z, double distance, boolean creativePlayers) {
        Player best = null;
        double bestSqr = -1.0;
        for (Player p : new ArrayList<>(m_6907_())) {
            // Unlike the real method, this also skips removed players, besides spectators and,
            // when asked, creative ones.
            if (p.m_5833_() || p.m_213877_() || creativePlayers && p.m_7500_()) continue;
            double d = p.m_20275_(x, y, z);
            if ((distance < 0.0 || d < distance * distance) && (bestSqr == -1.0 || d < bestSqr)) {
                bestSqr = d;
                best = p;
            }
        }
        return best;
    }

    /** getPlayerByUUID */
    @Nullable
    default Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) if (uuid.equals(p.m_20148_())) return p;
        return null;
    }
}
