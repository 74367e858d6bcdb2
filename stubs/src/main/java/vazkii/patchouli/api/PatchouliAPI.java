// Stand-in for Patchouli's PatchouliAPI (host), not the real class: only the members this mod uses.
package vazkii.patchouli.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public final class PatchouliAPI {
    private static final IPatchouliAPI INSTANCE = new Installed();

    private PatchouliAPI() {}

    public static IPatchouliAPI get() { return INSTANCE; }

    public interface IPatchouliAPI {
        void openBookGUI(ServerPlayer player, ResourceLocation book);
    }

    /** Host: Patchouli as if installed; opening a book prints it and records it (no book JSON is loaded). */
    public static final class Installed implements IPatchouliAPI {
        /** Host: the books opened so far, in order. */
        public static final List<ResourceLocation> OPENED = new ArrayList<>();

        @Override
        public void openBookGUI(ServerPlayer player, ResourceLocation book) {
            OPENED.add(book);
            System.out.println("[book] open " + book);
        }
    }
}
