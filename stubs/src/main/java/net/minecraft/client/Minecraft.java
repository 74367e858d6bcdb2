// Stand-in for Minecraft 1.20.1's Minecraft (host), not the real class: only the members this mod uses.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.phys.HitResult;

/**
 * The headless client: holds the local player, its level, the open screen, the options (key mappings) and
 * the font. The stand-in client launcher creates it, sets level and player with {@link #setLevelAndPlayer}
 * and the crosshair target in {@link #f_91077_}. The mod reads the SRG fields; its book code reads
 * {@code player}, {@code screen} and {@code font}, kept equal to them by {@link #setLevelAndPlayer} and
 * {@link #m_91152_}.
 */
public class Minecraft {
    @Nullable private static Minecraft instance;

    /** options */ public final Options f_91066_;
    /** font */ public final Font f_91062_;
    /** Mojang name of f_91062_, read by the mod's book code. */ public final Font font;
    /** player */ @Nullable public LocalPlayer f_91074_;
    /** Mojang name of f_91074_, read by the mod's book code. */ @Nullable public LocalPlayer player;
    /** level */ @Nullable public ClientLevel f_91073_;
    /** screen */ @Nullable public Screen f_91080_;
    /** Mojang name of f_91080_, read by the mod's book code. */ @Nullable public Screen screen;
    /** hitResult: what the crosshair points at */ @Nullable public HitResult f_91077_;
    /** particleEngine */ public final ParticleEngine f_91061_ = new ParticleEngine();

    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    /**
     * Fixed size; vanilla derives it from the window and GUI scale.
     */
    private int guiWidth = 427;
    private int guiHeight = 240;

    /** Host: the one client instance, as the real game's constructor makes it. */
    public Minecraft() {
        this.f_91066_ = new Options();
        this.f_91062_ = new Font();
        this.font = f_91062_;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Mojang name of m_91087_, called by the mod's book code. */
    public static Minecraft getInstance() {
        return m_91087_();
    }

    /** Host: joins (or leaves, with nulls) a level as the given local player. */
    public void setLevelAndPlayer(@Nullable ClientLevel level, @Nullable LocalPlayer player) {
        boolean newLevel = level != f_91073_;
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.player = player;
        if (level == null) f_91077_ = null;
        if (newLevel) f_91061_.m_107342_(level);
    }

    /** setScreen: closes the open screen and opens the given one (null: back to the game). */
    public void m_91152_(@Nullable Screen newScreen) {
        // Null stays null here; vanilla swaps in the title screen without a level and the death
        // screen for a dying player.
        if (f_91080_ != null && f_91080_ != newScreen) f_91080_.m_7861_();
        this.f_91080_ = newScreen;
        this.screen = newScreen;
        if (newScreen != null) {
            KeyMapping.m_90847_();
            newScreen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    /** Host: the scaled GUI size that screens and overlays are laid out in. */
    public int guiWidth() { return guiWidth; }

    /** Host: the scaled GUI size that screens and overlays are laid out in. */
    public int guiHeight() { return guiHeight; }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getModelManager */
    public ModelManager m_91304_() {
        return modelManager;
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }
}
