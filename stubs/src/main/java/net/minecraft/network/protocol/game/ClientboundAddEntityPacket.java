// Stand-in for Minecraft 1.20.1's ClientboundAddEntityPacket (host), not the real class: only the members this mod uses.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Records which entity it announces; the stand-in has no client connection to send it over. */
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;

    /**
     * Keeps only the id and UUID. The real packet also carries the type, position, rotation and
     * motion.
     */
    public ClientboundAddEntityPacket(Entity entity) { this.id = entity.m_19879_(); this.uuid = entity.m_20148_(); }

}
