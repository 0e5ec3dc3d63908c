// Stand-in for Minecraft 1.20.1: the client side of the game connection.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
