// Stand-in for Minecraft 1.20.1: the game window (a fixed 854x480 at GUI scale 2).
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 854;
    private final int height = 480;
    /**
     * Fixed here; the real scale follows settings and window size.
     */
    private final int guiScale = 2;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return width / guiScale;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return height / guiScale;
    }
}
