// Stand-in for Minecraft 1.20.1: the menu of a chest, barrel or ender chest, over its container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.GENERIC_9x3, containerId);
        this.container = container;
    }

    /** getContainer */
    public Container m_39261_() {
        return container;
    }

    /**
     * Always true; Minecraft asks the container.
     */
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
