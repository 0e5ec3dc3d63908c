// Stand-in for Minecraft 1.20.1: the integrated server: three levels (their saved data under the
// world folder), the players, the commands and the tick (ServerTickEvent START, the levels, the
// players, END). Players' inventories, positions and game modes are kept in
// world/playerdata/<uuid>.dat, the levels' clocks in world/level.dat.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final File worldDir;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private ServerHost host = System.out::println;

    public MinecraftServer(File gameDir) {
        this.worldDir = new File(gameDir, "world");
    }

    public ServerHost host() {
        return host;
    }

    public void setHost(ServerHost host) {
        this.host = host;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Makes the levels, reads their clocks, builds the commands and posts ServerStartingEvent. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, registryAccess, new File(worldDir, "data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, registryAccess, new File(worldDir, "DIM-1/data")));
        levels.put(Level.END, new ServerLevel(this, Level.END, registryAccess, new File(worldDir, "DIM1/data")));
        File levelDat = new File(worldDir, "level.dat");
        if (levelDat.exists()) {
            CompoundTag data = read(levelDat);
            for (ServerLevel level : levels.values()) {
                CompoundTag times = data.m_128469_(level.m_46472_().m_135782_().toString());
                level.setTimes(times.m_128454_("Time"), times.m_128454_("DayTime"));
            }
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** overworld */
    public ServerLevel overworld() {
        return levels.get(Level.f_46428_);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getPlayerCount */
    public int m_7416_() {
        return playerList.m_11314_().size();
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The server console: permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    /** A player's command source: level 4 for an operator, else 0. */
    public CommandSourceStack commandSourceFor(ServerPlayer player) {
        return new CommandSourceStack(this, player, playerList.isOp(player.m_20148_()) ? 4 : 0);
    }

    /** One server tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerLevel level : levels.values()) level.tickPlayers();
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) if (p.isDead()) respawn(p);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** A player logs in: read back from the player data, placed in its level, PlayerLoggedInEvent. */
    public ServerPlayer login(String name) {
        if (playerList.getPlayerByName(name) != null) throw new IllegalStateException(name + " is already online");
        ServerPlayer player = new ServerPlayer(this, overworld(), name);
        player.m_6034_(0.5, Level.GROUND_Y, 0.5);
        File file = playerFile(player);
        if (file.exists()) loadPlayer(player, read(file));
        player.m_284548_().m_7967_(player);
        playerList.m_11314_().add(player);
        host.print("[join] " + name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savePlayer(player);
        player.m_284548_().removePlayer(player);
        playerList.m_11314_().remove(player);
        host.print("[leave] " + player.getScoreboardName());
    }

    /** Moves a player to another level (PlayerChangedDimensionEvent when the level changes). */
    public void teleport(ServerPlayer player, ServerLevel to, double x, double y, double z) {
        ServerLevel from = player.m_284548_();
        if (from != to) {
            from.removePlayer(player);
            player.m_6034_(x, y, z);
            to.m_7967_(player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.m_46472_(), to.m_46472_()));
        } else {
            player.m_6021_(x, y, z);
        }
    }

    /** A player's chat line: ServerChatEvent, then to everyone unless cancelled. */
    public void chat(ServerPlayer player, String rawText) {
        Component message = Component.m_237113_("<" + player.getScoreboardName() + "> " + rawText);
        ServerChatEvent event = new ServerChatEvent(player, rawText, message);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        playerList.m_240416_(event.getMessage(), false);
    }

    /** A dead player comes back: the items drop where they died, a new player object at the spawn, Clone. */
    private void respawn(ServerPlayer dead) {
        ServerLevel level = dead.m_284548_();
        for (ItemStack stack : dead.m_150109_().allStacks()) {
            if (stack.m_41619_()) continue;
            ItemEntity item = new ItemEntity(level, dead.m_20185_(), dead.m_20186_(), dead.m_20189_(), stack);
            item.setPickUpDelay(40);
            level.m_7967_(item);
        }
        dead.m_150109_().clearContent();
        level.removePlayer(dead);
        playerList.m_11314_().remove(dead);
        ServerPlayer player = new ServerPlayer(this, overworld(), dead.getScoreboardName());
        player.setGameMode(dead.getGameMode());
        player.m_6034_(0.5, Level.GROUND_Y, 0.5);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        overworld().m_7967_(player);
        playerList.m_11314_().add(player);
        host.print("[respawn] " + player.getScoreboardName());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    /** Writes the levels' saved data and clocks and each online player. */
    public void save() {
        CompoundTag times = new CompoundTag();
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
            CompoundTag t = new CompoundTag();
            t.m_128356_("Time", level.m_46467_());
            t.m_128356_("DayTime", level.m_46468_());
            times.m_128365_(level.m_46472_().m_135782_().toString(), t);
        }
        write(times, new File(worldDir, "level.dat"));
        for (ServerPlayer p : playerList.m_11314_()) savePlayer(p);
    }

    public void stop() {
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) logout(p);
        save();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private File playerFile(ServerPlayer player) {
        return new File(worldDir, "playerdata/" + player.m_20149_() + ".dat");
    }

    private void savePlayer(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        tag.m_128347_("X", player.m_20185_());
        tag.m_128347_("Y", player.m_20186_());
        tag.m_128347_("Z", player.m_20189_());
        tag.m_128359_("GameMode", player.getGameMode().name());
        Inventory inv = player.m_150109_();
        tag.m_128365_("Items", stacks(inv.f_35974_));
        tag.m_128365_("Armor", stacks(inv.f_35975_));
        tag.m_128365_("Offhand", stacks(inv.f_35976_));
        tag.m_128405_("Selected", inv.f_35977_);
        write(tag, playerFile(player));
    }

    private void loadPlayer(ServerPlayer player, CompoundTag tag) {
        for (ServerLevel level : levels.values())
            if (level.m_46472_().m_135782_().toString().equals(tag.m_128461_("Dimension"))) player.setLevel(level);
        player.m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        if (!tag.m_128461_("GameMode").isEmpty()) player.setGameMode(GameType.valueOf(tag.m_128461_("GameMode")));
        Inventory inv = player.m_150109_();
        unstacks(tag.m_128437_("Items", 10), inv.f_35974_);
        unstacks(tag.m_128437_("Armor", 10), inv.f_35975_);
        unstacks(tag.m_128437_("Offhand", 10), inv.f_35976_);
        inv.f_35977_ = tag.m_128451_("Selected");
    }

    private static ListTag stacks(List<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (ItemStack s : stacks) list.add(s.save(new CompoundTag()));
        return list;
    }

    private static void unstacks(ListTag list, List<ItemStack> into) {
        for (int i = 0; i < list.size() && i < into.size(); i++) into.set(i, ItemStack.of(list.m_128728_(i)));
    }

    private static CompoundTag read(File file) {
        try {
            return NbtIo.readCompressed(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(CompoundTag tag, File file) {
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(tag, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
