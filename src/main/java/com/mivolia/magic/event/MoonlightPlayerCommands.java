/*
 * Registers one command tree with Brigadier when Forge fires the command registration event. The
 * bare root prints three chat lines of help, while the learn and book branches look up the calling
 * player and pass the work to SpellService or BookService. Each branch returns 1 when it completes
 * and 0 when it stops early, and Brigadier reports that number as the command's result.
 */
package com.mivolia.magic.event;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mivolia.magic.book.BookService;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.wand.WandService;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Commands every player can reach (not operator-gated): {@code /moonlight}
 * with no subcommand prints a help summary, {@code /moonlight learn <spell>} learns a
 * spell, and {@code /moonlight book} gives or opens the Moonlight Book.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class MoonlightPlayerCommands {

    private MoonlightPlayerCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // No requires() predicate is set on the root or any branch, so any command source can run
        // every part of the tree.
        event.getDispatcher().register(
                Commands.m_82127_("moonlight")
                        .executes(context -> {
                            final CommandSourceStack source = context.getSource();
                            source.m_288197_(() -> Component.m_237115_("moonlight_magic.command.player.header"), false);
                            // Each help line joins a yellow command literal with a gray
                            // description; the description is flattened to a plain string with
                            // getString() while the line is built and placed in a new component.
                            source.m_288197_(() -> Component.m_237113_("  /moonlight learn <spell>")
                                    .m_130940_(ChatFormatting.YELLOW)
                                    .m_7220_(Component.m_237113_(
                                            "  " + Component.m_237115_("moonlight_magic.command.player.learn").getString())
                                            .m_130940_(ChatFormatting.GRAY)), false);
                            source.m_288197_(() -> Component.m_237113_("  /moonlight book")
                                    .m_130940_(ChatFormatting.YELLOW)
                                    .m_7220_(Component.m_237113_(
                                            "  " + Component.m_237115_("moonlight_magic.command.player.book").getString())
                                            .m_130940_(ChatFormatting.GRAY)), false);
                            return 1;
                        })
                        .then(Commands.m_82127_("learn")
                                .then(Commands.m_82129_("spell", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // Every id from Spells.all() is offered, with no check
                                            // against the typed prefix or against the spells the
                                            // player already knows.
                                            for (Spell spell : Spells.all()) {
                                                builder.suggest(spell.id());
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().m_81375_();
                                            MoonlightPlayerData data = WandService.getData(player);
                                            // Without player data the command ends with 0 and
                                            // sends no message.
                                            if (data == null) return 0;

                                            // StringArgumentType.word() limits the argument to one
                                            // unquoted word; an id that matches no spell produces
                                            // an error that includes the typed id.
                                            String id = StringArgumentType.getString(context, "spell");
                                            Spell spell = Spells.byId(id).orElse(null);
                                            if (spell == null) {
                                                context.getSource().m_81352_(
                                                        Component.m_237110_("moonlight_magic.command.spell_unknown", id));
                                                return 0;
                                            }
                                            // The result mirrors SpellService.learn: 1 when it
                                            // returns true, 0 otherwise; any message to the player
                                            // comes from that service.
                                            return SpellService.learn(player, data, spell) ? 1 : 0;
                                        })))
                        .then(Commands.m_82127_("book")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_81375_();
                                    // When BookService reports the book unavailable, an error is
                                    // sent and 0 is returned before anything is given or opened.
                                    if (!BookService.isAvailable()) {
                                        context.getSource().m_81352_(
                                                Component.m_237115_("moonlight_magic.book.missing_patchouli"));
                                        return 0;
                                    }
                                    BookService.giveOrOpen(player);
                                    return 1;
                                }))
        );
    }
}
