// Stand-in for Forge 47.4.0's ModLoadingContext (host), not the real class: only the members this mod uses.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec));
    }

    /** Host: the configs registered so far (the host "loads" them: every value keeps its default). */
    public List<ModConfig> getConfigs() { return configs; }

    public String getActiveNamespace() { return activeNamespace; }

    /** Host: the mod id whose constructor is running. */
    public void setActiveNamespace(String modId) { activeNamespace = modId; }
}
