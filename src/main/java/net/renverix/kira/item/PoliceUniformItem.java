/*
 * Base class for the four uniform pieces. Each nested class passes its armour type to the one
 * constructor, and all four share the same anonymous ArmorMaterial.
 */
package net.renverix.kira.item;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/**
 * The police uniform set; KiraFaceBlocker treats the helmet, by its registry name, as covering
 * the face.
 */
public abstract class PoliceUniformItem extends ArmorItem {
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        // The value is read by the type's ordinal, so the array must follow the declaration order
        // of the ArmorItem.Type constants; a new array is built on every call.
        @Override
        public int m_7366_(ArmorItem.Type type) {
            // Helmet 2, chestplate 5, leggings 4, boots 1.
            return new int[]{2, 5, 4, 1}[type.ordinal()];
        }

        @Override
        public String m_6082_() {
            // All four pieces report this one material name.
            return "police_uniform";
        }
    };

    public PoliceUniformItem(ArmorItem.Type type, Item.Properties properties) {
        super(MATERIAL, type, properties);
    }

    /**
     * Each piece starts from a fresh default Item.Properties.
     */
    public static class Helmet extends PoliceUniformItem {
        public Helmet() {
            super(ArmorItem.Type.HELMET, new Item.Properties());
        }
    }

    public static class Chestplate extends PoliceUniformItem {
        public Chestplate() {
            super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
        }
    }

    public static class Leggings extends PoliceUniformItem {
        public Leggings() {
            super(ArmorItem.Type.LEGGINGS, new Item.Properties());
        }
    }

    public static class Boots extends PoliceUniformItem {
        public Boots() {
            super(ArmorItem.Type.BOOTS, new Item.Properties());
        }
    }
}
