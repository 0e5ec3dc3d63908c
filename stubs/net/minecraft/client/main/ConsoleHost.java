// Stand-in for Minecraft 1.20.1's game: the console host. It holds the integrated server and the
// local client, takes the player's and the server console's input one line at a time and prints
// what happens. The verbs:
//   /...              a command as the local player (an operator: level 4)
//   other text        chat
//   as NAME LINE      does LINE as another player (level 0 unless made an operator)
//   join NAME, leave NAME, op NAME
//   tick [N]          N game ticks (server, client, two frames each)
//   give ITEM [N], drop ITEM, use, swap, useon X Y Z [BLOCK], sneak on|off
//   store ITEM        moves that stack into the open chest (or ender chest)
//   tp X Y Z [DIMENSION], look NAME, spawn TYPE [NAME]
//   key NAME, type TEXT, click X Y, screen, hud
//   save, quit
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.tree.CommandNode;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerHost;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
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
    private ClientDriver client;
    private boolean stopped;

    public ConsoleHost(File gameDir, String username, Consumer<String> out) {
        this.gameDir = gameDir;
        this.username = username;
        this.out = out;
    }

    public MinecraftServer server() {
        return server;
    }

    public ClientDriver client() {
        return client;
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
        MenuScreens.create(type, client.minecraft(), containerId, title, data);
    }

    @Override
    public void closeScreen(ServerPlayer player) {
        if (HostConnection.isLocal(player)) PacketQueue.add(client::closeScreen);
    }

    /** Loads the mods, prints what they registered, starts the server and the client, logs the player in. */
    public void start() {
        HostConnection.set(this);
        for (ModLoader.LoadedMod mod : ModLoader.load()) printSummary(mod);
        print("  key mappings (" + ModLoader.keyMappings().size() + "): " + String.join(", ", ModLoader.keyMappings().stream()
                .map(k -> k.getName() + " [" + InputConstants.keyName(k.getKey()) + "]").toList()));
        print("  entity renderers (" + ModLoader.rendererProviders().size() + "): " + String.join(", ",
                ModLoader.rendererProviders().keySet().stream().map(Object::toString).toList()));
        print("  model layers (" + EntityModelSet.locations().size() + "): " + String.join(", ",
                EntityModelSet.locations().stream().map(Object::toString).sorted().toList()));
        client = new ClientDriver(this::print);
        server = new MinecraftServer(gameDir);
        server.setHost(this);
        server.start();
        List<String> commands = new ArrayList<>();
        commandPaths(server.getCommands().getDispatcher().getRoot(), "", commands);
        print("  commands (" + commands.size() + "): " + String.join(" | ", commands));
        ServerPlayer player = server.login(username);
        server.m_6846_().ops().add(player.m_20148_());
        client.connect(player, () -> {
            ServerPlayer local = localServerPlayer();
            if (local != null) local.closeFromClient();
        });
        settle();
        print("Ready. World folder: " + new File(gameDir, "world"));
    }

    private void printSummary(ModLoader.LoadedMod mod) {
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
    }

    /** Every runnable command path, e.g. "/kira setShinigami <type>". */
    private static void commandPaths(CommandNode<CommandSourceStack> node, String prefix, List<String> out) {
        for (CommandNode<CommandSourceStack> child : node.getChildren()) {
            String path = prefix + (prefix.isEmpty() ? "/" : " ") + child.getUsageText();
            if (child.getCommand() != null) out.add(path);
            commandPaths(child, path, out);
        }
    }

    /** Delivers the packets in flight and brings the client up to date. */
    private void settle() {
        PacketQueue.drain();
        client.sync(localServerPlayer());
        PacketQueue.drain();
    }

    /** Runs one console line; false once the console should stop. */
    public boolean run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty()) return true;
        if (trimmed.equals("quit")) return false;
        try {
            try {
                perform(username, trimmed, true);
            } catch (IllegalArgumentException e) {
                print(e.getMessage());
            }
            settle();
        } catch (RuntimeException e) {
            print("[error] " + e);
            e.printStackTrace();
        }
        return true;
    }

    private void perform(String actorName, String line, boolean local) {
        String[] words = line.split("\\s+");
        String verb = words[0];
        if (local) {
            switch (verb) {
                case "as" -> {
                    if (words.length < 3) throw new IllegalArgumentException("Usage: as NAME LINE");
                    perform(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim(), false);
                    return;
                }
                case "join" -> {
                    server.login(arg(words, 1));
                    return;
                }
                case "leave" -> {
                    ServerPlayer p = player(arg(words, 1));
                    if (p.m_20148_().equals(localServerPlayer().m_20148_())) throw new IllegalArgumentException("Use quit to leave as " + username);
                    server.logout(p);
                    return;
                }
                case "op" -> {
                    ServerPlayer p = player(arg(words, 1));
                    server.m_6846_().ops().add(p.m_20148_());
                    print("[op] Made " + p.getScoreboardName() + " a server operator");
                    return;
                }
                case "tick" -> {
                    int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < n; i++) tick();
                    print("[tick] " + n + " tick" + (n == 1 ? "" : "s") + ", game time " + server.overworld().m_46467_());
                    return;
                }
                case "save" -> {
                    server.save();
                    print("Saved the world.");
                    return;
                }
                case "key" -> {
                    print(client.pressKey(arg(words, 1)));
                    return;
                }
                case "type" -> {
                    String text = line.substring(4).trim();
                    requireScreen();
                    for (char c : text.toCharArray()) client.minecraft().f_91080_.m_5534_(c, 0);
                    print("[type] " + text);
                    return;
                }
                case "click" -> {
                    requireScreen();
                    boolean handled = client.minecraft().f_91080_.m_6375_(Double.parseDouble(arg(words, 1)), Double.parseDouble(arg(words, 2)), 0);
                    print("[click] " + words[1] + " " + words[2] + (handled ? "" : " (nothing there)"));
                    return;
                }
                case "screen" -> {
                    client.describeScreen().forEach(this::print);
                    return;
                }
                case "hud" -> {
                    if (client.lastFrame().isEmpty()) print("No frame drawn yet; tick first.");
                    client.lastFrame().forEach(this::print);
                    return;
                }
                default -> {
                }
            }
        }
        ServerPlayer actor = player(actorName);
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.commandSourceFor(actor), line);
            return;
        }
        switch (verb) {
            case "give" -> give(actor, arg(words, 1), words.length > 2 ? Integer.parseInt(words[2]) : 1);
            case "drop" -> drop(actor, item(arg(words, 1)));
            case "store" -> store(actor, item(arg(words, 1)));
            case "use" -> use(actor);
            case "swap" -> {
                ItemStack main = actor.m_21205_();
                actor.m_21008_(InteractionHand.MAIN_HAND, actor.m_21206_());
                actor.m_21008_(InteractionHand.OFF_HAND, main);
                print("[swap] " + actor.getScoreboardName() + " holds " + actor.m_21205_() + " and " + actor.m_21206_() + " in the off hand");
            }
            case "useon" -> useOn(actor, new BlockPos(Integer.parseInt(arg(words, 1)), Integer.parseInt(arg(words, 2)), Integer.parseInt(arg(words, 3))),
                    words.length > 4 ? words[4] : null);
            case "sneak" -> {
                actor.setShiftKeyDown(arg(words, 1).equals("on"));
                print("[sneak] " + actor.getScoreboardName() + (actor.m_6144_() ? " sneaks" : " stands"));
            }
            case "tp" -> teleport(actor, words);
            case "look" -> look(actor, player(arg(words, 1)));
            case "spawn" -> spawn(actor, arg(words, 1), words.length > 2 ? line.substring(line.indexOf(words[2])) : null);
            default -> server.chat(actor, line);
        }
    }

    private static String arg(String[] words, int i) {
        if (words.length <= i) throw new IllegalArgumentException("Missing argument for " + words[0]);
        return words[i];
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private void requireScreen() {
        if (client.minecraft().f_91080_ == null) throw new IllegalArgumentException("No screen is open.");
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    /** One game tick: the server, the packets, the client and two frames. */
    public void tick() {
        // Each game tick here is followed by exactly two frames, at partial ticks 0 and 0.5, while
        // the real client draws frames at its own rate, apart from its 20 ticks per second.
        server.tick();
        settle();
        client.tick();
        settle();
        client.frame(0f);
        client.frame(0.5f);
        settle();
    }

    /** The stack goes into the inventory; the hotbar slot it lands in is selected. */
    private void give(ServerPlayer p, String id, int count) {
        Item item = item(id);
        ItemStack stack = new ItemStack(item, count);
        Inventory inv = p.m_150109_();
        if (!inv.m_36054_(stack)) throw new IllegalArgumentException("No room for " + id);
        for (int i = 0; i < 9; i++)
            if (inv.f_35974_.get(i).m_150930_(item)) {
                inv.f_35977_ = i;
                break;
            }
        print("[give] " + count + " " + ForgeRegistries.ITEMS.getKey(item) + " -> " + p.getScoreboardName() + ", holding " + p.m_21205_());
    }

    /** The first stack of the item leaves the inventory and lands at the player's feet. */
    private void drop(ServerPlayer p, Item item) {
        List<ItemStack> stacks = p.m_150109_().allStacks();
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack s = stacks.get(i);
            if (!s.m_150930_(item)) continue;
            p.m_150109_().setStack(i, ItemStack.f_41583_);
            ItemEntity entity = new ItemEntity(p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), s);
            entity.setPickUpDelay(40);
            p.m_9236_().m_7967_(entity);
            return;
        }
        throw new IllegalArgumentException(p.getScoreboardName() + " has no " + ForgeRegistries.ITEMS.getKey(item));
    }

    /** The first stack of the item leaves the inventory for the first empty slot of the open chest. */
    private void store(ServerPlayer p, Item item) {
        if (!(p.f_36096_ instanceof ChestMenu menu)) throw new IllegalArgumentException(p.getScoreboardName() + " has no chest open");
        Container container = menu.m_39261_();
        List<ItemStack> stacks = p.m_150109_().allStacks();
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack s = stacks.get(i);
            if (!s.m_150930_(item)) continue;
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                if (!container.m_8020_(slot).m_41619_()) continue;
                p.m_150109_().setStack(i, ItemStack.f_41583_);
                container.m_6836_(slot, s);
                print("[store] " + p.getScoreboardName() + " puts " + s + " in slot " + slot);
                return;
            }
            throw new IllegalArgumentException("The chest is full");
        }
        throw new IllegalArgumentException(p.getScoreboardName() + " has no " + ForgeRegistries.ITEMS.getKey(item));
    }

    /** Right-click in the air: each hand in turn, RightClickItem first, then the item's own use. */
    private void use(ServerPlayer p) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = p.m_21120_(hand);
            if (hand == InteractionHand.MAIN_HAND) print("[use] " + p.getScoreboardName() + " uses " + stack);
            if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, hand))) continue;
            if (stack.m_41619_()) continue;
            InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(p.m_9236_(), p, hand);
            if (result.getObject() != p.m_21120_(hand)) p.m_21008_(hand, result.getObject().m_41619_() ? ItemStack.f_41583_ : result.getObject());
            if (result.getResult().consumesAction()) return;
        }
    }

    /** Right-click on a block: RightClickBlock, then the block (containers open), then the item. */
    private void useOn(ServerPlayer p, BlockPos pos, String blockId) {
        if (blockId != null) {
            Block block = Blocks.byId(new ResourceLocation(blockId));
            if (block == null) throw new IllegalArgumentException("Unknown block " + blockId);
            p.m_9236_().setBlock(pos, block.defaultBlockState());
        }
        Block block = p.m_9236_().getBlockState(pos).getBlock();
        print("[useon] " + p.getScoreboardName() + " uses " + p.m_21205_() + " on " + block + " at " + pos);
        // The hit point is fixed at the centre of the block's top face here, not where the
        // player's view ray meets the block.
        BlockHitResult hit = BlockHitResult.hit(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5), pos);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos, hit))) return;
        // Only the main hand counts here, while vanilla skips the block's own use when the player
        // sneaks and either hand holds an item.
        boolean skipBlock = p.m_6144_() && !p.m_21205_().m_41619_();
        if (!skipBlock && openContainer(p, pos, block)) return;
        ItemStack stack = p.m_21205_();
        if (!stack.m_41619_()) stack.m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
    }

    private boolean openContainer(ServerPlayer p, BlockPos pos, Block block) {
        String title;
        MenuProvider provider;
        // Containers open here by matching the block, not through the block's own use method, so a
        // barrel gets the title Chest, while vanilla titles it Barrel.
        if (block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST || block == Blocks.BARREL) title = "Chest";
        else if (block == Blocks.ENDER_CHEST) title = "Ender Chest";
        else if (block == Blocks.SHULKER_BOX) title = "Shulker Box";
        else if (block == Blocks.HOPPER) title = "Hopper";
        else if (block == Blocks.DISPENSER || block == Blocks.DROPPER) title = "Dispenser";
        else return false;
        provider = new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237113_(title);
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                return switch (title) {
                    case "Chest" -> new ChestMenu(id, inv, (Container) p.m_9236_().m_7702_(pos));
                    case "Ender Chest" -> new ChestMenu(id, inv, p.m_36327_());
                    case "Shulker Box" -> new ShulkerBoxMenu(id, inv);
                    case "Hopper" -> new HopperMenu(id, inv);
                    default -> new DispenserMenu(id, inv);
                };
            }
        };
        p.openMenuOnServer(provider);
        print("[container] " + p.getScoreboardName() + " opens " + title);
        return true;
    }

    private void teleport(ServerPlayer p, String[] words) {
        double x = Double.parseDouble(arg(words, 1)), y = Double.parseDouble(arg(words, 2)), z = Double.parseDouble(arg(words, 3));
        ServerLevel to = p.m_284548_();
        if (words.length > 4) {
            to = null;
            for (ServerLevel level : server.m_129785_())
                if (level.m_46472_().m_135782_().equals(new ResourceLocation(words[4]))) to = level;
            if (to == null) throw new IllegalArgumentException("Unknown dimension " + words[4]);
        }
        server.teleport(p, to, x, y, z);
        print(String.format("[tp] %s is at %.1f %.1f %.1f in %s", p.getScoreboardName(), x, y, z, to.m_46472_().m_135782_()));
    }

    /** Turns the player to face the other's head. */
    private void look(ServerPlayer p, ServerPlayer target) {
        Vec3 from = p.m_146892_(), to = target.m_146892_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        p.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        p.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        p.f_20885_ = p.m_146908_();
        print(String.format("[look] %s faces %s (yaw %.1f, pitch %.1f)", p.getScoreboardName(), target.getScoreboardName(), p.m_146908_(), p.m_146909_()));
    }

    /** Spawns an entity two blocks in front of the player, named if a name is given. */
    private void spawn(ServerPlayer p, String typeId, String name) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(typeId));
        if (type == null) throw new IllegalArgumentException("Unknown entity type " + typeId);
        Entity e = type.m_20615_(p.m_9236_());
        if (e == null) throw new IllegalArgumentException("Cannot spawn " + typeId);
        Vec3 look = p.m_20154_();
        e.m_6034_(p.m_20185_() + look.f_82479_ * 2, p.m_20186_(), p.m_20189_() + look.f_82481_ * 2);
        if (name != null) {
            e.m_6593_(Component.m_237113_(name));
            e.m_20340_(true);
        }
        p.m_9236_().m_7967_(e);
    }

    /** Saves and stops the server. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        client.disconnect();
        server.stop();
        print("Stopped; the world is saved.");
    }
}
