// Stand-in for Minecraft 1.20.1's client Main (host), not the real class: it starts the stand-in server in-process plus
// a headless client whose local player follows the server's player, and plays each line of standard input as that player.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import vazkii.patchouli.api.IComponentRenderContext;
import vazkii.patchouli.api.ICustomComponent;
import vazkii.patchouli.api.IVariable;

import org.lwjgl.glfw.GLFW;

/**
 * The client start: {@code mvn -q compile exec:java -Dexec.mainClass=net.minecraft.client.main.Main}. It takes every
 * line the server start takes, runs a client tick (with one frame: HUD and open screen) after each server tick, and adds
 * the verbs {@code key <name> [<ticks>|down|up]}, {@code click left|right}, {@code scroll <n>}, {@code hud},
 * {@code screen [<mouseX> <mouseY>|esc]}, {@code render} (one frame of the world, printing what each renderer drew),
 * {@code page <component class> [<field>=<value> ...]} (a Patchouli book page with that custom component, as the
 * book's JSON would declare it) and {@code relog}. Tests boot it in-process with {@link #boot()}.
 */
public class Main extends net.minecraft.server.Main {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static Main client;

    private final Minecraft minecraft = new Minecraft();
    private final Camera camera = new Camera();
    private final ForgeGui gui = new ForgeGui();
    private final Random random = new Random();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();
    private final Map<Item, IClientItemExtensions> itemExtensions = new HashMap<>();
    private int rightClickDelay;
    private int mouseX;
    private int mouseY;
    @Nullable private Screen mouseScreen;
    private boolean done;

    public static void main(String[] args) throws IOException {
        Main main = boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !main.done && (line = in.readLine()) != null; ) main.line(line);
        main.stop();
    }

    /** Boots the mod, the server and the client once per JVM. */
    public static synchronized Main boot() {
        if (client == null) client = new Main();
        return client;
    }

    protected Main() {
        super(Dist.CLIENT);
        loadClient();
        SimpleChannel.setClientSender(this::player);
        NetworkHooks.clientOpener = this::openMenu;
        AbstractContainerScreen.server = new AbstractContainerScreen.ServerSide() {
            @Override
            public void click(AbstractContainerMenu menu, int slotId, int button, ClickType type) {
                AbstractContainerMenu served = servedMenu(menu);
                if (served != null && served.m_6875_(player())) served.m_150399_(slotId, button, type, player());
            }

            @Override
            public void close(AbstractContainerMenu menu) {
                AbstractContainerMenu served = servedMenu(menu);
                if (served != null) {
                    served.m_6877_(player());
                    player().f_36096_ = null;
                }
                minecraft.f_91074_.f_36096_ = null;
            }
        };
        ServerLevel.clientParticles = this::receiveParticles;
        ServerLevel.clientRemovals = (level, e) -> {
            if (minecraft.f_91073_ != null && minecraft.f_91073_.serverLevel() == level) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, minecraft.f_91073_));
        };
        join();
    }

    public Minecraft minecraft() { return minecraft; }

    /** Host: the entity renderers made from the registered providers (what Forge's RegisterRenderers gave). */
    public Map<EntityType<?>, EntityRenderer<?>> entityRenderers() { return entityRenderers; }

    /** Host: the block entity renderers made from the registered providers. */
    public Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers() { return blockEntityRenderers; }

    /** Host: the key mappings of the options screen (vanilla ones the mod reads and the registered ones). */
    public List<KeyMapping> keyMappings() { return keyMappings; }

    /** Host: the registered HUD overlays in draw order. */
    public Map<ResourceLocation, IGuiOverlay> overlays() { return overlays; }

    // ---- loading: what Forge's client loader posts on the mod bus ----

    private void loadClient() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        String was = ModLoadingContext.get().getActiveNamespace();
        ModLoadingContext.get().setActiveNamespace(modId());
        try {
            for (Item item : BuiltInRegistries.f_257033_) item.initializeClient(ext -> itemExtensions.put(item, ext));
            Options o = minecraft.f_91066_;
            keyMappings.addAll(List.of(o.f_92096_, o.f_92095_, o.f_92089_, o.f_92090_, o.f_92091_));
            keyMappings.addAll(post(modBus, new RegisterKeyMappingsEvent()).getKeyMappings());
            FMLClientSetupEvent setup = post(modBus, new FMLClientSetupEvent());
            setup.runEnqueuedWork();
            post(modBus, new RegisterParticleProvidersEvent()).getSpriteSets().forEach(minecraft.f_91061_::registerSpriteSet);
            post(modBus, new EntityRenderersEvent.RegisterLayerDefinitions()).getLayerDefinitions()
                    .forEach((layer, definition) -> minecraft.m_167973_().put(layer, definition.get()));
            EntityRenderersEvent.RegisterRenderers renderers = post(modBus, new EntityRenderersEvent.RegisterRenderers());
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.m_167973_());
            renderers.getEntityRenderers().forEach((type, provider) -> entityRenderers.put(type, provider.m_174009_(context)));
            renderers.getBlockEntityRenderers().forEach((type, provider) ->
                    blockEntityRenderers.put(type, provider.m_173570_(new BlockEntityRendererProvider.Context())));
            // No JSON is baked: each item's inventory model is the model manager's missing model.
            ModelManager models = minecraft.m_91304_();
            for (Item item : BuiltInRegistries.f_257033_) {
                ModelResourceLocation key = new ModelResourceLocation(BuiltInRegistries.f_257033_.m_7981_(item), "inventory");
                models.models().put(key, models.m_119422_(key));
            }
            modBus.post(new ModelEvent.ModifyBakingResult(models.models()));
            overlays.putAll(post(modBus, new RegisterGuiOverlaysEvent()).getOverlays());
        } finally {
            ModLoadingContext.get().setActiveNamespace(was);
        }
    }

    private static <E extends Event> E post(IEventBus bus, E event) {
        bus.post(event);
        return event;
    }

    private static String modId() {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("META-INF/mods.toml")) {
            List<String> ids = modIds(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return ids.isEmpty() ? "minecraft" : ids.get(0);
        } catch (IOException | NullPointerException e) {
            return "minecraft";
        }
    }

    /** The client joins the server player's level (at start, on a dimension change, after relogging). */
    private void join() {
        ServerPlayer sp = player();
        ClientLevel level = new ClientLevel(sp.m_284548_());
        minecraft.setLevelAndPlayer(level, new LocalPlayer(minecraft, level, sp));
        frame(false);
    }

    // ---- lines ----

    @Override
    protected void line(String raw) {
        String line = raw.strip();
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "key" -> key(w);
                case "click" -> press(switch (w[1]) {
                    case "left" -> minecraft.f_91066_.f_92096_;
                    case "right" -> minecraft.f_91066_.f_92095_;
                    default -> throw new NumberFormatException(w[1]);
                }, "1");
                case "scroll" -> scroll(Double.parseDouble(w[1]));
                case "hud" -> print("[hud] ", frame(true));
                case "screen" -> screen(w);
                case "render" -> renderWorld();
                case "page" -> page(w);
                case "relog" -> relog();
                default -> super.line(raw);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("Bad input: " + line);
        }
    }

    @Override
    protected void tick() {
        super.tick();
        clientTick();
    }

    @Override
    protected void stop() {
        if (done) return;
        done = true;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.m_91152_(null);
        minecraft.setLevelAndPlayer(null, null);
        super.stop();
    }

    /** The player leaves the game and joins it again (the server's relog: a new server player read from the save). */
    private void relog() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.m_91152_(null);
        minecraft.setLevelAndPlayer(null, null);
        super.line("relog");
        join();
    }

    private static void print(String prefix, List<GuiGraphics.DrawnText> drawn) {
        for (GuiGraphics.DrawnText text : drawn) System.out.println(prefix + text.text() + " @" + text.x() + "," + text.y());
    }

    // ---- the client tick and its frame ----

    private void clientTick() {
        if (rightClickDelay > 0) rightClickDelay--;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        ServerPlayer sp = player();
        if (minecraft.f_91073_ == null || minecraft.f_91073_.serverLevel() != sp.m_284548_()) join();
        minecraft.f_91074_.followServer();
        pick();
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
        else handleKeybinds();
        minecraft.f_91061_.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        frame(false);
    }

    /** One frame of the GUI: the HUD overlays and boss bars, then the open screen; returns the text drawn. */
    private List<GuiGraphics.DrawnText> frame(boolean hudOnly) {
        GuiGraphics graphics = new GuiGraphics();
        int w = minecraft.guiWidth(), h = minecraft.guiHeight();
        if (minecraft.f_91074_ == null) return graphics.drawnText();
        syncMenu();
        for (IGuiOverlay overlay : overlays.values()) overlay.render(gui, graphics, 1.0F, w, h);
        int y = 12;
        for (ServerBossEvent bar : ServerBossEvent.shownTo(player())) {
            // A new client bar is built from the server bar on every frame, with darken, music and
            // fog always false. Minecraft's client takes those flags from the boss event packets.
            LerpingBossEvent shown = new LerpingBossEvent(bar.m_18860_(), bar.m_18861_(), bar.m_142717_(), bar.m_18862_(), bar.m_18863_(), false, false, false);
            CustomizeGuiOverlayEvent.BossEventProgress event = new CustomizeGuiOverlayEvent.BossEventProgress(graphics, 1.0F, shown, w / 2 - 91, y, 19);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                Component name = shown.m_18861_();
                graphics.m_280614_(minecraft.f_91062_, name, w / 2 - minecraft.f_91062_.m_92852_(name) / 2, y - 9, 0xFFFFFF, true);
            }
            y += event.getIncrement();
            if (y >= h / 3) break;
        }
        if (hudOnly) return graphics.drawnText();
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            centerMouseOnNew(screen);
            GuiGraphics screenGraphics = new GuiGraphics();
            screen.m_88315_(screenGraphics, mouseX, mouseY, 1.0F);
            return screenGraphics.drawnText();
        }
        return List.of();
    }

    /** A screen that opens gets the mouse at its centre (the real client releases the grabbed mouse there). */
    private void centerMouseOnNew(Screen screen) {
        if (screen == mouseScreen) return;
        mouseScreen = screen;
        mouseX = minecraft.guiWidth() / 2;
        mouseY = minecraft.guiHeight() / 2;
    }

    /** What the crosshair points at (GameRenderer.pick): a block within reach, or a nearer pickable entity. */
    private void pick() {
        LocalPlayer p = minecraft.f_91074_;
        ServerPlayer sp = player();
        // The block and entity reaches are fixed here at 4.5 and 3, or 5 and 6 in creative.
        // GameRenderer.pick under Forge reads the player's block and entity reach attributes
        // instead, so anything that changes those attributes has no effect on this pick.
        double reach = p.m_7500_() ? 5.0 : 4.5;
        HitResult hit = p.m_19907_(reach, 1.0F, false);
        Vec3 eye = p.m_20299_(1.0F);
        double entityReach = p.m_7500_() ? 6.0 : 3.0;
        double best = hit.m_6662_() == HitResult.Type.MISS ? entityReach * entityReach
                : Math.min(entityReach * entityReach, eye.m_82557_(hit.m_82450_()));
        Vec3 look = p.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(entityReach));
        AABB box = p.m_20191_().m_82369_(look.m_82490_(entityReach)).m_82400_(1.0);
        for (Entity e : minecraft.f_91073_.m_6249_(p, box, e -> e != sp && e != sp.m_20202_() && !e.m_5833_() && e.m_6087_())) {
            AABB bb = e.m_20191_();
            java.util.Optional<Vec3> at = bb.m_82393_(eye.f_82479_, eye.f_82480_, eye.f_82481_) ? java.util.Optional.of(eye) : bb.m_82371_(eye, end);
            if (at.isPresent() && eye.m_82557_(at.get()) < best) {
                best = eye.m_82557_(at.get());
                hit = new EntityHitResult(e, at.get());
            }
        }
        minecraft.f_91077_ = hit;
    }

    // ---- keys and mouse ----

    private void key(String[] w) {
        KeyMapping mapping = null;
        for (KeyMapping k : keyMappings) if (k.m_90860_().equals(w[1])) mapping = k;
        if (mapping == null) {
            System.out.println("Unknown key: " + w[1]);
            return;
        }
        press(mapping, w.length > 2 ? w[2] : "1");
    }

    /** Presses a mapping and holds it for n client ticks, or only presses ("down") or releases ("up") it. */
    private void press(KeyMapping mapping, String how) {
        InputConstants.Key key = mapping.getKey();
        boolean keyboard = key.m_84868_() == InputConstants.Type.KEYSYM;
        if (keyboard) InputConstants.setKeyDown(key.m_84873_(), !how.equals("up"));
        if (!how.equals("up")) {
            Screen screen = minecraft.f_91080_;
            if (screen == null) mapping.m_7249_(true);
            else if (keyboard) screen.m_7933_(key.m_84873_(), 0, 0);
            else {
                centerMouseOnNew(screen);
                screen.m_6375_(mouseX, mouseY, key.m_84873_());
            }
        }
        if (how.equals("down")) return;
        if (!how.equals("up")) for (int i = Integer.parseInt(how); i > 0; i--) tick();
        mapping.m_7249_(false);
        if (keyboard) InputConstants.setKeyDown(key.m_84873_(), false);
        if (keyboard && minecraft.f_91080_ != null) minecraft.f_91080_.m_7920_(key.m_84873_(), 0, 0);
    }

    /**
     * Minecraft's handleKeybinds handles far more keys. Here only the attack and use keys are
     * read: hotbar, inventory, drop and swap keys do nothing, and an item in use is not released
     * when the use key goes up.
     */
    private void handleKeybinds() {
        Options o = minecraft.f_91066_;
        while (o.f_92096_.m_90859_()) startAttack();
        while (o.f_92095_.m_90859_()) startUseItem();
        if (o.f_92095_.m_90857_() && rightClickDelay == 0 && !minecraft.f_91074_.m_6117_()) startUseItem();
    }

    /** Left click: the attack key's input event, then the vanilla attack (entities are hit; creative breaks blocks). */
    private void startAttack() {
        HitResult hit = minecraft.f_91077_;
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(0, minecraft.f_91066_.f_92096_, InteractionHand.MAIN_HAND);
        // Minecraft's startAttack also checks the miss time and the attack cooldown and swings the
        // hand. None of that happens here: only Forge's input event can stop the attack.
        if (MinecraftForge.EVENT_BUS.post(event) || hit == null) return;
        ServerPlayer sp = player();
        if (hit instanceof EntityHitResult entityHit) {
            // The target is hurt by the bare attack-damage attribute, not through Player.attack,
            // so Minecraft's crits, knockback, sweeping and enchantment bonuses are never applied.
            entityHit.m_82443_().m_6469_(sp.m_269291_().m_269075_(sp), (float) sp.m_21133_(Attributes.f_22281_));
        } else if (hit instanceof BlockHitResult blockHit && hit.m_6662_() == HitResult.Type.BLOCK && sp.m_7500_()) {
            // Survival mining never starts here, where Minecraft's startDestroyBlock would begin
            // it. A creative player's targeted block is broken at once through the server's break
            // line.
            BlockPos pos = blockHit.m_82425_();
            super.line("break " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
        }
    }

    /** Right click: per hand, the use key's input event, then the entity, the block, or the item in hand. */
    private void startUseItem() {
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(1, minecraft.f_91066_.f_92095_, hand);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            HitResult hit = minecraft.f_91077_;
            if (hit instanceof EntityHitResult entityHit) {
                if (interact(entityHit.m_82443_(), hand).m_19077_()) return;
            } else if (hit instanceof BlockHitResult blockHit && hit.m_6662_() == HitResult.Type.BLOCK) {
                InteractionResult result = useItemOn(hand, blockHit);
                if (result.m_19077_() || result == InteractionResult.FAIL) return;
            }
            if (!player().m_21120_(hand).m_41619_() && useItem(hand).m_19077_()) return;
        }
    }

    // the server's side of the use packets (ServerPlayerGameMode / ServerGamePacketListenerImpl)

    private InteractionResult interact(Entity target, InteractionHand hand) {
        ServerPlayer sp = player();
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(sp, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return target.m_6096_(sp, hand);
    }

    private InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ServerPlayer sp = player();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(sp, hand, hit.m_82425_(), hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // ServerPlayerGameMode.useItemOn under Forge first tries the stack's onItemUseFirst unless
        // the item use is denied. That step is skipped here, so the block's use comes first.
        boolean handsFull = !sp.m_21205_().m_41619_() || !sp.m_21206_().m_41619_();
        if (event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !(sp.m_6144_() && handsFull)) {
            InteractionResult result = sp.m_284548_().m_8055_(hit.m_82425_()).m_60664_(sp.m_284548_(), sp, hand, hit);
            if (result.m_19077_()) return result;
        }
        ItemStack stack = sp.m_21120_(hand);
        // Unlike ServerPlayerGameMode.useItemOn, the item's cooldown is not checked before it is
        // used on the block, and a creative player's stack count is not restored afterwards.
        if (event.getUseItem() == Event.Result.DENY || stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41661_(new UseOnContext(sp, hand, hit));
    }

    private InteractionResult useItem(InteractionHand hand) {
        ServerPlayer sp = player();
        if (sp.m_36335_().m_41519_(sp.m_21120_(hand).m_41720_())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(sp, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = sp.m_21120_(hand);
        InteractionResultHolder<ItemStack> result = stack.m_41682_(sp.m_9236_(), sp, hand);
        // Unlike ServerPlayerGameMode.useItem, a creative player's stack count is not put back
        // after use. An emptied stack also stays in the hand instead of being replaced by
        // ItemStack.EMPTY.
        if (result.m_19095_() != stack) sp.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /** The mouse wheel: the open screen's, else Forge's scroll event, else the hotbar slot moves. */
    private void scroll(double delta) {
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            centerMouseOnNew(screen);
            screen.m_6050_(mouseX, mouseY, delta);
        } else if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta))) {
            var inventory = player().m_150109_();
            inventory.f_35977_ = Math.floorMod(inventory.f_35977_ - (int) Math.signum(delta), 9);
        }
    }

    // ---- screens ----

    private void screen(String[] w) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        if (w.length > 1 && w[1].equals("esc")) {
            screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
            return;
        }
        centerMouseOnNew(screen);
        if (w.length > 2) {
            mouseX = Integer.parseInt(w[1]);
            mouseY = Integer.parseInt(w[2]);
        }
        List<GuiGraphics.DrawnText> drawn = frame(false);
        System.out.println("[screen] " + screen.getClass().getSimpleName() + ": " + screen.m_96636_().getString());
        print("[screen] ", drawn);
    }

    private void openMenu(MenuType<?> type, int containerId, Component title, FriendlyByteBuf extraData) {
        open(type, containerId, title, extraData);
    }

    /** Forge's open-container message on the client: the menu from the extra data, then its registered screen. */
    private <T extends AbstractContainerMenu> void open(MenuType<T> type, int containerId, Component title, FriendlyByteBuf extraData) {
        LocalPlayer p = minecraft.f_91074_;
        if (p == null) return;
        MenuScreens.getScreenFactory(type, minecraft, containerId, title).ifPresent(factory -> {
            T menu = type.create(containerId, p.m_150109_(), extraData);
            Screen screen = factory.m_96214_(menu, p.m_150109_(), title);
            p.f_36096_ = menu;
            minecraft.m_91152_(screen);
        });
    }

    /** The server's menu that a client menu stands for (the same container id), if it is still open. */
    @Nullable
    private AbstractContainerMenu servedMenu(AbstractContainerMenu menu) {
        AbstractContainerMenu served = player().f_36096_;
        return served != null && served.f_38840_ == menu.f_38840_ ? served : null;
    }

    /** What the server sends of its open menu: each slot's stack and the carried one, into the client's menu. */
    private void syncMenu() {
        AbstractContainerMenu shown = minecraft.f_91074_ == null ? null : minecraft.f_91074_.f_36096_;
        AbstractContainerMenu served = shown == null ? null : servedMenu(shown);
        if (served == null) return;
        // The server's menu synchronizer sends only the slots that changed. Here every slot, plus
        // the carried stack, is copied into the client's menu on each frame, and each stack is
        // copied so that the two menus never share a stack.
        for (int i = 0; i < served.f_38839_.size(); i++) shown.m_38853_(i).m_5852_(served.m_38853_(i).m_7993_().m_41777_());
        shown.m_142503_(served.m_142621_().m_41777_());
    }

    /** Patchouli's custom page component: made by its class name, fields set from the page's values, then shown. */
    private void page(String[] w) {
        try {
            ICustomComponent component = (ICustomComponent) Class.forName(w[1]).getDeclaredConstructor().newInstance();
            int x = 0, y = 0;
            for (int i = 2; i < w.length; i++) {
                String name = w[i].substring(0, w[i].indexOf('=')), value = w[i].substring(w[i].indexOf('=') + 1);
                if (name.equals("x")) x = Integer.parseInt(value);
                else if (name.equals("y")) y = Integer.parseInt(value);
                else {
                    Field field = component.getClass().getField(name);
                    Class<?> t = field.getType();
                    field.set(component, t == IVariable.class ? IVariable.wrap(value) : t == boolean.class ? Boolean.parseBoolean(value)
                            : t == int.class ? Integer.parseInt(value) : value);
                }
            }
            component.build(x, y, 0);
            component.onVariablesAvailable(v -> v);
            minecraft.m_91152_(new BookPage(component));
        } catch (ReflectiveOperationException | ClassCastException | StringIndexOutOfBoundsException e) {
            System.out.println("Bad page: " + e);
        }
    }

    /** A Patchouli book page (the stand-in book GUI) showing one custom component and the buttons it registers. */
    private static final class BookPage extends Screen implements IComponentRenderContext {
        private final ICustomComponent component;

        BookPage(ICustomComponent component) {
            super(Component.m_237113_("Patchouli book"));
            this.component = component;
        }

        @Override
        protected void m_7856_() {
            component.onDisplayed(this);
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            component.render(graphics, this, partialTick, mouseX, mouseY);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public Screen getGui() {
            return this;
        }

        @Override
        public void registerButton(net.minecraft.client.gui.components.Button button, int pageNum, Runnable onClick) {
            renderables.add(button);
        }
    }

    // ---- the world: particles in, one frame of renderers out ----

    private void receiveParticles(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        ClientLevel cl = minecraft.f_91073_;
        // Only this one player's distance is checked. ServerLevel.sendParticles sends the packet
        // to each player in that level who is within 32 blocks.
        if (cl == null || cl.serverLevel() != level || player().m_20275_(x, y, z) >= 32.0 * 32.0) return;
        if (count == 0) {
            cl.m_7106_(particle, x, y, z, speed * dx, speed * dy, speed * dz);
            return;
        }
        for (int i = 0; i < count; i++) {
            cl.m_7106_(particle, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
    }

    /** Counts the vertices a renderer hands to any render type. */
    private static final class Counting implements MultiBufferSource, VertexConsumer {
        int vertices;

        @Override public VertexConsumer m_6299_(RenderType renderType) { return this; }
        @Override public void m_5752_() { vertices++; }
    }

    /** One frame of the level: entities and players, block entities, held custom-rendered items, particles, then the stage event. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderWorld() {
        LocalPlayer p = minecraft.f_91074_;
        ClientLevel level = minecraft.f_91073_;
        ServerPlayer sp = player();
        camera.m_90575_(level, p, false, false, 1.0F);
        minecraft.m_91290_().m_114408_(level, camera, minecraft.f_91077_ instanceof EntityHitResult e ? e.m_82443_() : null);
        Vec3 cam = camera.m_90583_();
        Frustum frustum = new Frustum();
        for (Entity e : level.m_6249_(null, p.m_20191_().m_82400_(128.0), e -> true)) {
            Counting buffer = new Counting();
            PoseStack pose = new PoseStack();
            pose.m_85837_(e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_);
            if (e instanceof Player player) {
                Player shown = player == sp ? p : player;
                // Minecraft's player renderer posts RenderPlayerEvent.Pre and then draws the
                // player model. Here no model is drawn and only Post is posted, so the count
                // printed is whatever that event's listeners drew.
                MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(shown, 1.0F, pose, buffer, FULL_BRIGHT));
                if (buffer.vertices > 0) System.out.println("[render] player " + shown.m_7755_().getString() + ": " + buffer.vertices + " vertices");
                continue;
            }
            EntityRenderer renderer = entityRenderers.get(e.m_6095_());
            if (renderer == null || !renderer.m_5523_(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            renderer.m_7392_(e, e.m_146908_(), 1.0F, pose, buffer, FULL_BRIGHT);
            System.out.println("[render] " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + " " + renderer.getClass().getSimpleName()
                    + " " + renderer.m_5478_(e) + ": " + buffer.vertices + " vertices");
        }
        BlockPos at = p.m_20183_();
        // Only block entities within 16 blocks of the player on each axis are drawn, unlike
        // LevelRenderer, which covers the render distance. Each renderer's shouldRender and
        // view-distance check is skipped, though BlockEntityRenderDispatcher asks them.
        for (BlockPos pos : BlockPos.m_121940_(at.m_7918_(-16, -16, -16), at.m_7918_(16, 16, 16))) {
            BlockEntity be = level.m_7702_(pos);
            BlockEntityRenderer renderer = be == null ? null : blockEntityRenderers.get(be.m_58903_());
            if (renderer == null) continue;
            Counting buffer = new Counting();
            PoseStack pose = new PoseStack();
            pose.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
            renderer.m_6922_(be, 1.0F, pose, buffer, FULL_BRIGHT, OverlayTexture.f_118083_);
            System.out.println("[render] " + ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.m_58903_()) + " at " + pos.m_123341_() + " "
                    + pos.m_123342_() + " " + pos.m_123343_() + " " + renderer.getClass().getSimpleName() + ": " + buffer.vertices + " vertices");
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = sp.m_21120_(hand);
            IClientItemExtensions ext = itemExtensions.get(stack.m_41720_());
            BakedModel model = minecraft.m_91291_().m_174264_(stack, level, p, 0);
            if (stack.m_41619_() || !model.m_7521_() || ext == null || ext.getCustomRenderer() == null) continue;
            Counting buffer = new Counting();
            ext.getCustomRenderer().m_108829_(stack, hand == InteractionHand.MAIN_HAND ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, new PoseStack(), buffer, FULL_BRIGHT, OverlayTexture.f_118083_);
            System.out.println("[render] hand " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + " "
                    + ext.getCustomRenderer().getClass().getSimpleName() + ": " + buffer.vertices + " vertices");
        }
        Counting particles = new Counting();
        minecraft.f_91061_.render(particles, camera, 1.0F);
        Map<String, Integer> kinds = new TreeMap<>();
        minecraft.f_91061_.particles().forEach(particle -> kinds.merge(particle.getClass().getSimpleName(), 1, Integer::sum));
        if (!kinds.isEmpty()) System.out.println("[render] particles " + kinds + ": " + particles.vertices + " vertices");
        Tesselator tesselator = Tesselator.m_85913_();
        tesselator.m_85915_().m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        tesselator.m_85914_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), 1.0F, camera));
        if (tesselator.m_85915_().vertices() > 0) System.out.println("[render] after particles: " + tesselator.m_85915_().vertices() + " vertices");
    }
}
