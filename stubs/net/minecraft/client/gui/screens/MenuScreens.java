// Stand-in for Minecraft 1.20.1: which screen opens for which menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
                                                                                   ScreenConstructor<M, U> constructor) {
        // A second registration replaces the first here; the real register throws on a duplicate
        // type.
        SCREENS.put(type, constructor);
    }

    public static boolean has(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    /**
     * Opens the menu on the client: makes the menu from the data, makes it the player's open
     * menu, and shows its screen. With no screen registered for the type, only warns.
     */
    @SuppressWarnings("unchecked")
    public static void create(MenuType<?> type, Minecraft mc, int containerId, Component title, FriendlyByteBuf data) {
        ScreenConstructor<AbstractContainerMenu, ?> constructor = (ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(type);
        if (constructor == null) {
            mc.print("[warn] Failed to create screen for menu type: " + type);
            return;
        }
        Inventory inventory = mc.f_91074_.m_150109_();
        AbstractContainerMenu menu = type.create(containerId, inventory, data);
        mc.f_91074_.f_36096_ = menu;
        mc.m_91152_(constructor.create(menu, inventory, title));
    }

    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }
}
