// Stand-in for Minecraft 1.20.1: a named tag of a registry. Its entries are read from
// data/<namespace>/tags/<folder>/<path>.json on first use ("values": ids, or "#" + a nested tag).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TagKey<T> {
    private final String folder;
    private final ResourceLocation location;
    private Set<ResourceLocation> entries;

    TagKey(String folder, ResourceLocation location) {
        this.folder = folder;
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public boolean contains(ResourceLocation id) {
        // Entries are read once, on first query, and then cached, so later changes to tag files
        // are not seen; Minecraft rebinds tag contents on each data reload.
        if (entries == null) entries = load(folder, location, 0);
        return entries.contains(id);
    }

    private static Set<ResourceLocation> load(String folder, ResourceLocation tag, int depth) {
        Set<ResourceLocation> out = new HashSet<>();
        JsonElement json = ResourceManager.readJson("data", new ResourceLocation(tag.getNamespace(), "tags/" + folder + "/" + tag.m_135815_() + ".json"));
        if (json == null || depth > 16) return out;
        for (JsonElement v : json.getAsJsonObject().getAsJsonArray("values")) {
            String id = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            if (id.startsWith("#")) out.addAll(load(folder, new ResourceLocation(id.substring(1)), depth + 1));
            else out.add(new ResourceLocation(id));
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.folder.equals(folder) && t.location.equals(location);
    }

    @Override
    public int hashCode() {
        return folder.hashCode() * 31 + location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + folder + " / " + location + "]";
    }
}
