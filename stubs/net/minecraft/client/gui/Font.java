// Stand-in for Minecraft 1.20.1: the GUI font: plain pixel metrics, and a record of text drawn in the world.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.MultiBufferSource;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    private final List<String> drawnInWorld = new ArrayList<>();

    public Font() {
    }

    /**
     * Width of one character in pixels: 6, except a few narrow ones; control characters take none.
     * A "§x" formatting code is skipped by the callers and takes no width.
     */
    public static int charWidth(char c) {
        if (c < ' ' || c == 127) return 0;
        if (c == ' ') return 4;
        if ("!',.:;i|".indexOf(c) >= 0) return 2;
        if ("`l".indexOf(c) >= 0) return 3;
        if ("\"()*I[]t{}".indexOf(c) >= 0) return 4;
        if ("<>fk".indexOf(c) >= 0) return 5;
        if ("@~".indexOf(c) >= 0) return 7;
        return 6;
    }

    /** width */
    public int m_92895_(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Codes are skipped as in the real font, but bold text here adds no width; the real
            // one adds a pixel per bold character.
            if (c == '\u00a7') {
                i++;
                continue;
            }
            width += charWidth(c);
        }
        return width;
    }

    /** plainSubstrByWidth: the longest start of the text that fits in maxWidth pixels */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i = Math.min(text.length(), i + 2);
                continue;
            }
            int w = charWidth(c);
            if (width + w > maxWidth) break;
            width += w;
            i++;
        }
        return text.substring(0, i);
    }

    /** drawInBatch: records the text (formatting stripped); returns the x after it */
    public int m_271703_(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                         MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        if (text == null) return (int) x;
        drawnInWorld.add(ChatFormatting.m_126649_(text));
        return (int) x + m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /** The texts drawn in the world (drawInBatch) since the last clear, oldest first. */
    public List<String> drawnInWorld() {
        return List.copyOf(drawnInWorld);
    }

    public void clearDrawnInWorld() {
        drawnInWorld.clear();
    }

    public enum DisplayMode {
        NORMAL
    }
}
