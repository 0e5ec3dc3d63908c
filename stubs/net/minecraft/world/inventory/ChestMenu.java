// Stand-in for Minecraft 1.20.1: the menu of a chest block (its slots are not kept).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory inventory) {
        super(MenuType.GENERIC_9x3, containerId);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
