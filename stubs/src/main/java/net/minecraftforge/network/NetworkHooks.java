// Stand-in for Forge 47.4.0's NetworkHooks (host), not the real class: only the members this mod uses.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import java.util.function.Consumer;

public class NetworkHooks {
    private static int containerCounter;

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new ClientboundAddEntityPacket(entity);
    }

    /**
     * Opens a menu on the server side: the extra data is written as it would be sent to the client, and the menu the
     * provider builds becomes the player's open container.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = containerSupplier.m_7208_(containerCounter, player.m_150109_(), player);
        // Unlike Forge, the previous menu is not closed, the new one is not initialized, and no
        // open event is posted.
        if (menu != null) player.f_36096_ = menu;
        if (menu != null && clientOpener != null) clientOpener.open(menu.m_6772_(), containerCounter, containerSupplier.m_5446_(), extraData);
    }

    /** Host: the in-process client's side of {@link #openScreen} (set by the client launcher; null on a dedicated server). */
    public static ScreenOpener clientOpener;

    /** Host: what the client does with Forge's open-container message. */
    public interface ScreenOpener {
        void open(MenuType<?> type, int containerId, Component title, FriendlyByteBuf extraData);
    }
}
