// Stand-in for Forge 47.4.0's SimpleChannel (host), not the real class: only the members this mod uses.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * In-process channel: each message is encoded to bytes, decoded again and handed to its handler with a
 * {@link NetworkEvent.Context} for the receiving side, as if it had crossed the network.
 */
public class SimpleChannel {
    private record Message<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Invalid discriminator " + index);
        Message<MSG> m = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        if (byIndex.putIfAbsent(index, m) != null) throw new IllegalStateException("Duplicate discriminator " + index + " on channel " + name);
        if (byType.putIfAbsent(messageType, m) != null) throw new IllegalStateException("Message type registered twice on channel " + name + ": " + messageType.getName());
    }

    /**
     * To the players' clients. The message is always encoded and decoded; its handler runs only when this program has a
     * client (the client launcher sets {@link DistExecutor}'s dist), as a dedicated server never runs client handlers.
     */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        boolean client = DistExecutor.getDist() == Dist.CLIENT;
        for (ServerPlayer player : target.players()) deliver(message, new NetworkEvent.Context(target.direction(), null), client);
    }

    /** From the client to the server: the sender is the server player the client launcher names ({@link #setClientSender}). */
    public <MSG> void sendToServer(MSG message) {
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, clientSender.get()), true);
    }

    private static Supplier<ServerPlayer> clientSender = () -> null;

    /** Host: which server player the in-process client speaks for. */
    public static void setClientSender(Supplier<ServerPlayer> sender) { clientSender = sender; }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkEvent.Context context, boolean handle) {
        Message<MSG> m = (Message<MSG>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message type " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.writeByte(m.index());
        m.encoder().accept(message, out);
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);

        FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Message<MSG> received = (Message<MSG>) byIndex.get((int) in.readUnsignedByte());
        MSG decoded = received.decoder().apply(in);
        if (in.isReadable()) throw new IllegalStateException("Message " + received.type().getSimpleName() + " left " + in.readableBytes() + " bytes unread");
        // Runs the handler at once on the sending thread; Forge runs it later on the receiving
        // side's network thread.
        if (handle) received.handler().accept(decoded, () -> context);
    }
}
