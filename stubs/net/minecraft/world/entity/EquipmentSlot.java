// Stand-in for Minecraft 1.20.1: the equipment slots of a living entity.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    /** The index of an armour slot in the inventory's armour list (feet 0 .. head 3). */
    public int getIndex() {
        // Hands give -2 and -1 here; Minecraft gives 0 and 1.
        return ordinal() - 2;
    }

    public boolean isArmor() {
        return ordinal() >= 2;
    }
}
