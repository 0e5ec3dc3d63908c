// Stand-in for Minecraft 1.20.1: the menu of a hopper block (its slots are not kept).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class HopperMenu extends AbstractContainerMenu {
    public HopperMenu(int containerId, Inventory inventory) {
        super(MenuType.HOPPER, containerId);
    }

    /**
     * Always true, unlike Minecraft.
     */
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
