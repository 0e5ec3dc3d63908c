// Stand-in for Minecraft 1.20.1: a post effect read from its JSON in the resources (failing like
// the real one when the file or a pass's program is missing; the game's own blur is known).
// Processing draws nothing; each chain processed in a frame is noted so the host can show it with
// its uniforms.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    private static final List<PostChain> PROCESSED = new ArrayList<>();

    private final String name;
    private final List<PostPass> passes = new ArrayList<>();
    private int width, height;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget, ResourceLocation location) throws IOException {
        this.name = location.toString();
        JsonElement json = location.toString().equals("minecraft:shaders/post/blur.json")
                ? com.google.gson.JsonParser.parseString("{\"passes\":[{\"name\":\"blur\"},{\"name\":\"blur\"}]}")
                : ResourceManager.readJson("assets", location);
        if (json == null) throw new IOException("Could not find post effect " + location);
        for (JsonElement pass : json.getAsJsonObject().getAsJsonArray("passes"))
            passes.add(new PostPass(new EffectInstance(resources, pass.getAsJsonObject().get("name").getAsString())));
        this.width = screenTarget.f_83915_;
        this.height = screenTarget.f_83916_;
    }

    public String getName() {
        return name;
    }

    /** resize */
    public void m_110025_(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** process */
    public void m_110023_(float partialTick) {
        // Draws nothing and ignores partialTick, unlike Minecraft, which runs every pass; a chain
        // is only noted once until takeProcessed.
        if (!PROCESSED.contains(this)) PROCESSED.add(this);
    }

    /** The chains processed since the host last asked, with their passes' uniforms. */
    public static List<String> takeProcessed() {
        List<String> out = new ArrayList<>();
        for (PostChain chain : PROCESSED) {
            StringBuilder sb = new StringBuilder(chain.name);
            for (PostPass pass : chain.passes)
                pass.m_110074_().uniforms().forEach((n, u) -> sb.append(String.format(" %s=%.2f", n, u.get())));
            out.add(sb.toString());
        }
        PROCESSED.clear();
        return out;
    }

    @Override
    public void close() {
        passes.clear();
        PROCESSED.remove(this);
    }
}
