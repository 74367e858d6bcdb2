/*
 * Registers one command tree under the literal moonlightmagic whenever the command-registration
 * event fires. Nearly every leaf handler follows the same path: fetch the calling player, get
 * their MoonlightPlayerData from WandService.getData, return 0 if that is null, then read or
 * change the data. Handlers that change it call PlayerMoonlightHandler.sync and report through the
 * command source. Spell and level arguments are plain words with tab suggestions, and resolveSpell
 * and resolveLevel turn them into objects and send their own error message. Handlers return 1 on
 * success and 0 on failure.
 */
package com.mivolia.magic.event;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mivolia.magic.common.growth.SpendablePoints;
import com.mivolia.magic.common.rank.MagicRank;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.trace.Trace;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.wand.WandService;
import com.mivolia.magic.world.GrandFairyCastleBuilder;
import com.mivolia.magic.world.TraceBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Operator commands for developing and playtesting the spell system.
 * These are gathered under {@code /moonlightmagic}: they show and directly write the player's
 * rank, energy pool, enlightenment, moonlight power and spells, and place test structures.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class MoonlightCommands {

    /**
     * Only static members exist here, so the private constructor stops anyone from creating an
     * instance.
     */
    private MoonlightCommands() {
    }

    /** Returns the ids of all Traces as a list. */
    private static List<String> traceIds() {
        // Collects ids in the order Trace.values() gives them, which is the order seen in both the
        // trace list output and the place suggestions.
        List<String> ids = new ArrayList<>();
        for (Trace trace : Trace.values()) {
            // Each entry contributes just its id, so the list has exactly one element per Trace
            // constant.
            ids.add(trace.id());
        }
        // A new list is built on every call, so callers may change it without touching anything
        // shared.
        return ids;
    }

    /** The contents the `help` subcommand prints out: {part of the command, key of the description}. */
    private static final String[][] HELP = {
            {"help", "moonlight_magic.command.help.help"},
            {"info", "moonlight_magic.command.help.info"},
            {"awaken", "moonlight_magic.command.help.awaken"},
            {"rank <0-4>", "moonlight_magic.command.help.rank"},
            {"energy <value|full|empty>", "moonlight_magic.command.help.energy"},
            {"enlightenment <value>", "moonlight_magic.command.help.enlightenment"},
            {"power <value>", "moonlight_magic.command.help.power"},
            {"learn <spell>", "moonlight_magic.command.help.learn"},
            {"upgrade <spell>", "moonlight_magic.command.help.upgrade"},
            {"downgrade <spell>", "moonlight_magic.command.help.downgrade"},
            {"setlevel <spell> <level>", "moonlight_magic.command.help.setlevel"},
            {"forget <spell|all>", "moonlight_magic.command.help.forget"},
            {"spells", "moonlight_magic.command.help.spells"},
            {"select <spell|none>", "moonlight_magic.command.help.select"},
            {"cast", "moonlight_magic.command.help.cast"},
            {"wand <give|remove>", "moonlight_magic.command.help.wand"},
            {"meteor", "moonlight_magic.command.help.meteor"},
            {"trace <list|place <kind>>", "moonlight_magic.command.help.trace"},
            {"castle", "moonlight_magic.command.help.castle"},
            {"reset", "moonlight_magic.command.help.reset"},
    };

    /**
     * Forge calls this through the class-level subscriber annotation each time commands are
     * registered, so the whole tree is rebuilt from scratch on each registration.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The requires predicate sits on the root literal, so every subcommand below inherits the
        // same permission check and no branch needs its own.
        event.getDispatcher().register(
                Commands.m_82127_("moonlightmagic")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("help")
                                .executes(context -> {
                                    // The help branch touches no player data, so it also works
                                    // from a source that has no player.
                                    CommandSourceStack source = context.getSource();
                                    // The header and the player note are sent before the loop, so
                                    // they always come first, followed by one line per HELP row in
                                    // array order.
                                    source.m_288197_(() -> Component
                                            .m_237115_("moonlight_magic.command.help.header")
                                            .m_130940_(ChatFormatting.AQUA), false);
                                    source.m_288197_(() -> Component
                                            .m_237115_("moonlight_magic.command.help.player_note")
                                            .m_130940_(ChatFormatting.DARK_GRAY), false);
                                    // Each row's two cells are used separately: line[0] is the
                                    // command syntax shown in yellow and line[1] is a translation
                                    // key for the gray description.
                                    for (String[] line : HELP) {
                                        // The description is flattened to a string with
                                        // getString() and wrapped in literal text after two
                                        // spaces, so the syntax and the description end up on one
                                        // line.
                                        source.m_288197_(() -> Component.m_237113_("  /moonlightmagic " + line[0])
                                                .m_130940_(ChatFormatting.YELLOW)
                                                .m_7220_(Component.m_237113_("  " + Component.m_237115_(line[1]).getString())
                                                        .m_130940_(ChatFormatting.GRAY)), false);
                                    }
                                    // Brigadier treats the returned int as the result count, and 1
                                    // marks success here as in every other branch.
                                    return 1;
                                }))
                        .then(Commands.m_82127_("info")
                                .executes(context -> {
                                    // This throws CommandSyntaxException when the source is not a
                                    // player, so Brigadier rejects the command before any data is
                                    // read.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    // With no data for the player, the command returns 0 without
                                    // sending any message; every data-based branch below does the
                                    // same.
                                    if (data == null) {
                                        return 0;
                                    }
                                    // The three messages are only reads of the data, so no sync
                                    // call follows.
                                    CommandSourceStack source = context.getSource();
                                    // The first line combines the rank name, stored and capacity
                                    // from the energy pool, and yes/no words for awakened and wand
                                    // summoned.
                                    source.m_288197_(() -> Component.m_237110_("moonlight_magic.command.info",
                                            Component.m_237115_(data.rank().translationKey()),
                                            data.pool().stored(), data.pool().capacity(),
                                            yesNo(data.isAwakened()), yesNo(data.isWandSummoned())), false);
                                    // The second line gives the point totals of the two spendable
                                    // pools, enlightenment first and moonlight power second.
                                    source.m_288197_(() -> Component.m_237110_("moonlight_magic.command.info_growth",
                                            data.enlightenment().points(), data.moonlightPower().points()), false);
                                    // describeSpell and describeSpells fall back to "—" when
                                    // nothing is selected or no spell is active, and the last two
                                    // flags only test glowLightPos and heldEntity for null.
                                    source.m_288197_(() -> Component.m_237110_("moonlight_magic.command.info_spells",
                                            data.learnedSpells().size(),
                                            describeSpell(data.selectedSpell()),
                                            describeSpells(data.activeSpells()),
                                            yesNo(data.glowLightPos() != null),
                                            yesNo(data.heldEntity() != null)), false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("awaken")
                                .executes(context -> {
                                    // awaken always sets the flag to true and never clears it, so
                                    // running it on an awakened player just syncs and reports
                                    // again.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    data.setAwakened(true);
                                    // Sync runs after the change so the state that gets sent
                                    // already includes the new flag.
                                    PlayerMoonlightHandler.sync(player, data);
                                    context.getSource().m_288197_(() ->
                                            Component.m_237115_("moonlight_magic.command.awakened"), false);
                                    // Success is reported whether or not the player was already
                                    // awakened.
                                    return 1;
                                }))
                        .then(Commands.m_82127_("rank")
                                .then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, MagicRank.values().length - 1))
                                        .executes(context -> {
                                            // The tier argument is limited to 0 through
                                            // MagicRank.values().length - 1, so with five ranks
                                            // the parser accepts only 0 to 4 and rejects anything
                                            // else before this code runs.
                                            ServerPlayer player = context.getSource().m_81375_();
                                            MoonlightPlayerData data = WandService.getData(player);
                                            if (data == null) {
                                                return 0;
                                            }
                                            // Because the parser already bounded the tier, byTier
                                            // only ever receives an index that fits the enum.
                                            MagicRank rank = MagicRank.byTier(IntegerArgumentType.getInteger(context, "tier"));
                                            data.setRank(rank);
                                            PlayerMoonlightHandler.sync(player, data);
                                            // The confirmation uses the translation key of the
                                            // rank just set, not the raw tier number.
                                            context.getSource().m_288197_(() -> Component.m_237110_("moonlight_magic.command.rank_set",
                                                    Component.m_237115_(rank.translationKey())), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("energy")
                                .then(Commands.m_82127_("full").executes(context -> setEnergy(context, -1L)))
                                .then(Commands.m_82127_("empty").executes(context -> setEnergy(context, 0L)))
                                .then(Commands.m_82129_("value", LongArgumentType.longArg(0))
                                        .executes(context -> setEnergy(context, LongArgumentType.getLong(context, "value")))))
                        .then(Commands.m_82127_("enlightenment")
                                .then(Commands.m_82129_("value", LongArgumentType.longArg(0))
                                        .executes(context -> setPoints(context, true, LongArgumentType.getLong(context, "value")))))
                        .then(Commands.m_82127_("power")
                                .then(Commands.m_82129_("value", LongArgumentType.longArg(0))
                                        .executes(context -> setPoints(context, false, LongArgumentType.getLong(context, "value")))))
                        .then(Commands.m_82127_("learn")
                                .then(spellArgument("spell").executes(context -> {
                                    // learn gets its data the same way as the others; the spell
                                    // lookup comes after the data check, so a player without data
                                    // gets no unknown-spell message.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // A null result means resolveSpell has already sent the
                                    // unknown-spell error, so this branch only returns 0.
                                    Spell spell = resolveSpell(context, "spell");
                                    if (spell == null) {
                                        return 0;
                                    }
                                    // A spell that is already known counts as success with an
                                    // informational message, so SpellService.learn is never called
                                    // twice for the same spell.
                                    if (data.knowsSpell(spell.id())) {
                                        context.getSource().m_288197_(() -> Component.m_237110_("moonlight_magic.command.spell_already_known",
                                                spellName(spell)), false);
                                        return 1;
                                    }
                                    // The boolean from SpellService.learn becomes the Brigadier
                                    // result: true gives 1 and false gives 0.
                                    return SpellService.learn(player, data, spell) ? 1 : 0;
                                })))
                        .then(Commands.m_82127_("upgrade")
                                .then(spellArgument("spell").executes(context -> {
                                    // upgrade does no known-spell check of its own; whether
                                    // upgrading is allowed is up to SpellService.upgrade.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // Error reporting for an unknown id stays inside resolveSpell,
                                    // so this handler only returns 0 on null.
                                    Spell spell = resolveSpell(context, "spell");
                                    if (spell == null) {
                                        return 0;
                                    }
                                    // The boolean from upgrade is turned directly into the result
                                    // count.
                                    return SpellService.upgrade(player, data, spell) ? 1 : 0;
                                })))
                        .then(Commands.m_82127_("downgrade")
                                .then(spellArgument("spell").executes(context -> {
                                    // downgrade goes through setSpellLevel instead of having its
                                    // own service call.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // The spell must resolve before its current level can be read
                                    // by id.
                                    Spell spell = resolveSpell(context, "spell");
                                    if (spell == null) {
                                        return 0;
                                    }
                                    // 降一級：設為目前等級的前一級。
                                    return SpellService.setSpellLevel(player, data, spell, data.spellLevel(spell.id()).previous()) ? 1 : 0;
                                })))
                        .then(Commands.m_82127_("setlevel")
                                .then(spellArgument("spell").then(levelArgument("level").executes(context -> {
                                    // setlevel resolves its two arguments in order, spell first
                                    // and then level, so an unknown spell is reported even when
                                    // the level is also bad.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // When the spell is unknown, the level argument is never
                                    // parsed and only one error message is shown.
                                    Spell spell = resolveSpell(context, "spell");
                                    if (spell == null) {
                                        return 0;
                                    }
                                    // resolveLevel sends its own error listing every valid level
                                    // id, so a null here only needs a return of 0.
                                    SpellLevel level = resolveLevel(context, "level");
                                    if (level == null) {
                                        return 0;
                                    }
                                    // Unlike downgrade, the level here comes straight from the
                                    // argument and is not worked out from the current level.
                                    return SpellService.setSpellLevel(player, data, spell, level) ? 1 : 0;
                                }))))
                        .then(Commands.m_82127_("forget")
                                .then(Commands.m_82127_("all").executes(context -> {
                                    // forget all is a separate literal, so it is matched before
                                    // the spell-id argument and "all" is never treated as a spell
                                    // id.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // Active spells are stopped while the data still lists them,
                                    // then the learned spells are cleared, and only after both
                                    // steps is the result synced.
                                    SpellService.stop(player, data, null);
                                    data.forgetAllSpells();
                                    // A single sync after both changes sends the client one
                                    // consistent state instead of two partial ones.
                                    PlayerMoonlightHandler.sync(player, data);
                                    context.getSource().m_288197_(() ->
                                            Component.m_237115_("moonlight_magic.command.spell_forgot_all"), false);
                                    return 1;
                                }))
                                .then(spellArgument("spell").executes(context -> {
                                    // The single-spell forget branch also starts with the data
                                    // lookup.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // An unknown id stops the command with 0, while a known id
                                    // that the player has not learned still returns 1 further
                                    // down.
                                    Spell spell = resolveSpell(context, "spell");
                                    if (spell == null) {
                                        return 0;
                                    }
                                    // SpellService.forget reports whether a spell was actually
                                    // removed, and that choice picks which of the two messages is
                                    // shown.
                                    boolean removed = SpellService.forget(player, data, spell.id());
                                    context.getSource().m_288197_(() ->
                                            Component.m_237110_(removed
                                                            ? "moonlight_magic.command.spell_forgotten"
                                                            : "moonlight_magic.command.spell_not_known",
                                                    spellName(spell)), false);
                                    // The result is 1 even when nothing was removed, because the
                                    // message already tells the user what happened.
                                    return 1;
                                })))
                        .then(Commands.m_82127_("spells")
                                .executes(context -> {
                                    // spells only reads the data, so no sync follows the listing.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    CommandSourceStack source = context.getSource();
                                    // The aqua header is sent once before the per-spell lines.
                                    source.m_288197_(() -> Component.m_237115_("moonlight_magic.command.spells_header")
                                            .m_130940_(ChatFormatting.AQUA), false);
                                    // Every spell from Spells.all() gets a line, known or not, so
                                    // the list covers the whole catalogue with each spell's
                                    // status.
                                    for (Spell spell : Spells.all()) {
                                        boolean known = data.knowsSpell(spell.id());
                                        // equals is called on the spell id and not on
                                        // selectedSpell, so a null selection simply counts as not
                                        // selected.
                                        boolean selected = spell.id().equals(data.selectedSpell());
                                        // Known, selected and active are three separate checks, so
                                        // a spell can show any combination of the three markers.
                                        boolean active = data.isSpellActive(spell.id());
                                        // 每個法術的整串資訊拼成一行再送出。
                                        source.m_288197_(() -> Component.m_237113_("  ")
                                                .m_7220_(Component.m_237115_(known
                                                                ? "moonlight_magic.command.spells.known"
                                                                : "moonlight_magic.command.spells.unknown")
                                                        .m_130940_(known ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY))
                                                .m_7220_(Component.m_237113_(" ")
                                                        .m_7220_(spellName(spell).m_6881_().m_130940_(ChatFormatting.WHITE)))
                                                .m_7220_(Component.m_237113_(" (" + spell.id() + ")").m_130940_(ChatFormatting.DARK_GRAY))
                                                .m_7220_(Component.m_237113_("  " + Component.m_237115_(spell.tier().translationKey()).getString())
                                                        .m_130940_(ChatFormatting.GRAY))
                                                .m_7220_(selected ? Component.m_237115_("moonlight_magic.command.spells.selected")
                                                        .m_130940_(ChatFormatting.YELLOW) : Component.m_237119_())
                                                .m_7220_(active ? Component.m_237115_("moonlight_magic.command.spells.active")
                                                        .m_130940_(ChatFormatting.AQUA) : Component.m_237119_()), false);
                                    }
                                    // The listing always succeeds once the data is present, even
                                    // when no spell is known.
                                    return 1;
                                }))
                        .then(Commands.m_82127_("select")
                                .then(Commands.m_82127_("none").executes(context -> {
                                    // The none literal is matched before the spell argument, so
                                    // "none" is never looked up as a spell id.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // The boolean from select is ignored here, so the deselection
                                    // message is always sent.
                                    SpellService.select(player, data, "");
                                    context.getSource().m_288197_(() ->
                                            Component.m_237115_("moonlight_magic.command.spell_deselected"), false);
                                    return 1;
                                }))
                                .then(spellArgument("spell").executes(context -> {
                                    // Selecting a named spell needs player data just like the
                                    // other spell commands.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    Spell spell = resolveSpell(context, "spell");
                                    if (spell == null) {
                                        return 0;
                                    }
                                    // A false result from select is reported as spell_not_known
                                    // and returns 0 without the success message.
                                    if (!SpellService.select(player, data, spell.id())) {
                                        context.getSource().m_81352_(Component.m_237110_(
                                                "moonlight_magic.command.spell_not_known", spellName(spell)));
                                        return 0;
                                    }
                                    // The success message is reached only when select returned
                                    // true.
                                    context.getSource().m_288197_(() ->
                                            Component.m_237110_("moonlight_magic.command.spell_selected", spellName(spell)), false);
                                    return 1;
                                })))
                        .then(Commands.m_82127_("cast")
                                .executes(context -> {
                                    // cast takes no argument; SpellService.castSelected decides
                                    // what the player's current selection does.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // Any result from castSelected is ignored, so cast returns 1
                                    // whenever the data exists.
                                    SpellService.castSelected(player, data);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("wand")
                                .then(Commands.m_82127_("give")
                                        .executes(context -> {
                                            // wand give and wand remove each fetch the player's
                                            // data separately.
                                            ServerPlayer player = context.getSource().m_81375_();
                                            MoonlightPlayerData data = WandService.getData(player);
                                            if (data == null) {
                                                return 0;
                                            }
                                            // A summon is only requested for an awakened player;
                                            // otherwise a failure message is sent and 0 is
                                            // returned before WandService is called.
                                            if (!data.isAwakened()) {
                                                context.getSource().m_81352_(Component.m_237115_("moonlight_magic.command.not_awakened"));
                                                return 0;
                                            }
                                            // The summon is requested before the sync, so the
                                            // state that gets sent reflects the request.
                                            WandService.requestSummon(player);
                                            PlayerMoonlightHandler.sync(player, data);
                                            context.getSource().m_288197_(() ->
                                                    Component.m_237115_("moonlight_magic.command.wand_given"), false);
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("remove")
                                        .executes(context -> {
                                            // remove has no awakened check, so it runs for any
                                            // player who has data.
                                            ServerPlayer player = context.getSource().m_81375_();
                                            MoonlightPlayerData data = WandService.getData(player);
                                            if (data == null) {
                                                return 0;
                                            }
                                            // Retracting is requested and then synced, in the same
                                            // order as give.
                                            WandService.requestRetract(player);
                                            PlayerMoonlightHandler.sync(player, data);
                                            context.getSource().m_288197_(() ->
                                                    Component.m_237115_("moonlight_magic.command.wand_removed"), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("meteor")
                                .executes(context -> {
                                    // meteor never looks up the player's data, so it works even
                                    // when getData would return null.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    // The pattern check both confirms the level is a ServerLevel
                                    // and binds it for the spawn call, returning 0 otherwise.
                                    if (!(player.m_9236_() instanceof ServerLevel level)) {
                                        return 0;
                                    }
                                    // The two numbers are passed unchanged to
                                    // AwakeningHandler.spawnNear together with the level and the
                                    // player.
                                    AwakeningHandler.spawnNear(level, player, 8, 16);
                                    context.getSource().m_288197_(() ->
                                            Component.m_237115_("moonlight_magic.command.meteor_spawned"), false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("castle")
                                .executes(context -> {
                                    // castle uses only the source's level and position, with no
                                    // player lookup, so a source without a player can run it too.
                                    CommandSourceStack source = context.getSource();
                                    ServerLevel level = source.m_81372_();
                                    // 以指令來源位置為地基，並回報實際落點。
                                    BlockPos at = BlockPos.m_274446_(source.m_81371_());
                                    // build returns nothing that is checked here, so the built
                                    // message is sent whatever happens during the build.
                                    GrandFairyCastleBuilder.build(level, at);
                                    source.m_288197_(() -> Component.m_237110_("moonlight_magic.command.castle.built",
                                            at.m_123341_(), at.m_123342_(), at.m_123343_()), false);
                                    return 1;
                                })
                                .then(Commands.m_82127_("old")
                                        .executes(context -> {
                                            // The old branch runs the same builder call with the
                                            // same position rule and the same message as the plain
                                            // castle command.
                                            CommandSourceStack source = context.getSource();
                                            ServerLevel level = source.m_81372_();
                                            // The position again comes from the source position,
                                            // not from a player.
                                            BlockPos at = BlockPos.m_274446_(source.m_81371_());
                                            GrandFairyCastleBuilder.build(level, at);
                                            source.m_288197_(() -> Component.m_237110_("moonlight_magic.command.castle.built",
                                                    at.m_123341_(), at.m_123342_(), at.m_123343_()), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("trace")
                                .then(Commands.m_82127_("list")
                                        .executes(context -> {
                                            // trace list joins every Trace id with " / " into a
                                            // single aqua message, so ids a, b and c show as "a /
                                            // b / c".
                                            CommandSourceStack source = context.getSource();
                                            source.m_288197_(() -> Component.m_237110_(
                                                            "moonlight_magic.command.trace.list", String.join(" / ", traceIds()))
                                                    .m_130940_(ChatFormatting.AQUA), false);
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("place")
                                        .then(Commands.m_82129_("kind", StringArgumentType.word())
                                                .suggests((context, builder) -> {
                                                    // Suggestions are only hints; the argument is a free
                                                    // word, so an id that is not suggested still reaches
                                                    // the handler and is checked there.
                                                    for (String id : traceIds()) {
                                                        builder.suggest(id);
                                                    }
                                                    return builder.buildFuture();
                                                })
                                                .executes(context -> {
                                                    // The raw word is kept in id so the unknown-trace
                                                    // error and the placed message can echo it back as
                                                    // typed.
                                                    String id = StringArgumentType.getString(context, "kind");
                                                    Trace trace = Trace.byId(id);
                                                    CommandSourceStack source = context.getSource();
                                                    // An unknown id fails before the player lookup, so a
                                                    // bad id is reported even from a source without a
                                                    // player.
                                                    if (trace == null) {
                                                        source.m_81352_(Component.m_237110_(
                                                                "moonlight_magic.command.trace.unknown", id));
                                                        return 0;
                                                    }
                                                    // Unlike the other branches, this one catches the
                                                    // exception from the player lookup and answers with
                                                    // its own player_only message.
                                                    ServerPlayer player;
                                                    try {
                                                        player = source.m_81375_();
                                                    } catch (CommandSyntaxException e) {
                                                        source.m_81352_(Component.m_237115_("moonlight_magic.command.trace.player_only"));
                                                        return 0;
                                                    }
                                                    // Placement uses the player's own level and block
                                                    // position, not the source position that castle
                                                    // uses.
                                                    ServerLevel level = player.m_284548_();
                                                    BlockPos at = player.m_20183_();
                                                    // TraceBuilder.build reports success as a boolean,
                                                    // and false turns into the failed message with a
                                                    // result of 0.
                                                    boolean placed = TraceBuilder.build(level, at, trace);
                                                    if (!placed) {
                                                        source.m_81352_(Component.m_237115_("moonlight_magic.command.trace.failed"));
                                                        return 0;
                                                    }
                                                    // Only this success message passes true as the
                                                    // second argument; every other success message in
                                                    // the tree passes false.
                                                    source.m_288197_(() -> Component.m_237110_(
                                                                    "moonlight_magic.command.trace.placed", id, at.m_123344_()),
                                                            true);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("reset")
                                .executes(context -> {
                                    // reset tears things down in order: stop active spells, remove
                                    // all wands, reset the stored data, then sync once.
                                    ServerPlayer player = context.getSource().m_81375_();
                                    MoonlightPlayerData data = WandService.getData(player);
                                    if (data == null) {
                                        return 0;
                                    }
                                    // Spells are stopped and wands removed while the data still
                                    // holds its current state, before resetAll clears it.
                                    SpellService.stop(player, data, null);
                                    WandService.removeAllWands(player);
                                    data.resetAll();
                                    // One sync at the end sends the fully reset state.
                                    PlayerMoonlightHandler.sync(player, data);
                                    context.getSource().m_288197_(() ->
                                            Component.m_237115_("moonlight_magic.command.reset_done"), false);
                                    return 1;
                                }))
        );
    }

    /** 直接寫入能量池剩餘量；負值表示填滿。 */
    private static int setEnergy(CommandContext<CommandSourceStack> context, long value) throws CommandSyntaxException {
        // The player lookup throws for a source without a player, which is why this helper
        // declares CommandSyntaxException.
        ServerPlayer player = context.getSource().m_81375_();
        MoonlightPlayerData data = WandService.getData(player);
        if (data == null) {
            return 0;
        }
        // Negative values only come from the full branch, which passes -1, because the value
        // argument is declared with a minimum of 0; for example "energy full" passes -1 and fills
        // the pool, while "energy 0" and "energy empty" both store 0.
        if (value < 0L) {
            data.pool().fillUp();
        } else {
            // Any other value is handed to setStored unchanged, so the helper does no capacity
            // check of its own.
            data.pool().setStored(value);
        }
        PlayerMoonlightHandler.sync(player, data);
        // The message reads stored back from the pool after the write, so it shows whatever value
        // the pool actually kept.
        context.getSource().m_288197_(() -> Component.m_237110_("moonlight_magic.command.energy_set",
                data.pool().stored(), data.pool().capacity()), false);
        return 1;
    }

    /** 直接寫入靈密或月光之力。 */
    private static int setPoints(CommandContext<CommandSourceStack> context, boolean enlightenment, long value)
            throws CommandSyntaxException {
        // enlightenment and power share this helper, and the boolean chooses both which pool is
        // written and which message key is used.
        ServerPlayer player = context.getSource().m_81375_();
        MoonlightPlayerData data = WandService.getData(player);
        if (data == null) {
            return 0;
        }
        // true selects the enlightenment pool and false selects moonlight power, matching the two
        // callers in the tree.
        SpendablePoints points = enlightenment ? data.enlightenment() : data.moonlightPower();
        // The value has already been limited to zero or more by the long argument's minimum.
        points.set(value);
        PlayerMoonlightHandler.sync(player, data);
        // points() is read back after set, so the message shows the stored result and not the raw
        // argument.
        context.getSource().m_288197_(() -> Component.m_237110_(
                enlightenment ? "moonlight_magic.command.enlightenment_set" : "moonlight_magic.command.power_set",
                points.points()), false);
        return 1;
    }

    /** Spell id 參數 + tab 補齊。 */
    private static RequiredArgumentBuilder<CommandSourceStack, String> spellArgument(String name) {
        // The argument is a single word, so spell ids are expected to contain no spaces; the
        // suggestions list every spell whether or not the player knows it.
        return Commands.m_82129_(name, StringArgumentType.word())
                .suggests((context, builder) -> {
                    // Suggestions come from the full catalogue in Spells.all() order.
                    for (Spell spell : Spells.all()) {
                        builder.suggest(spell.id());
                    }
                    return builder.buildFuture();
                });
    }

    /** 階梯等級 id 參數 + tab 補齊。 */
    private static RequiredArgumentBuilder<CommandSourceStack, String> levelArgument(String name) {
        // Level arguments work the same way: a free word with suggestions, checked later by
        // resolveLevel.
        return Commands.m_82129_(name, StringArgumentType.word())
                .suggests((context, builder) -> {
                    // Every SpellLevel constant is suggested, in declaration order.
                    for (SpellLevel level : SpellLevel.values()) {
                        builder.suggest(level.id());
                    }
                    return builder.buildFuture();
                });
    }

    /** 階梯等級 id 解析；找不到就回 null。 */
    private static SpellLevel resolveLevel(CommandContext<CommandSourceStack> context, String name) {
        // Reads the word stored under the given argument name, which must match the name used when
        // the argument was built.
        String id = StringArgumentType.getString(context, name);
        SpellLevel level = SpellLevel.byId(id);
        // An unknown id gets a failure message that repeats the input and lists every valid level
        // id, and then null is returned for the caller to act on.
        if (level == null) {
            context.getSource().m_81352_(Component.m_237110_(
                    "moonlight_magic.command.level_unknown", id, levelIds()));
        }
        return level;
    }

    /** 階梯等級 id 的斜線列表（錯誤訊息用）。 */
    private static String levelIds() {
        // Builds the separator-joined list by hand: a separator is added before every id except
        // the first, so ids a, b, c give "a / b / c".
        StringBuilder sb = new StringBuilder();
        for (SpellLevel level : SpellLevel.values()) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }
            sb.append(level.id());
        }
        return sb.toString();
    }

    /** 解析 spell id；找不到就回 null。 */
    private static Spell resolveSpell(CommandContext<CommandSourceStack> context, String name) {
        // Spells.byId returns an Optional, which is turned into null here so callers can use a
        // plain null check.
        String id = StringArgumentType.getString(context, name);
        Spell spell = Spells.byId(id).orElse(null);
        // The unknown-spell failure is sent here, which is why callers only return 0 on null.
        if (spell == null) {
            context.getSource().m_81352_(Component.m_237110_(
                    "moonlight_magic.command.spell_unknown", id));
        }
        return spell;
    }

    /** 法術的顯示名稱，用於回報訊息。 */
    private static Component spellName(Spell spell) {
        // Returns a translatable component rather than a string, so messages can embed it and it
        // is resolved when displayed.
        return Component.m_237115_(spell.translationKey());
    }

    /** 數個法術 id 的顯示名稱以「、」串接；沒有則回「—」。 */
    private static String describeSpells(Set<String> spellIds) {
        // An empty set becomes "—" rather than an empty string, so the info line always has
        // something in that slot.
        if (spellIds.isEmpty()) {
            return "—";
        }
        StringBuilder sb = new StringBuilder();
        // Names are joined with '、' in the set's own iteration order, so ids a and b give
        // "NameA、NameB".
        for (String id : spellIds) {
            if (sb.length() > 0) {
                sb.append('、');
            }
            // Each id goes through describeSpell, so every name is resolved with
            // Spell.translationKeyFor.
            sb.append(describeSpell(id));
        }
        return sb.toString();
    }

    /** 解析 spell id 為顯示名稱；無 id 回「—」。 */
    private static String describeSpell(String spellId) {
        // A null id, meaning no spell selected, gives the same "—" placeholder that describeSpells
        // uses for an empty set.
        if (spellId == null) {
            return "—";
        }
        // The key comes from the id through Spell.translationKeyFor, with no catalogue lookup, and
        // the component is flattened to a string with getString().
        return Component.m_237115_(Spell.translationKeyFor(spellId)).getString();
    }

    /**
     * Maps a boolean to one of two translation keys so the info lines show translated words
     * instead of true or false.
     */
    private static Component yesNo(boolean value) {
        return Component.m_237115_(value ? "moonlight_magic.command.yes" : "moonlight_magic.command.no");
    }
}
