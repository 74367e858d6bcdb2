// Stand-in for Forge 47.4.0's PacketDistributor (host), not the real class: only the members this mod uses.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    /** To one player: the message goes to that player's client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(s -> List.of(s.get()), NetworkDirection.PLAY_TO_CLIENT);

    private final Function<Supplier<T>, List<ServerPlayer>> players;
    private final NetworkDirection direction;

    public PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players, NetworkDirection direction) {
        this.players = players;
        this.direction = direction;
    }

    /**
     * Reads the supplier now; Forge reads it only when a packet is sent.
     */
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(players.apply(input), direction); }

    public record PacketTarget(List<ServerPlayer> players, NetworkDirection direction) {}
}
