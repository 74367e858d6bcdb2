/*
 * Puts a learn or upgrade button for one spell on a Patchouli book page and keeps its visibility
 * in step with the book. onVariablesAvailable resolves the spell id. onDisplayed and render make
 * sure a StateButton is registered with the current screen, and render stamps lastRenderedTick.
 * The static tick() advances a shared counter and hides buttons whose screen changed, whose spell
 * is learned while hideWhenLearned is set, or that went unrendered for over two ticks. StateButton
 * recomputes its state from ClientPlayerData each frame, and clicks go through requestAction.
 */
package com.mivolia.magic.book;

import com.mivolia.magic.client.ClientPlayerData;
import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.rank.RankRules;
import com.mivolia.magic.common.spell.BookButtonRules;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.UpgradeCost;
import com.mivolia.magic.network.LearnSpellPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.network.UpgradeSpellPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import vazkii.patchouli.api.IComponentRenderContext;
import vazkii.patchouli.api.ICustomComponent;
import vazkii.patchouli.api.IVariable;

/** 百宝书法术按钮：已学显示实时等级，点击升级；未学显示消耗与学习状态。 */
public class SpellLearnComponent implements ICustomComponent {
    private static final int WIDTH = 88;
    private static final int HEIGHT = 16;
    private static final int COST_ICON = 12;
    private static final int COST_ICON_SOURCE = 16;
    private static final int COST_GAP = 2;
    private static final int COST_RIGHT_MARGIN = 2;
    private static final int WORD_GAP = 3;
    private static final ResourceLocation COST_ICON_TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/gui/icon_enlightenment.png");
    private static final ResourceLocation POWER_ICON_TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/gui/icon_moonlight_power.png");

    /**
     * Like spell below, this is a public field that Patchouli fills from the component's page
     * data. When true, the button stays hidden once the spell is learned.
     */
    @SuppressWarnings("unused")
    public boolean hideWhenLearned;

    private transient int x;
    private transient int y;
    @SuppressWarnings("unused")
    public IVariable spell;
    /**
     * Stays empty until onVariablesAvailable resolves the spell variable. An id that matches no
     * spell leaves button null, and show and hide then do nothing.
     */
    private transient String spellId = "";
    private transient Button button;
    private transient Screen registeredScreen;
    /**
     * tick() compares this with the shared clientTicks to notice that rendering has stopped for
     * this component.
     */
    private transient long lastRenderedTick;
    /**
     * Holds the components currently shown. It is shared by all instances and pruned by tick()
     * when the screen changes.
     */
    private static final List<SpellLearnComponent> LIVE = new ArrayList<>();
    private static long clientTicks;
    private transient int pageNum;

    @Override
    public void build(int componentX, int componentY, int pageNum) {
        this.x = componentX;
        this.y = componentY;
        this.pageNum = pageNum;
    }

    @Override
    public void onVariablesAvailable(UnaryOperator<IVariable> lookup) {
        if (spell != null) {
            spellId = lookup.apply(spell).asString();
        }
    }

    @Override
    public void onDisplayed(IComponentRenderContext context) {
        ensureButton(context);
        // The contains check keeps a component from being listed twice when it is displayed again.
        if (!LIVE.contains(this)) LIVE.add(this);
        show();
    }

    /** Patchouli 常换页；跟随当前 Screen 显隐，走开立刻藏。 */
    public static void tick() {
        clientTicks++;
        Screen current = Minecraft.getInstance().screen;
        var iter = LIVE.iterator();
        while (iter.hasNext()) {
            SpellLearnComponent component = iter.next();
            // A different screen means the book was left, so the component is also dropped from
            // LIVE until onDisplayed adds it again.
            if (component.registeredScreen != current) {
                component.hide();
                iter.remove();
            } else if (component.hiddenBecauseLearned()) {
                component.hide();
            } else if (clientTicks - component.lastRenderedTick > 2L) {
                component.hide();
            }
        }
    }

    private void show() {
        if (button != null) {
            button.visible = !hiddenBecauseLearned();
        }
    }

    private void hide() {
        if (button != null) {
            button.visible = false;
        }
    }

    private boolean hiddenBecauseLearned() {
        return hideWhenLearned && ClientPlayerData.learnedSpells().contains(spellId);
    }

    private void ensureButton(IComponentRenderContext context) {
        Screen gui = context.getGui();
        // The button is reused only when it belongs to this screen and the screen still lists it
        // among its renderables. Otherwise it is registered again.
        boolean stillAttached = button != null && registeredScreen == gui && gui.renderables.contains(button);
        if (stillAttached) return;

        Spell resolved = Spells.byId(spellId).orElse(null);
        if (resolved == null) return;
        // A new StateButton is built only when there is none or the screen changed. A button that
        // is merely missing from renderables is repositioned and registered again.
        if (button == null || registeredScreen != gui) {
            button = new StateButton(resolved);
        }
        // The button sits 18 pixels below the component origin.
        button.setPosition(x, y + 18);
        context.registerButton(button, pageNum, () -> requestAction(resolved));
        registeredScreen = gui;
    }

    private final class StateButton extends Button {
        private final Spell spell;
        private boolean rankLockedShown;

        private StateButton(Spell spell) {
            super(0, 0, WIDTH, HEIGHT, Component.empty(), button -> SpellLearnComponent.this.requestAction(spell), Button.DEFAULT_NARRATION);
            this.spell = spell;
        }

        /**
         * rankLockedShown records what is set, so the tooltip is built or cleared only when the
         * locked state flips, not on every frame.
         */
        private void updateRankTooltip(boolean rankLocked) {
            if (!rankLocked) {
                if (rankLockedShown) {
                    rankLockedShown = false;
                    setTooltip(null);
                }
                return;
            }
            if (rankLockedShown) return;
            rankLockedShown = true;
            setTooltip(Tooltip.create(
                    Component.translatable("moonlight_magic.book.rank_locked.tooltip",
                            Component.translatable(spell.translationKey()),
                            Component.translatable(spell.tier().translationKey()),
                            Component.translatable(RankRules.requiredRankFor(spell.tier()).translationKey()))));
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
            boolean known = ClientPlayerData.learnedSpells().contains(spell.id());
            SpellLevel current = ClientPlayerData.spellLevel(spell.id());
            boolean hasNext = BookButtonRules.hasNextLevel(spell, current);
            BookButtonRules.Action action = BookButtonRules.actionFor(known, hasNext);
            boolean rankAllows = RankRules.canLearn(ClientPlayerData.rank(), spell.tier());
            // MAXED uses -1 as a cost that is never drawn, because the maxed branch below shows
            // text instead.
            long cost = switch (action) {
                case LEARN -> MoonlightBalance.enlightenmentCostFor(spell);
                case UPGRADE -> UpgradeCost.forNext(current, Spells.maxLevel(spell));
                case MAXED -> -1L;
            };
            boolean affordable = switch (action) {
                case LEARN -> ClientPlayerData.enlightenment() >= cost;
                // A negative upgrade cost counts as unaffordable.
                case UPGRADE -> cost >= 0L && ClientPlayerData.moonlightPower() >= cost;
                case MAXED -> false;
            };
            // Only an unlearned spell can be rank locked; upgrades of known spells ignore rank
            // here.
            boolean rankLocked = action == BookButtonRules.Action.LEARN && !rankAllows;
            this.active = BookButtonRules.enabled(action, affordable, rankAllows);
            updateRankTooltip(rankLocked);
            super.renderWidget(graphics, mouseX, mouseY, partial);

            Font font = Minecraft.getInstance().font;
            int textColor = active ? 0xFFEEF2F8 : 0xFF9A9A9A;
            int levelColor = active ? 0xFFE8DFA8 : 0xFF8A8A8A;
            int left = getX() + 4;
            int textY = getY() + 4;
            String word = switch (action) {
                case LEARN -> Component.translatable("moonlight_magic.book.learn").getString();
                case UPGRADE -> Component.translatable("moonlight_magic.book.upgrade").getString();
                case MAXED -> "";
            };
            int cursor = left;
            if (!word.isEmpty()) {
                graphics.drawString(font, word, cursor, textY, textColor, false);
                cursor += font.width(word) + WORD_GAP;
            }
            String rightText;
            ResourceLocation icon;
            if (action == BookButtonRules.Action.MAXED) {
                rightText = Component.translatable(BookButtonRules.maxedTextKey(spell)).getString();
                icon = null;
            } else if (rankLocked) {
                rightText = Component.translatable("moonlight_magic.book.rank_locked").getString();
                icon = null;
            } else {
                rightText = String.valueOf(cost);
                icon = action == BookButtonRules.Action.LEARN ? COST_ICON_TEXTURE : POWER_ICON_TEXTURE;
            }
            int iconWidth = icon == null ? 0 : COST_ICON + COST_GAP;
            int rightBlockWidth = iconWidth + font.width(rightText);
            // The cost block is right-aligned 2 pixels inside the button. For an 88 wide button at
            // X, with an icon and cost text 20 pixels wide, the block is 12 + 2 + 20 = 34 wide and
            // starts at X + 52.
            int rightStart = getX() + getWidth() - COST_RIGHT_MARGIN - rightBlockWidth;
            if (known) {
                String level = Component.translatable(current.translationKey()).getString();
                int levelWidth = font.width(level);
                // The level name is drawn only if it ends before the right block starts, so it is
                // dropped rather than overlapping the cost.
                if (cursor + levelWidth < rightStart) {
                    graphics.drawString(font, level, cursor, textY, levelColor, false);
                }
            }
            if (icon != null) {
                // The 16 pixel source is scaled to 12 pixels and centred vertically, at (16 - 12)
                // / 2 = 2 pixels from the top.
                int iconY = getY() + (getHeight() - COST_ICON) / 2;
                graphics.blit(icon, rightStart, iconY, COST_ICON, COST_ICON, 0.0F, 0.0F, COST_ICON_SOURCE, COST_ICON_SOURCE, COST_ICON_SOURCE, COST_ICON_SOURCE);
            }
            graphics.drawString(font, rightText, rightStart + iconWidth, textY, action == BookButtonRules.Action.MAXED ? levelColor : textColor, false);
        }
    }

    @Override
    public void render(GuiGraphics graphics, IComponentRenderContext context, float partialTicks, int mouseX, int mouseY) {
        ensureButton(context);
        lastRenderedTick = clientTicks;
        show();
    }

    private void requestAction(Spell resolved) {
        // Mirrors the button rules on click. Nothing is sent for a hidden learned spell, for an
        // unlearned spell the rank does not allow, or for a known spell with no next level.
        // Affordability is not checked here.
        if (hiddenBecauseLearned()) return;
        boolean known = ClientPlayerData.learnedSpells().contains(resolved.id());
        if (!known) {
            if (!RankRules.canLearn(ClientPlayerData.rank(), resolved.tier())) return;
            MoonlightNetwork.CHANNEL.sendToServer(new LearnSpellPacket(resolved.id()));
        } else if (BookButtonRules.hasNextLevel(resolved, ClientPlayerData.spellLevel(resolved.id()))) {
            MoonlightNetwork.CHANNEL.sendToServer(new UpgradeSpellPacket(resolved.id()));
        }
    }
}
