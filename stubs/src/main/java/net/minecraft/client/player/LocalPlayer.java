// Stand-in for Minecraft 1.20.1's LocalPlayer (host), not the real class: only the members this mod uses.
package net.minecraft.client.player;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The headless client's own player, following the in-process server's player as the real one is kept in sync
 * by packets: {@link #followServer()} (each client tick) takes its position, rotation and motion and sends the
 * sneak key state; equipment, vehicle, item use and game mode are read from the server player.
 * Sneaking is the sneak key's state, as in the real client.
 */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    private final Player server;

    /** Host: the local player of this client, mirroring the given server player. */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, Player server) {
        super(level, server.m_36316_());
        this.minecraft = minecraft;
        this.server = server;
        followServer();
    }

    /** Host: syncs with the server player (positions in, sneak key out). */
    public void followServer() {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        m_20256_(server.m_20184_());
        f_20883_ = server.f_20883_;
        server.m_20260_(m_6144_());
    }

    /** getItemBySlot: the client's own copy of the server player's stack, as the real client holds */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        // A fresh copy on every call, so edits never reach the server player; the real player
        // returns its stored stack.
        return server.m_6844_(slot).m_41777_();
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        server.m_8061_(slot, stack);
    }

    /** isShiftKeyDown: the sneak key */
    @Override
    public boolean m_6144_() {
        return minecraft.f_91066_.f_92090_.m_90857_();
    }

    @Nullable
    @Override
    public Entity m_20202_() {
        return server.m_20202_();
    }

    @Override
    public boolean m_6117_() {
        return server.m_6117_();
    }

    @Override
    public boolean m_7500_() {
        return server.m_7500_();
    }

    @Override
    public boolean m_5833_() {
        return server.m_5833_();
    }
}
