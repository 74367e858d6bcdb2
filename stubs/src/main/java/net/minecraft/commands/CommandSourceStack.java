// Stand-in for Minecraft 1.20.1's CommandSourceStack (host), not the real class: only the members this mod uses.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

/** Who runs a command, where, and with which permission level; feedback goes to {@link CommandSource}. */
public class CommandSourceStack {
    /** ERROR_NOT_PLAYER */
    public static final SimpleCommandExceptionType f_81288_ = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPosition */
    public Vec3 m_81371_() { return worldPosition; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw f_81288_.create();
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> messageSupplier, boolean allowLogging) {
        // allowLogging is ignored here: Minecraft also passes the message on to operators when it
        // is set, while this stub only tells the source.
        if (source.m_6999_()) source.m_213846_(messageSupplier.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        // Minecraft colours the failure message red before sending it, while this stub sends it
        // unchanged.
        if (source.m_7028_()) source.m_213846_(message);
    }
}
