/*
 * Defines an epic-rarity plain item that stacks up to 3.
 */
package net.renverix.kira.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class TornPageItem extends Item {
    public TornPageItem() {
        super(new Item.Properties().m_41487_(3).m_41497_(Rarity.EPIC));
    }
}
