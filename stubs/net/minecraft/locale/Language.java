// Stand-in for Minecraft 1.20.1: the en_us translations, read from
// assets/<namespace>/lang/en_us.json of minecraft and of each loaded mod (vanilla's own keys are
// not shipped here; an unknown key reads as itself).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.fml.ModList;

public class Language {
    private static Language instance;

    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            List<String> namespaces = new ArrayList<>(ModList.get().getModIds());
            namespaces.add(0, "minecraft");
            for (String ns : namespaces) {
                JsonElement json = ResourceManager.readJson("assets", new ResourceLocation(ns, "lang/en_us.json"));
                if (json != null) json.getAsJsonObject().entrySet().forEach(e -> instance.entries.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
