package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.common.hud.SpellWheelLayout;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.network.SelectSpellPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Spell wheel (opened with the spell-wheel key, X by default): the learned spells, in
 * {@link Spells#all()} order, laid out on a ring by {@link SpellWheelLayout}, one page of
 * {@link SpellWheelLayout#PAGE_SIZE} at a time. Pointing at a spell and clicking (or releasing
 * the key that opened the wheel) sends a {@link SelectSpellPacket} and closes the wheel; the
 * scroll wheel turns the page. The selected spell gets a gold frame, active spells a blue dot.
 */
public class SpellWheelScreen extends Screen {
    /** Wheel disc behind the icons. */
    private static final int COLOR_WHEEL = 0x88101830;
    /** Inner hub (the dead zone, where nothing is picked). */
    private static final int COLOR_HUB = 0xAA0A0F20;
    private static final int COLOR_HOVER = 0x50D6E8FF;
    private static final int COLOR_EMPTY_SLOT = 0x30FFFFFF;
    private static final int COLOR_SELECTED = 0xFFFFD37A;
    private static final int COLOR_ACTIVE = 0xFF9FD8FF;
    private static final int COLOR_TEXT = 0xFFD6E8FF;
    private static final int COLOR_TEXT_HOVER = 0xFFFFFFFF;
    private static final int COLOR_HINT = 0xFFA0B4D0;
    /** Labels wider than this are scaled down so neighbouring labels do not run into each other. */
    private static final int MAX_LABEL_WIDTH = 64;

    /** The learned-spell list the wheel was built from; a new list from the server means a rebuild. */
    private List<String> source;
    /**
     * Stays empty until rebuild() fills it. It always holds an immutable list.
     */
    private List<Entry> entries = List.of();
    private int page;
    /** Whether the wheel key is still held from the press that opened the wheel. */
    private boolean keyHeld;
    private int lastMouseX;
    private int lastMouseY;

    public SpellWheelScreen() {
        super(Component.m_237115_("moonlight_magic.spell_wheel.title"));
        // Must run before indexOf, which searches entries.
        rebuild();
        // Open on the page of the selected spell
        int selected = indexOf(ClientPlayerData.selectedSpell());
        // The page is the selected index divided by the page size; with a page size of 8, index 9
        // opens page 1. If no spell is selected, or the selected one is not learned, the wheel
        // opens on page 0.
        this.page = selected < 0 ? 0 : SpellWheelLayout.clampPage(selected / SpellWheelLayout.PAGE_SIZE, entries.size());
        // Read before setScreen releases all key mappings.
        this.keyHeld = MoonlightKeys.SPELL_WHEEL.m_90857_();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Closes the wheel as soon as the player is no longer awakened.
        if (!ClientPlayerData.isAwakened()) {
            this.m_7379_();
            return;
        }
        // This is a reference comparison: a rebuild happens only when a different list object
        // arrives. Changing the same list in place would not trigger one.
        if (ClientPlayerData.learnedSpells() != this.source) {
            rebuild();
            // The list may have shrunk, so the old page could now be past the end.
            this.page = SpellWheelLayout.clampPage(this.page, entries.size());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Kept for key release, which gets no mouse position of its own.
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;
        this.m_280273_(graphics);

        Font font = Minecraft.m_91087_().f_91062_;
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        drawDisc(graphics, cx, cy, SpellWheelLayout.OUTER_RADIUS, COLOR_WHEEL);
        // The hub is drawn at the dead-zone radius, so the dark centre matches where nothing can
        // be picked.
        drawDisc(graphics, cx, cy, (int) SpellWheelLayout.DEAD_ZONE, COLOR_HUB);
        graphics.m_280653_(font, this.f_96539_, cx, cy - SpellWheelLayout.OUTER_RADIUS - 14, COLOR_TEXT);

        int total = entries.size();
        // With no learned spells there is no page layout; only the empty hint is shown.
        if (total == 0) {
            graphics.m_280653_(font, Component.m_237115_("moonlight_magic.spell_wheel.empty"),
                    cx, cy + SpellWheelLayout.OUTER_RADIUS + 6, COLOR_HINT);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            return;
        }

        int count = SpellWheelLayout.slotCount(total, page);
        // Mouse offsets are measured from the wheel centre.
        int hovered = SpellWheelLayout.hoveredIndex(count, mouseX - cx, mouseY - cy, SpellWheelLayout.DEAD_ZONE);
        Entry hoveredEntry = null;
        for (SpellWheelLayout.Slot slot : SpellWheelLayout.slots(cx, cy, count, SpellWheelLayout.RADIUS)) {
            // Negative for slots past the end of the list on the last page.
            int index = SpellWheelLayout.globalIndex(page, slot.index(), total);
            boolean isHovered = slot.index() == hovered;
            if (index < 0) {
                // Empty slot on the last page: just a faint frame
                drawFrame(graphics, slot.iconX(), slot.iconY(), slot.iconSize(), 1, COLOR_EMPTY_SLOT);
                continue;
            }
            Entry entry = entries.get(index);
            if (isHovered) {
                hoveredEntry = entry;
            }
            drawSlot(graphics, font, slot, entry, isHovered);
        }

        // Page indicator in the hub, only when there is more than one page.
        int pages = SpellWheelLayout.pageCount(total);
        if (pages > 1) {
            // Pages are shown 1-based.
            graphics.m_280653_(font, Component.m_237110_("moonlight_magic.spell_wheel.page", page + 1, pages),
                    cx, cy - 4, COLOR_HINT);
        }
        graphics.m_280653_(font, hintFor(hoveredEntry, pages), cx, cy + SpellWheelLayout.OUTER_RADIUS + 6, COLOR_HINT);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            Entry entry = entryAt(mouseX, mouseY);
            // A left click in the hub or on an empty slot falls through to the parent.
            if (entry != null) {
                choose(entry);
                return true;
            }
        } else if (button == 1) {
            // Right click: close without selecting
            this.m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int total = entries.size();
        if (delta != 0.0D && SpellWheelLayout.pageCount(total) > 1) {
            // Scrolling up (positive delta) goes to the previous page. The page is clamped, so it
            // never wraps around.
            this.page = SpellWheelLayout.clampPage(this.page + (delta > 0.0D ? -1 : 1), total);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /** Pressing the wheel key again (not a key-repeat of the opening press) closes the wheel. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The wheel key is always consumed here, even when it is ignored.
        if (MoonlightKeys.SPELL_WHEEL.m_90832_(keyCode, scanCode)) {
            if (!this.keyHeld) {
                this.m_7379_();
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Hold-and-release use: releasing the wheel key while pointing at a spell selects it.
     * Releasing it in the hub keeps the wheel open for clicking.
     */
    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        if (MoonlightKeys.SPELL_WHEEL.m_90832_(keyCode, scanCode)) {
            boolean wasHeld = this.keyHeld;
            this.keyHeld = false;
            // Only the release of the press that opened the wheel selects anything, using the last
            // rendered mouse position.
            Entry entry = wasHeld ? entryAt(this.lastMouseX, this.lastMouseY) : null;
            if (entry != null) {
                choose(entry);
            }
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    private void choose(Entry entry) {
        MoonlightNetwork.CHANNEL.sendToServer(new SelectSpellPacket(entry.spell().id()));
        this.m_7379_();
    }

    /** The spell under the given screen position on the current page, or null. */
    private Entry entryAt(double mouseX, double mouseY) {
        int total = entries.size();
        int count = SpellWheelLayout.slotCount(total, page);
        // Uses the same centre as rendering, including its integer division, so clicks line up
        // with the drawn slots.
        double dx = mouseX - this.f_96543_ / 2;
        double dy = mouseY - this.f_96544_ / 2;
        int local = SpellWheelLayout.hoveredIndex(count, dx, dy, SpellWheelLayout.DEAD_ZONE);
        int index = SpellWheelLayout.globalIndex(page, local, total);
        return index < 0 ? null : entries.get(index);
    }

    /** Learned spells in {@link Spells#all()} order; unknown ids are skipped. */
    private void rebuild() {
        this.source = ClientPlayerData.learnedSpells();
        List<Entry> result = new ArrayList<>();
        for (Spell spell : Spells.all()) {
            // Order follows Spells.all(), not the learned list. Learned ids missing from
            // Spells.all() get no entry.
            if (this.source.contains(spell.id())) {
                result.add(new Entry(spell, new ResourceLocation("moonlight_magic",
                        "textures/item/" + ModItems.SPELL_ICON_PREFIX + spell.id() + ".png")));
            }
        }
        this.entries = List.copyOf(result);
    }

    private int indexOf(String spellId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).spell().id().equals(spellId)) {
                return i;
            }
        }
        // Returns -1 when the id is null or not among the learned entries.
        return -1;
    }

    private void drawSlot(GuiGraphics graphics, Font font, SpellWheelLayout.Slot slot, Entry entry, boolean hovered) {
        String id = entry.spell().id();
        int x = slot.iconX();
        int y = slot.iconY();
        int size = slot.iconSize();
        if (hovered) {
            graphics.m_280509_(x - 3, y - 3, x + size + 3, y + size + 3, COLOR_HOVER);
        }
        graphics.m_280163_(entry.icon(), x, y, 0.0F, 0.0F, size, size,
                SpellWheelLayout.ICON_TEXTURE_SIZE, SpellWheelLayout.ICON_TEXTURE_SIZE);
        if (id.equals(ClientPlayerData.selectedSpell())) {
            drawFrame(graphics, x - 2, y - 2, size + 4, 1, COLOR_SELECTED);
        }
        if (ClientPlayerData.hasActiveSpell() && ClientPlayerData.isSpellActive(id)) {
            // Active spell: a small blue dot, top right
            graphics.m_280509_(x + size - 4, y + 1, x + size - 1, y + 4, COLOR_ACTIVE);
        }
        drawLabel(graphics, font, Component.m_237115_(entry.spell().translationKey()),
                slot.centerX(), slot.labelY(), hovered ? COLOR_TEXT_HOVER : COLOR_TEXT);
    }

    /** Centred label, shrunk when wider than {@link #MAX_LABEL_WIDTH}. */
    private static void drawLabel(GuiGraphics graphics, Font font, Component label, int centerX, int y, int color) {
        int width = font.m_92852_(label);
        // A label 96 px wide is drawn at 64 / 96 ≈ 0.67 scale. Narrower labels keep scale 1.
        float scale = width > MAX_LABEL_WIDTH ? (float) MAX_LABEL_WIDTH / width : 1.0F;
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // Moves the label down by half the height lost to shrinking, so it stays centred on its
        // label line.
        pose.m_252880_(centerX, y + (1.0F - scale) * SpellWheelLayout.LABEL_HEIGHT / 2.0F, 0.0F);
        pose.m_85841_(scale, scale, 1.0F);
        // Drawn from -width / 2 in the scaled space, so the label is centred on centerX at any
        // scale.
        graphics.m_280614_(font, label, -width / 2, 0, color, true);
        pose.m_85849_();
    }

    private Component hintFor(Entry hovered, int pages) {
        if (hovered == null) {
            return Component.m_237115_(pages > 1
                    ? "moonlight_magic.spell_wheel.hint_pages"
                    : "moonlight_magic.spell_wheel.hint");
        }
        String id = hovered.spell().id();
        if (id.equals(ClientPlayerData.selectedSpell())) {
            return Component.m_237115_("moonlight_magic.spell_wheel.selected");
        }
        if (ClientPlayerData.isSpellActive(id)) {
            return Component.m_237115_("moonlight_magic.spell_wheel.active");
        }
        return Component.m_237115_("moonlight_magic.spell_wheel.choose");
    }

    /** Filled disc, one row of pixels at a time. */
    private static void drawDisc(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            // Half-width of the row at height dy. For radius 10 and dy 6 this is 8, giving a row
            // 17 px wide; the +1 is there because the fill's right edge is exclusive.
            int half = (int) Math.sqrt((double) radius * radius - (double) dy * dy);
            graphics.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /** Square outline of the given thickness. */
    private static void drawFrame(GuiGraphics graphics, int x, int y, int size, int thickness, int color) {
        // Top and bottom span the full width, while the sides fill only the gap between them. No
        // pixel is drawn twice, which matters for translucent colours.
        graphics.m_280509_(x, y, x + size, y + thickness, color);
        graphics.m_280509_(x, y + size - thickness, x + size, y + size, color);
        graphics.m_280509_(x, y + thickness, x + thickness, y + size - thickness, color);
        graphics.m_280509_(x + size - thickness, y + thickness, x + size, y + size - thickness, color);
    }

    /** A learned spell and its 32 px icon texture. */
    private record Entry(Spell spell, ResourceLocation icon) {
    }
}
