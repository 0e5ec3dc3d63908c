// Stand-in for Minecraft 1.20.1: the menu of a dispenser block (its slots are not kept).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class DispenserMenu extends AbstractContainerMenu {
    public DispenserMenu(int containerId, Inventory inventory) {
        super(MenuType.GENERIC_3x3, containerId);
    }

    /**
     * Always true, unlike Minecraft.
     */
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
