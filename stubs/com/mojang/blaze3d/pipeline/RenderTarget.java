// Stand-in for Minecraft 1.20.1: a frame buffer (nothing is drawn into it here).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;

    /**
     * Nothing is allocated or bound here, unlike the real frame buffer.
     */
    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    /** bindWrite */
    public void m_83947_(boolean setViewport) {}
}
