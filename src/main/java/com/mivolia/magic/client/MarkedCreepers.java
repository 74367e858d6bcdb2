/*
 * Keeps a client-side set of creeper UUIDs that callers add through accept and query through
 * isMarked. The two event handlers drop an entity's id when it leaves a level that passes the
 * m_5776_ check, and empty the set on logout.
 */
package com.mivolia.magic.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Creeperii marcati, vazuti de jucatorul local. Un creeper iese din set cand
 * paraseste lumea clientului, iar setul se goleste la deconectare.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT)
public final class MarkedCreepers {

    /**
     * A concurrent key set, so adds, lookups and removals from different threads need no extra
     * locking; adding the same id twice leaves a single entry.
     */
    private static final Set<UUID> MARKED = ConcurrentHashMap.newKeySet();

    private MarkedCreepers() {
    }

    public static void accept(UUID creeperId) {
        MARKED.add(creeperId);
    }

    public static boolean isMarked(Entity entity) {
        // A null entity is never reported as marked.
        return entity != null && MARKED.contains(entity.m_20148_());
    }

    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            MARKED.remove(event.getEntity().m_20148_());
        }
    }

    /** Goleste setul la deconectare. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        MARKED.clear();
    }
}
