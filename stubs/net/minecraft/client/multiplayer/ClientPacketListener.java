// Stand-in for Minecraft 1.20.1: the client's connection: the players it knows of.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    /** getPlayerInfo */
    public PlayerInfo m_104949_(UUID uuid) {
        return players.get(uuid);
    }

    public Map<UUID, PlayerInfo> players() {
        return players;
    }
}
