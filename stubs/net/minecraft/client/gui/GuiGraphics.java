// Stand-in for Minecraft 1.20.1: GUI drawing; records what it is asked to draw instead of painting.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Each draw call adds one readable line to the records, in order. Coordinates are the ones given
 * (the pose is not applied), colours are ARGB. The lines read:
 * {@code text "Tear" 29,93 #FFAAAAAA}, {@code fill 0,0..427,240 #BB000000},
 * {@code image kira:textures/x.png 119,37 176x166}, {@code tooltip "line 1" / "line 2" 30,40}.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final List<String> records = new ArrayList<>();
    private final List<String> strings = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** drawString: records the text; returns the x after it */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        // Like the real font, a colour with (almost) no alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        String plain = ChatFormatting.m_126649_(text);
        strings.add(plain);
        records.add(String.format("text \"%s\" %d,%d #%08X", plain, x, y, color));
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        records.add(String.format("fill %d,%d..%d,%d #%08X",
                Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    /** blit: a width x height region at (u, v) of a texWidth x texHeight texture */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int texWidth, int texHeight) {
        // The u, v and texture size are left out of the record, so two regions of one texture
        // record alike.
        records.add(String.format("image %s %d,%d %dx%d", texture, x, y, width, height));
    }

    /** blit: a uWidth x vHeight region at (u, v) drawn stretched to width x height */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int texWidth, int texHeight) {
        records.add(String.format("image %s %d,%d %dx%d", texture, x, y, width, height));
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        List<String> quoted = new ArrayList<>();
        for (Component line : lines) quoted.add("\"" + ChatFormatting.m_126649_(line.getString()) + "\"");
        // This records the mouse position; the real method draws the box offset from the mouse and
        // kept on screen.
        records.add(String.format("tooltip %s %d,%d", String.join(" / ", quoted), mouseX, mouseY));
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** Every record, oldest first. */
    public List<String> records() {
        return List.copyOf(records);
    }

    /** The text records ("text ..."). */
    public List<String> texts() {
        return only("text ");
    }

    /** The filled rectangles ("fill ..."). */
    public List<String> fills() {
        return only("fill ");
    }

    /** The blitted images ("image ..."). */
    public List<String> images() {
        return only("image ");
    }

    /** The tooltips ("tooltip ..."). */
    public List<String> tooltips() {
        return only("tooltip ");
    }

    /** Just the strings drawn (formatting stripped), oldest first. */
    public List<String> strings() {
        return List.copyOf(strings);
    }

    /** Forgets every record. */
    public void clear() {
        records.clear();
        strings.clear();
    }

    private List<String> only(String prefix) {
        return records.stream().filter(r -> r.startsWith(prefix)).toList();
    }
}
