// Stand-in for Minecraft 1.20.1 + Forge: a kind of menu, made on the client from the menu id, the
// player's inventory and the extra data the server wrote.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = vanilla("generic_9x3", (id, inv, buf) -> new ChestMenu(id, inv, new SimpleContainer(27)));
    public static final MenuType<ShulkerBoxMenu> SHULKER_BOX = vanilla("shulker_box", (id, inv, buf) -> new ShulkerBoxMenu(id, inv));
    public static final MenuType<HopperMenu> HOPPER = vanilla("hopper", (id, inv, buf) -> new HopperMenu(id, inv));
    public static final MenuType<DispenserMenu> GENERIC_3x3 = vanilla("generic_3x3", (id, inv, buf) -> new DispenserMenu(id, inv));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> vanilla(String id, IContainerFactory<T> factory) {
        MenuType<T> type = new MenuType<>(factory);
        ((ForgeRegistry<MenuType<?>>) ForgeRegistries.MENU_TYPES).register(new ResourceLocation(id), type);
        return type;
    }

    /** The client's menu for the id, inventory and extra data. */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf data) {
        return factory.create(containerId, inventory, data);
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.MENU_TYPES.getKey(this);
        return id != null ? id.toString() : "menu";
    }
}
