// Stand-in for Minecraft 1.20.1: a worn block item (carved pumpkin, heads). The stand-in has no
// inventory screen, so using one in the air puts it on, as armour is put on.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EquipableItem extends Item implements Equipable {
    private final EquipmentSlot slot;

    public EquipableItem(EquipmentSlot slot) {
        super(new Item.Properties());
        this.slot = slot;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return ArmorItem.swapWithEquipmentSlot(slot, player, hand);
    }
}
