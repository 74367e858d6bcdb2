// Stand-in for Minecraft 1.20.1's Commands (host), not the real class: only the members this mod uses.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** performPrefixedCommand: runs a typed line (a leading '/' is dropped) and reports errors to the source as the game does. */
    public int m_230957_(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        return m_242674_(dispatcher.parse(command, source), command);
    }

    /** performCommand */
    public int m_242674_(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(fromMessage(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int i = Math.min(e.getInput().length(), e.getCursor());
                StringBuilder context = new StringBuilder();
                if (i > 10) context.append("...");
                context.append(e.getInput(), Math.max(0, i - 10), i);
                if (i < e.getInput().length()) context.append(e.getInput().substring(i));
                // Minecraft styles the rest of the input red and underlined and adds a translated,
                // clickable "here" marker, while this stub appends plain text.
                context.append("<--[HERE]");
                source.m_81352_(Component.m_237113_(context.toString()));
            }
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", command, e);
            // Minecraft sends a translatable failure message here, while this stub sends fixed
            // English text.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    private static Component fromMessage(Message message) {
        return message instanceof Component c ? c : Component.m_237113_(message.getString());
    }
}
