// Stand-in for Minecraft 1.20.1: a player on the server. Messages, action-bar text and sounds
// meant for the player are printed with the player's name by the host.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameType mode) {
        // Only sets the field here; Minecraft also updates the abilities, tells the client and
        // returns whether the mode changed.
        gameMode = mode;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public void m_213846_(Component message) {
        f_8924_.host().chat(this, message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) f_8924_.host().actionBar(this, message);
        else f_8924_.host().chat(this, message);
    }

    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        f_8924_.host().sound(this, sound, source, m_20185_(), m_20186_(), m_20189_(), volume, pitch);
    }

    /** Opens a menu on the server side: the open one is closed, the new one posts PlayerContainerEvent.Open. */
    public AbstractContainerMenu openMenuOnServer(MenuProvider provider) {
        if (f_36096_ != inventoryMenu) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return null;
        f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return menu;
    }

    /** closeContainer: the menu is closed and the player's client told so */
    @Override
    public void m_6915_() {
        if (f_36096_ != inventoryMenu) f_8924_.host().closeScreen(this);
        closeFromClient();
    }

    /** The client asked to close the open menu. */
    public void closeFromClient() {
        if (f_36096_ != inventoryMenu) {
            f_36096_.m_6877_(this);
            MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, f_36096_));
        }
        super.m_6915_();
    }
}
