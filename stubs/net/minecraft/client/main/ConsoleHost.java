// Stand-in for Minecraft 1.20.1's game: the console host. It holds the integrated server and
// the local player, takes the player's and the server console's input one line at a time and
// prints what happens.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.tree.CommandNode;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.HostConnection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketQueue;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class ConsoleHost implements ServerHost, HostConnection {
    private final File gameDir;
    private final String username;
    private final Consumer<String> out;
    private MinecraftServer server;
    private boolean stopped;

    public ConsoleHost(File gameDir, String username, Consumer<String> out) {
        this.gameDir = gameDir;
        this.username = username;
        this.out = out;
    }

    public MinecraftServer server() {
        return server;
    }

    @Override
    public void print(String line) {
        out.accept(line);
    }

    @Override
    public ServerPlayer localServerPlayer() {
        return server == null ? null : server.m_6846_().getPlayerByName(username);
    }

    @Override
    public void openMenuScreen(MenuType<?> type, int containerId, Component title, FriendlyByteBuf data) {
        print("[screen] " + title.getString() + " (" + type + ")");
    }

    /** Loads the mods, prints what they registered, starts the server and logs the player in. */
    public void start() {
        HostConnection.set(this);
        List<ModLoader.LoadedMod> loaded = ModLoader.load();
        for (ModLoader.LoadedMod mod : loaded) printSummary(mod, loaded.size());
        server = new MinecraftServer(gameDir);
        server.setHost(this);
        server.start();
        List<String> commands = new ArrayList<>();
        commandPaths(server.getCommands().getDispatcher().getRoot(), "", commands);
        print("  commands (" + commands.size() + "): " + String.join(" | ", commands));
        server.login(username);
        server.m_6846_().ops().add(server.m_6846_().getPlayerByName(username).m_20148_());
        PacketQueue.drain();
        print("Ready. World folder: " + new File(gameDir, "world"));
    }

    private void printSummary(ModLoader.LoadedMod mod, int mods) {
        String id = mod.modId();
        print("Loaded mod " + id + " (" + mod.instance().getClass().getName() + ")");
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) {
            Map<ResourceLocation, ?> entries = new TreeMap<>(registry.entries());
            entries.keySet().removeIf(k -> !k.getNamespace().equals(id));
            if (entries.isEmpty()) continue;
            print("  " + registry.getRegistryKey().m_135782_().m_135815_() + " (" + entries.size() + "): "
                    + String.join(", ", entries.keySet().stream().map(ResourceLocation::m_135815_).toList()));
        }
        for (SimpleChannel channel : NetworkRegistry.channels())
            if (channel.getName().getNamespace().equals(id))
                print("  packets on " + channel.getName() + " (" + channel.messageCount() + "): " + String.join(", ", channel.messageNames()));
        print("  event subscribers: " + mod.subscribers().size());
        if (mods == 1) {
            print("  key mappings (" + ModLoader.keyMappings().size() + "): " + String.join(", ", ModLoader.keyMappings().stream()
                    .map(k -> k.getName() + " [" + InputConstants.keyName(k.getKey()) + "]").toList()));
            print("  entity renderers (" + ModLoader.rendererProviders().size() + "): " + String.join(", ",
                    ModLoader.rendererProviders().keySet().stream().map(Object::toString).toList()));
            print("  model layers (" + EntityModelSet.locations().size() + "): " + String.join(", ",
                    EntityModelSet.locations().stream().map(Object::toString).sorted().toList()));
        }
    }

    /** Every runnable command path, e.g. "/kira setShinigami <type>". */
    private static void commandPaths(CommandNode<CommandSourceStack> node, String prefix, List<String> out) {
        for (CommandNode<CommandSourceStack> child : node.getChildren()) {
            String path = prefix + (prefix.isEmpty() ? "/" : " ") + child.getUsageText();
            if (child.getCommand() != null) out.add(path);
            commandPaths(child, path, out);
        }
    }

    /** Runs one console line; false once the console should stop. */
    public boolean run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty()) return true;
        String verb = trimmed.split("\\s+", 2)[0];
        switch (verb) {
            case "quit" -> {
                return false;
            }
            case "save" -> {
                server.save();
                print("Saved the world.");
            }
            default -> print("Unknown verb: " + verb);
        }
        PacketQueue.drain();
        return true;
    }

    /** Saves and stops the server. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        server.stop();
        print("Stopped; the world is saved.");
    }
}
