// Stand-in for Minecraft 1.20.1's ServerPlayer (host), not the real class: only the members this mod uses.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The server's player. What its client would show is printed to standard output: chat and system messages as
 * {@code [chat] text}, action-bar messages as {@code [action bar] text}.
 */
public class ServerPlayer extends Player {
    /** server */ public final MinecraftServer f_8924_;
    /** gameMode */ public final ServerPlayerGameMode f_8941_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    /** serverLevel */ public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    /** isCreative */ @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    /** isSpectator */ @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    /** sendSystemMessage */ @Override public void m_213846_(Component message) { System.out.println("[chat] " + message.getString()); }
    /** displayClientMessage */ @Override public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** teleportTo: into another level, with Forge's EntityTravelToDimensionEvent and PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        if (level == m_9236_()) {
            m_7678_(x, y, z, yRot, xRot);
            return;
        }
        if (!ForgeHooks.onTravelToDimension(this, level.m_46472_())) return;
        ServerLevel old = m_284548_();
        old.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
        m_146912_();
        m_7678_(x, y, z, yRot, xRot);
        m_284127_(level);
        level.m_143334_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, old.m_46472_(), level.m_46472_()));
    }

    /** drop: into the level, or into the capture while dying. */
    @Override
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        ItemEntity item = super.m_7197_(stack, dropAround, includeThrowerName);
        if (item == null) return null;
        if (captureDrops() != null) captureDrops().add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    /** die: prints the death message as the chat would show it. */
    @Override
    public void m_6667_(DamageSource source) {
        boolean wasDead = f_20890_;
        super.m_6667_(source);
        if (!wasDead && f_20890_) {
            // Only these two wordings here; the game builds the death message from the combat
            // tracker and the damage type.
            System.out.println("[chat] " + m_7755_().getString() + (source.m_7639_() != null
                    ? " was slain by " + source.m_7639_().m_5446_().getString() : " died"));
        }
    }
}
