// Stand-in for Minecraft 1.20.1: another player as the client sees it (a mirror of the server's).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {
    private boolean creative;

    public RemotePlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public void setCreative(boolean value) {
        creative = value;
    }

    @Override
    public boolean m_7500_() {
        return creative;
    }
}
