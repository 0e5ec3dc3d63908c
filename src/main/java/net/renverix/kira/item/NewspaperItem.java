/*
 * Defines a plain item with default properties and no added behavior.
 */
package net.renverix.kira.item;

import net.minecraft.world.item.Item;

public class NewspaperItem extends Item {
    public NewspaperItem() {
        super(new Item.Properties());
    }
}
