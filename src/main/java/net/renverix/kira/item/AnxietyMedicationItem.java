/*
 * Defines a plain rare item that stacks to 8 and has no custom behavior.
 */
package net.renverix.kira.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class AnxietyMedicationItem extends Item {
    public AnxietyMedicationItem() {
        super(new Item.Properties().m_41487_(8).m_41497_(Rarity.RARE));
    }
}
