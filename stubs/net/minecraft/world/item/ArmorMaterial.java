// Stand-in for Minecraft 1.20.1: what an armour set is made of.
package net.minecraft.world.item;

public interface ArmorMaterial {
    /** getDefenseForType */
    int m_7366_(ArmorItem.Type type);

    /** getName */
    String m_6082_();
}
