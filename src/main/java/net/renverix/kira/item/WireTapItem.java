/*
 * Defines a rare plain item that stacks to 3 and has no custom behavior.
 */
package net.renverix.kira.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class WireTapItem extends Item {
    public WireTapItem() {
        super(new Item.Properties().m_41487_(3).m_41497_(Rarity.RARE));
    }
}
