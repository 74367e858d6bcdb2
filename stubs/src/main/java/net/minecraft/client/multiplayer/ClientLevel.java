// Stand-in for Minecraft 1.20.1's ClientLevel (host), not the real class: only the members this mod uses.
package net.minecraft.client.multiplayer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.scores.Scoreboard;

/**
 * The headless client's level: a client-side view of the in-process server's level, as the real client's
 * copy kept in sync by packets would be. Blocks, block entities, entities, players, time and weather are read
 * from that server level; particles are dropped.
 */
public class ClientLevel extends Level {
    private final ServerLevel server;

    /** Host: the client's view of this server level. */
    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), server.m_9598_(), true, null);
        this.server = server;
    }

    /** Host: the server level this view shows. */
    public ServerLevel serverLevel() {
        return server;
    }

    @Nullable
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public Scoreboard m_6188_() {
        return server.m_6188_();
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public long m_46468_() {
        return server.m_46468_();
    }

    @Override
    public boolean m_46471_() {
        return server.m_46471_();
    }

    @Override
    public boolean m_46470_() {
        return server.m_46470_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return server.m_8055_(pos);
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return server.m_7702_(pos);
    }

    @Override
    protected LevelEntityGetter<Entity> m_142646_() {
        return server.m_142646_();
    }

    /** addParticle: into the client's particle engine */
    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    /** players */
    @Override
    public List<? extends Player> m_6907_() {
        return server.m_6907_();
    }
}
