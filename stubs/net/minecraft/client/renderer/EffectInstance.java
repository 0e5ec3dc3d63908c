// Stand-in for Minecraft 1.20.1: a post-effect shader program, read from
// assets/<namespace>/shaders/program/<name>.json with the uniforms it declares (the game's own
// programs are known by name).
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.AbstractUniform;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class EffectInstance {
    private static final AbstractUniform DUMMY = new AbstractUniform("dummy", 0f);
    /** The game's own programs (its assets are not on the class path here), with their float uniforms. */
    private static final Map<String, String[]> VANILLA = Map.of("minecraft:blit", new String[0], "minecraft:blur", new String[] {"Radius"});

    private final String name;
    private final Map<String, AbstractUniform> uniforms = new LinkedHashMap<>();

    public EffectInstance(ResourceManager resources, String name) throws IOException {
        this.name = name;
        ResourceLocation id = new ResourceLocation(name);
        if (VANILLA.containsKey(id.toString())) {
            for (String u : VANILLA.get(id.toString())) uniforms.put(u, new AbstractUniform(u, 0f));
            return;
        }
        JsonElement json = ResourceManager.readJson("assets", new ResourceLocation(id.getNamespace(), "shaders/program/" + id.m_135815_() + ".json"));
        if (json == null) throw new IOException("Invalid shader " + name + ": program not found");
        JsonObject obj = json.getAsJsonObject();
        if (obj.has("uniforms")) {
            for (JsonElement u : obj.getAsJsonArray("uniforms")) {
                JsonObject uo = u.getAsJsonObject();
                // Only the first value is kept; the real program keeps every value and the
                // declared type.
                float v = uo.has("values") && uo.getAsJsonArray("values").size() > 0 ? uo.getAsJsonArray("values").get(0).getAsFloat() : 0f;
                uniforms.put(uo.get("name").getAsString(), new AbstractUniform(uo.get("name").getAsString(), v));
            }
        }
    }

    public String getName() {
        return name;
    }

    /** safeGetUniform: a dummy uniform when the program has none of that name */
    public AbstractUniform m_108960_(String uniform) {
        return uniforms.getOrDefault(uniform, DUMMY);
    }

    public Map<String, AbstractUniform> uniforms() {
        return uniforms;
    }
}
