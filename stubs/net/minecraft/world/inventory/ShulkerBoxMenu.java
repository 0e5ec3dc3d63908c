// Stand-in for Minecraft 1.20.1: the menu of a shulker box (its slots are not kept).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ShulkerBoxMenu extends AbstractContainerMenu {
    public ShulkerBoxMenu(int containerId, Inventory inventory) {
        super(MenuType.SHULKER_BOX, containerId);
    }

    /**
     * Always true, unlike Minecraft.
     */
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
