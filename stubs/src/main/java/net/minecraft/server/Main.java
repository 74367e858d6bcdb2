// Stand-in for Minecraft 1.20.1's dedicated server Main (host), not the real class: it loads the mod as Forge does,
// starts a plain server with one operator player, and plays each line of standard input as that player.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.LiteralMessage;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.GameData;

/**
 * The program's start: {@code mvn -q compile exec:java}. Tests boot it in-process with {@link #boot()} and feed it
 * lines with {@link #run(String...)}, which returns what was printed.
 */
public class Main {
    static {
        // Logs are part of what the console shows: print them to standard output, plainly.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // a quiet launcher (mvn -q) lowers it
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
    }

    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final SimpleCommandExceptionType BAD_ARGS = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static Main instance;

    private final MinecraftServer server;
    private ServerPlayer player;
    private boolean stopped;

    public static void main(String[] args) throws IOException {
        Main main = boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !main.stopped && (line = in.readLine()) != null; ) main.line(line);
        main.stop();
    }

    /** Boots the mod and the server once per JVM (the mod's registries are static, as in the game). */
    public static synchronized Main boot() {
        if (instance == null) instance = new Main(Dist.DEDICATED_SERVER);
        return instance;
    }

    protected Main(Dist dist) {
        DistExecutor.setDist(dist);
        for (String vanilla : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.effect.MobEffects")) {
            load(vanilla, true);
        }
        loadMods(dist);
        server = new MinecraftServer(RegistryAccess.HOST, 0L) { };
        server.m_129815_();
        registerVanillaCommands(server.m_129892_().m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ServerLevel overworld = server.m_129783_();
        player = new ServerPlayer(server, overworld, new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        player.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);
        server.m_6846_().placeNewPlayer(player);
    }

    public MinecraftServer server() { return server; }

    public ServerPlayer player() { return player; }

    /** Runs lines as the player and returns everything printed meanwhile (it is not printed). */
    public synchronized String run(String... lines) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            for (String l : lines) line(l);
        } finally {
            System.setOut(old);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    // ---- loading: what FML does ----

    private void loadMods(Dist dist) {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        try {
            for (URL url : list(Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml"))) {
                String toml;
                try (InputStream in = url.openStream()) { toml = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                Path root = Paths.get(url.toURI()).getParent().getParent();
                List<Class<?>> classes = new ArrayList<>();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                        String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                        Class<?> c = load(name.substring(0, name.length() - 6), false);
                        if (c != null) classes.add(c);
                    });
                }
                for (String modId : modIds(toml)) {
                    ModList.get().addLoaded(modId);
                    for (Class<?> c : classes) {
                        Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                        if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(dist)) {
                            sub.bus().bus().get().register(c);
                        }
                    }
                    for (Class<?> c : classes) {
                        Mod mod = c.getAnnotation(Mod.class);
                        if (mod == null || !mod.value().equals(modId)) continue;
                        ModLoadingContext.get().setActiveNamespace(modId);
                        c.getDeclaredConstructor().newInstance();
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
        GameData.postRegisterEvents(modBus);
        modBus.post(new RegisterCapabilitiesEvent());
        ForgeHooks.modifyAttributes();
        modBus.post(new SpawnPlacementRegisterEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
    }

    /** The modId of each {@code [[mods]]} entry of a mods.toml (not those its dependencies name). */
    protected static List<String> modIds(String toml) {
        List<String> ids = new ArrayList<>();
        for (String section : toml.split("(?m)^(?=\\s*\\[)")) {
            Matcher m = MOD_ID.matcher(section);
            if (section.strip().startsWith("[[mods]]") && m.find()) ids.add(m.group(1));
        }
        return ids;
    }

    private static <T> List<T> list(java.util.Enumeration<T> e) { return java.util.Collections.list(e); }

    private static Class<?> load(String name, boolean init) {
        try {
            return Class.forName(name, init, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    // ---- one line: a host verb or a command ----

    protected void line(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "stop" -> stop();
                case "tick" -> {
                    int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    for (int i = 0; i < n; i++) tick();
                }
                case "use" -> useItem();
                case "useon" -> useOn(pos(w, 1));
                case "interact" -> interact(false);
                case "attack" -> interact(true);
                case "break" -> breakBlock(pos(w, 1));
                case "swap" -> {
                    ItemStack main = player.m_21120_(InteractionHand.MAIN_HAND);
                    player.m_21008_(InteractionHand.MAIN_HAND, player.m_21120_(InteractionHand.OFF_HAND));
                    player.m_21008_(InteractionHand.OFF_HAND, main);
                }
                case "sneak" -> player.m_20260_(w[1].equals("on"));
                case "drop" -> player.m_36176_(player.m_150109_().m_7407_(player.m_150109_().f_35977_, 1), true);
                case "respawn" -> { if (player.m_21224_()) player = server.m_6846_().m_11236_(player, false); }
                case "relog" -> {
                    // What the server saves on logout is read into a new player entity on login.
                    server.m_6846_().m_11286_(player);
                    CompoundTag saved = player.m_20240_(new CompoundTag());
                    player = new ServerPlayer(server, player.m_284548_(), player.m_36316_());
                    player.m_20258_(saved);
                    server.m_6846_().placeNewPlayer(player);
                }
                case "complete" -> complete(raw.stripLeading().substring(8).stripLeading());
                // Vanilla ignores a hotbar slot outside 0 to 8 and keeps the current selection;
                // here the slot is clamped instead, so select 12 picks slot 8 and select -3 picks
                // slot 0.
                case "select" -> player.m_150109_().f_35977_ = Math.max(0, Math.min(8, Integer.parseInt(w[1])));
                default -> server.m_129892_().m_230957_(playerSource(), line);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("Bad input: " + line);
        }
    }

    /** One server tick (the levels tick their entities, players included). */
    protected void tick() {
        server.m_5705_(() -> true);
    }

    protected void stop() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_6846_().m_11286_(player);
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private CommandSourceStack playerSource() {
        CommandSource chat = new CommandSource() {
            @Override public void m_213846_(Component message) { player.m_213846_(message); }
            @Override public boolean m_6999_() { return true; }
            @Override public boolean m_7028_() { return true; }
        };
        return new CommandSourceStack(chat, player.m_20182_(), player.m_284548_(), 4, "Dev", player.m_5446_(), server, player);
    }

    /** Tab in the chat: the dispatcher's suggestions for the typed text, one a line. */
    private void complete(String typed) {
        String text = typed.startsWith("/") ? typed.substring(1) : typed;
        CommandDispatcher<CommandSourceStack> d = server.m_129892_().m_82094_();
        for (Suggestion s : d.getCompletionSuggestions(d.parse(text, playerSource()), text.length()).join().getList()) {
            System.out.println("[suggest] " + s.getText());
        }
    }

    // ---- what a player does with mouse and keys ----

    private void useItem() {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        if (player.m_36335_().m_41519_(player.m_21120_(hand).m_41720_())) return; // refused under cooldown, as vanilla
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand))) return;
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) return;
        InteractionResultHolder<ItemStack> result = stack.m_41682_(player.m_9236_(), player, hand);
        if (result.m_19095_() != stack) player.m_21008_(hand, result.m_19095_());
    }

    private void useOn(BlockPos pos) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0.0, 0.5, 0.0), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        // In the game, Forge calls the stack's onItemUseFirst before the block. A sneaking player
        // holding an item also skips the block's use unless the item bypasses sneaking or the
        // event says ALLOW. This stub does neither, so the block is used whatever the sneak state.
        if (event.getUseBlock() != Event.Result.DENY) {
            BlockState state = player.m_9236_().m_8055_(pos);
            if (state.m_60664_(player.m_9236_(), player, hand, hit).m_19077_()) return;
        }
        ItemStack stack = player.m_21120_(hand);
        if (event.getUseItem() != Event.Result.DENY && !stack.m_41619_()) stack.m_41661_(new UseOnContext(player, hand, hit));
    }

    /** Right-click (or left-click: attack) the entity under the crosshair (within 5 blocks). */
    private void interact(boolean attack) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(5.0));
        Entity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : player.m_9236_().m_45933_(player, new AABB(eye, end).m_82400_(1.0))) {
            var at = e.m_20191_().m_82400_(0.3).m_82371_(eye, end);
            if (at.isPresent() && eye.m_82557_(at.get()) < best) {
                best = eye.m_82557_(at.get());
                target = e;
            }
        }
        if (target == null) {
            System.out.println("Nothing to interact with");
            return;
        }
        if (attack) {
            player.m_5706_(target);
            return;
        }
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        // The game routes this through Player.interactOn, which tries the held item's
        // interactLivingEntity on a living target when the entity's own interact does not consume
        // the click; calling the entity's interact directly skips that step.
        target.m_6096_(player, InteractionHand.MAIN_HAND);
    }

    private void breakBlock(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        // a survival player can't mine a block whose destroy progress is 0 (unbreakable)
        if (!player.m_7500_() && state.m_60625_(player, level, pos) <= 0.0F) return;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return;
        // as ServerPlayerGameMode.destroyBlock: remove, then playerDestroy (drops) unless creative
        net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
        // ServerPlayerGameMode.destroyBlock also wears the held tool through mineBlock and runs
        // playerDestroy only when canHarvestBlock holds; here the tool takes no wear and
        // playerDestroy runs whatever tool is held.
        if (level.m_7471_(pos, false) && !player.m_7500_()) state.m_60734_().m_6240_(level, player, pos, state, be, player.m_21205_().m_41777_());
    }

    // ---- the vanilla commands that prepare a job's input ----

    private void registerVanillaCommands(CommandDispatcher<CommandSourceStack> d) {
        vanilla(d, "time", args -> {
            if (args.length != 2 || !args[0].equals("set")) throw BAD_ARGS.create();
            long t = switch (args[1]) { case "day" -> 1000L; case "night" -> 13000L; case "noon" -> 6000L; case "midnight" -> 18000L;
                default -> Long.parseLong(args[1]); };
            for (ServerLevel level : server.m_129785_()) level.m_8615_(t);
            return "Set the time to " + t;
        });
        vanilla(d, "weather", args -> {
            boolean rain = args[0].equals("rain") || args[0].equals("thunder");
            if (!rain && !args[0].equals("clear")) throw BAD_ARGS.create();
            for (ServerLevel level : server.m_129785_()) level.m_8606_(rain ? 0 : 6000, rain ? 6000 : 0, rain, args[0].equals("thunder"));
            return "Set the weather to " + args[0];
        });
        vanilla(d, "tp", args -> {
            double x = Double.parseDouble(args[0]), y = Double.parseDouble(args[1]), z = Double.parseDouble(args[2]);
            float yaw = args.length > 3 ? Float.parseFloat(args[3]) : player.m_146908_();
            float pitch = args.length > 4 ? Float.parseFloat(args[4]) : player.m_146909_();
            player.m_8999_(player.m_284548_(), x, y, z, yaw, pitch);
            return String.format(Locale.ROOT, "Teleported Dev to %.6f, %.6f, %.6f", x, y, z);
        });
        vanilla(d, "give", args -> {
            ResourceLocation id = new ResourceLocation(args[0]);
            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            if (item == null || !BuiltInRegistries.f_257033_.m_7981_(item).equals(id)) return fail("Unknown item '" + id + "'");
            int count = args.length > 1 ? Integer.parseInt(args[1]) : 1;
            ItemStack stack = new ItemStack(item, count);
            Component name = stack.m_41786_();
            if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
            return "Gave " + count + " [" + name.getString() + "] to Dev";
        });
        vanilla(d, "summon", args -> {
            ResourceLocation id = new ResourceLocation(args[0]);
            EntityType<?> type = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(id);
            if (type == null || !net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type).equals(id)) return fail("Unknown entity '" + id + "'");
            if (!type.m_20654_()) return fail("Can't summon entity of type " + id);
            Entity e = type.m_20615_(player.m_9236_());
            if (e == null) return fail("Unable to summon entity");
            Vec3 at = args.length > 3 ? new Vec3(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])) : player.m_20182_();
            e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
            // Vanilla /summon runs finalizeSpawn on a mob summoned without NBT, which does its
            // spawn-time setup; this stub adds the entity as created, without that call.
            player.m_284548_().m_7967_(e);
            return "Summoned new " + e.m_5446_().getString();
        });
        vanilla(d, "setblock", args -> {
            BlockPos pos = pos(args, 0);
            ResourceLocation id = new ResourceLocation(args[3]);
            Block block = BuiltInRegistries.f_256975_.m_7745_(id);
            if (!BuiltInRegistries.f_256975_.m_7981_(block).equals(id)) return fail("Unknown block type '" + id + "'");
            // Vanilla /setblock places with flag 2, then sends a block update, and fails with
            // "Could not set the block" when nothing changes; this stub places with flag 3 and
            // reports success in every case.
            player.m_9236_().m_7731_(pos, block.m_49966_(), 3);
            return "Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
        });
        vanilla(d, "effect", args -> {
            if (!args[0].equals("give")) throw BAD_ARGS.create();
            ResourceLocation id = new ResourceLocation(args[1]);
            var effect = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(id);
            if (effect == null || !id.equals(net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(effect))) return fail("Unknown effect: " + id);
            // Vanilla counts an instantaneous effect's duration in ticks, 1 by default, and other
            // effects' seconds times 20, 600 by default; here every effect gets seconds times 20,
            // so an instant effect given no duration lasts 600 ticks.
            int seconds = args.length > 2 ? Integer.parseInt(args[2]) : 30, amplifier = args.length > 3 ? Integer.parseInt(args[3]) : 0;
            if (!player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(effect, seconds * 20, amplifier)))
                return fail("Unable to apply this effect (target is either immune to effects, or has something stronger)");
            return "Applied effect " + Component.m_237115_(effect.m_19481_()).getString() + " to Dev";
        });
        d.register(Commands.m_82127_("kill").executes(ctx -> {
            player.m_6074_();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Killed Dev"), true);
            return 1;
        }));
    }

    private interface VanillaCommand {
        String run(String[] args) throws CommandSyntaxException;
    }

    private static String fail(String message) {
        System.out.println("[chat] " + message);
        return null;
    }

    /** A vanilla command whose words are parsed here: {@code <name> <args...>}. */
    private static void vanilla(CommandDispatcher<CommandSourceStack> d, String name, VanillaCommand command) {
        d.register(Commands.m_82127_(name).then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(ctx -> run(ctx, command))));
    }

    private static int run(CommandContext<CommandSourceStack> ctx, VanillaCommand command) throws CommandSyntaxException {
        String feedback;
        try {
            feedback = command.run(StringArgumentType.getString(ctx, "args").split("\\s+"));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            throw BAD_ARGS.create();
        }
        if (feedback == null) return 0;
        ctx.getSource().m_288197_(() -> Component.m_237113_(feedback), true);
        return 1;
    }
}
