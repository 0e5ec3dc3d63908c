// Stand-in for Minecraft 1.20.1: the level on the client: copies of the server level's entities
// (made through each type's client factory and refreshed by the host each tick).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final List<Entity> entities = new ArrayList<>();

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, true);
        this.minecraft = minecraft;
    }

    @Override
    public List<Entity> entities() {
        return entities;
    }

    /** players */
    @Override
    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** playSound on the client: played only for the local player */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // This stub skips the sound when the given player is the local player, while Minecraft's
        // client level plays it only when that player is the local one.
        if (except == minecraft.f_91074_) return;
        m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // distanceDelay is ignored here, while Minecraft delays a distant sound according to its
        // distance.
        minecraft.print("[client sound] " + sound + String.format(" (%s, volume %.2f, pitch %.2f)", source.name().toLowerCase(), volume, pitch));
    }
}
