// Stand-in for Minecraft 1.20.1: a piece of armour; using it puts it on (the worn piece, if any,
// goes back to the hand).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The item gets no durability here; vanilla sets the durability from the material, and that also
 * caps the stack at one.
 */
public class ArmorItem extends Item implements Equipable {
    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }
    }

    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties.m_41487_(1));
        this.material = material;
        this.type = type;
    }

    public ArmorMaterial getMaterial() {
        return material;
    }

    public Type getType() {
        return type;
    }

    public int getDefense() {
        return material.m_7366_(type);
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return type.getSlot();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return swapWithEquipmentSlot(type.getSlot(), player, hand);
    }

    /**
     * Unlike vanilla, there is no Curse of Binding or identical-stack check (vanilla then fails)
     * and no use statistic.
     */
    static InteractionResultHolder<ItemStack> swapWithEquipmentSlot(EquipmentSlot slot, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(slot);
        player.setItemSlot(slot, held.copy());
        player.m_21008_(hand, worn.m_41619_() ? ItemStack.f_41583_ : worn);
        return InteractionResultHolder.success(player.m_21120_(hand));
    }
}
