// Stand-in for Minecraft 1.20.1: a core shader, by name (nothing is compiled here).
package net.minecraft.client.renderer;

/**
 * Only a name; Minecraft's compiles its program.
 */
public record ShaderInstance(String name) {}
