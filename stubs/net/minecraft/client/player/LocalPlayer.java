// Stand-in for Minecraft 1.20.1: the local player on the client: a mirror of its server player
// (position, rotation, health, effects, inventory, game mode), refreshed by the host each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private boolean creative;
    private Runnable closeOnServer = () -> {};

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    public void setCreative(boolean value) {
        creative = value;
    }

    /** What closing a menu tells the server. */
    public void setCloseOnServer(Runnable value) {
        closeOnServer = value;
    }

    @Override
    public boolean m_7500_() {
        // The real client reads this from its game mode; here only setCreative changes it.
        return creative;
    }

    /** playSound: heard here at once */
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        minecraft.print("[client sound] " + sound + String.format(" (volume %.2f, pitch %.2f)", volume, pitch));
    }

    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5496_(sound, volume, pitch);
    }

    /** closeContainer: the screen closes and the server is told */
    @Override
    public void m_6915_() {
        super.m_6915_();
        minecraft.m_91152_(null);
        closeOnServer.run();
    }
}
