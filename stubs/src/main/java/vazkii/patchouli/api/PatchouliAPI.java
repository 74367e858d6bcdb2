// Stand-in for Patchouli's PatchouliAPI (host), not the real class: only the members this mod uses.
package vazkii.patchouli.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class PatchouliAPI {
    private static final IPatchouliAPI INSTANCE = new Installed();

    private PatchouliAPI() {}

    public static IPatchouliAPI get() { return INSTANCE; }

    public interface IPatchouliAPI {
        void openBookGUI(ServerPlayer player, ResourceLocation book);
    }

    /** Host: Patchouli as if installed; opening a book prints it (no book JSON is loaded). */
    public static final class Installed implements IPatchouliAPI {
        @Override
        public void openBookGUI(ServerPlayer player, ResourceLocation book) {
            // Only prints; Patchouli opens the book on the player's client.
            System.out.println("[book] open " + book);
        }
    }
}
