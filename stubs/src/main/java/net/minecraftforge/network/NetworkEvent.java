// Stand-in for Forge 47.4.0's NetworkEvent (host), not the real class: only the members this mod uses.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent extends Event {
    /** A message's delivery: the side it goes to and, on the server, the player who sent it. */
    public static class Context {
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) { this.sender = sender; }

        /** The sending player for a client-to-server message, else null. */
        public ServerPlayer getSender() { return sender; }

        /** The stand-in delivers each message once, handled or not. */
        public void setPacketHandled(boolean packetHandled) {}

        /** The stand-in delivers messages on the main thread already, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
