// Stand-in for Minecraft 1.20.1: a button drawn from a texture (hover/disabled states below each other).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The texture row is picked as in the real class: with yTexStart 0 and yDiffTex 20, v is 0
 * normally, 20 when hovered or focused, and 40 when inactive.
 */
public class ImageButton extends Button {
    private final ResourceLocation texture;
    private final int xTexStart;
    private final int yTexStart;
    private final int yDiffTex;
    private final int textureWidth;
    private final int textureHeight;

    public ImageButton(int x, int y, int width, int height, int xTexStart, int yTexStart, int yDiffTex,
                       ResourceLocation texture, int textureWidth, int textureHeight, Button.OnPress onPress) {
        super(x, y, width, height, Component.m_237119_(), onPress);
        this.texture = texture;
        this.xTexStart = xTexStart;
        this.yTexStart = yTexStart;
        this.yDiffTex = yDiffTex;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public ResourceLocation texture() {
        return texture;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int v = yTexStart;
        if (!f_93623_) v += yDiffTex * 2;
        else if (isHovered() || m_93696_()) v += yDiffTex;
        graphics.m_280163_(texture, getX(), getY(), xTexStart, v, getWidth(), getHeight(), textureWidth, textureHeight);
    }

    @Override
    protected String describeContent() {
        return texture.toString();
    }
}
