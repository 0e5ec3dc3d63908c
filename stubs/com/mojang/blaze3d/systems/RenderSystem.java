// Stand-in for Minecraft 1.20.1: render state calls; kept as plain values, nothing is drawn.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static boolean blend;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /**
     * Empty here; the real call sets the standard alpha blend function.
     */
    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    /** Accepted and ignored; the supplier is not called. */
    public static void setShader(Supplier<?> shaderSupplier) {
    }

    /** The last colour set by setShaderColor, as {red, green, blue, alpha}. */
    public static float[] getShaderColor() {
        return shaderColor.clone();
    }

    public static boolean isBlendEnabled() {
        return blend;
    }
}
