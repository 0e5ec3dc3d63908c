// Stand-in for Minecraft 1.20.1: a level on the server: its entities and players, its saved
// data, and its tick (LevelTickEvent START, entities, END).
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Entities and players are kept in two plain lists, and spawns, hurts, deaths, pickups, explosions
 * and removals are printed through the server host instead of being sent to clients.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, Integer> particlesThisTick = new TreeMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess, File dataFolder) {
        super(dimension, registryAccess, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public List<Entity> entities() {
        return entities;
    }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    /** getPlayers(filter) */
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        return players.stream().filter(filter).toList();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getEntity(UUID) */
    public Entity m_8791_(UUID uuid) {
        return getEntity(uuid);
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities);
    }

    /**
     * No Forge EntityJoinLevelEvent is posted here, unlike Forge, which posts one and lets it
     * cancel the spawn.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entity.setLevel(this);
        entities.add(entity);
        if (entity instanceof ServerPlayer p) players.add(p);
        else server.host().print("[spawn] " + describe(entity));
        return true;
    }

    /** Takes a player out of the level (logout, or a move to another level). */
    public void removePlayer(ServerPlayer player) {
        entities.remove(player);
        players.remove(player);
    }

    private String describe(Entity entity) {
        String what = entity instanceof ItemEntity item ? "item " + item.m_32055_() : entity.m_7755_().getString() + " (" + entity.getType() + ")";
        return what + " at " + String.format("%.1f %.1f %.1f", entity.m_20185_(), entity.m_20186_(), entity.m_20189_()) + " in " + m_46472_().m_135782_();
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (ServerPlayer p : players)
            if (p != except && p.m_20275_(x, y, z) <= 48 * 48 * Math.max(1.0f, volume)) server.host().sound(p, sound, source, x, y, z, volume, pitch);
    }

    /** sendParticles: counted, and printed once per tick by kind */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Nothing is sent to players; the count is only added to this tick's summary line, and the
        // result is 1 when the level has any player, not the number of players reached as in
        // Minecraft.
        particlesThisTick.merge(particle.name(), Math.max(1, count), Integer::sum);
        return players.isEmpty() ? 0 : 1;
    }

    @Override
    protected void onExplosion(double x, double y, double z, float radius) {
        server.host().print(String.format("[explosion] radius %.1f at %.1f %.1f %.1f", radius, x, y, z));
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    @Override
    public void onEntityHurt(LivingEntity entity, DamageSource source, float amount) {
        server.host().print("[hurt] " + entity.m_7755_().getString() + " takes " + amount + ": " + source.m_19385_());
    }

    @Override
    public void onEntityDied(LivingEntity entity, DamageSource source) {
        server.host().print("[death] " + entity.m_7755_().getString() + " died: " + source.m_19385_());
    }

    @Override
    public void onItemPickedUp(Player player, net.minecraft.world.item.ItemStack picked) {
        server.host().print("[pickup] " + ((ServerPlayer) player).getScoreboardName() + " picked up " + picked);
    }

    /** One level tick: LevelTickEvent START, the clock, every entity but the players, END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (e instanceof Player || e.isRemoved()) continue;
            if (e instanceof Mob mob) mob.m_6043_();
            if (e.isRemoved()) continue;
            e.f_19797_++;
            e.m_8119_();
        }
        removeGone();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    /** Ticks the players of this level (the server does this after the levels). */
    public void tickPlayers() {
        for (ServerPlayer p : new ArrayList<>(players)) {
            p.f_19797_++;
            p.m_8119_();
        }
        removeGone();
        if (!particlesThisTick.isEmpty()) {
            StringBuilder sb = new StringBuilder("[particles]");
            particlesThisTick.forEach((name, n) -> sb.append(' ').append(name).append(" x").append(n));
            server.host().print(sb.toString());
            particlesThisTick.clear();
        }
    }

    private void removeGone() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e instanceof ServerPlayer || !e.isRemoved()) continue;
            entities.remove(e);
            if (!(e instanceof ItemEntity item) || !item.m_32055_().m_41619_()) server.host().print("[removed] " + describe(e));
        }
    }
}
