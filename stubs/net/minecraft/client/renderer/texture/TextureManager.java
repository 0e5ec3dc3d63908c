// Stand-in for Minecraft 1.20.1: the texture manager (textures are not loaded here).
package net.minecraft.client.renderer.texture;

public class TextureManager {}
