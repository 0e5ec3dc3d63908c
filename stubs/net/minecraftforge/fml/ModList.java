// Stand-in for Forge: the mods that are loaded.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /**
     * Forge's ModList has no such public method; here the loader fills the set as it constructs
     * each mod.
     */
    public void add(String modId) {
        loaded.add(modId);
    }

    public Set<String> getModIds() {
        return Set.copyOf(loaded);
    }
}
