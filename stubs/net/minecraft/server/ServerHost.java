// Stand-in for Minecraft 1.20.1: where the integrated server's output goes. The console launcher
// prints it (and hands the local player's share to its client); without a launcher it is printed
// to standard output.
package net.minecraft.server;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public interface ServerHost {
    void print(String line);

    default void chat(ServerPlayer player, Component message) {
        print("[chat -> " + player.getScoreboardName() + "] " + ChatFormatting.m_126649_(message.getString()));
    }

    default void actionBar(ServerPlayer player, Component message) {
        print("[actionbar -> " + player.getScoreboardName() + "] " + ChatFormatting.m_126649_(message.getString()));
    }

    default void sound(ServerPlayer player, SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        print("[sound -> " + player.getScoreboardName() + "] " + sound + String.format(" (%s, volume %.2f, pitch %.2f)", source.name().toLowerCase(), volume, pitch));
    }

    /** The server closed the player's menu: the player's client closes its screen. */
    default void closeScreen(ServerPlayer player) {}
}
