// Stand-in for Patchouli's ICustomComponent (host), not the real class: only the members this mod uses.
package vazkii.patchouli.api;

import net.minecraft.client.gui.GuiGraphics;

public interface ICustomComponent extends IVariablesAvailableCallback {
    void build(int componentX, int componentY, int pageNum);

    default void onDisplayed(IComponentRenderContext context) {}

    void render(GuiGraphics graphics, IComponentRenderContext context, float pticks, int mouseX, int mouseY);
}
