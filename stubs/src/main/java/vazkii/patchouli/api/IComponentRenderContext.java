// Stand-in for Patchouli's IComponentRenderContext (host), not the real class: only the members this mod uses.
package vazkii.patchouli.api;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

public interface IComponentRenderContext {
    Screen getGui();

    void registerButton(Button button, int pageNum, Runnable onClick);
}
