// Stand-in for Forge's network: the host's side of the connections. The console host says who
// the local player is (the one player with a client in this JVM), opens menu screens on that
// client and prints what reaches other players.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;

public interface HostConnection {
    /** The server player whose client runs in this JVM, or null. */
    ServerPlayer localServerPlayer();

    /** The local client opens the menu's screen from the extra data the server wrote. */
    void openMenuScreen(MenuType<?> type, int containerId, Component title, FriendlyByteBuf data);

    void print(String line);

    static HostConnection get() {
        return Holder.connection;
    }

    static void set(HostConnection connection) {
        Holder.connection = connection;
    }

    /** Whether the player is the local one. */
    static boolean isLocal(ServerPlayer player) {
        ServerPlayer local = Holder.connection == null ? null : Holder.connection.localServerPlayer();
        return local != null && local.m_20148_().equals(player.m_20148_());
    }

    final class Holder {
        private static HostConnection connection;
    }
}
