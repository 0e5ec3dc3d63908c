package net.renverix.kira.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/**
 * A plain look-alike of the Death Note: nothing reacts to it.
 */
public class FakeDeathNoteItem extends Item {
    public FakeDeathNoteItem() {
        // RARE instead of the real note's EPIC, so the two display differently.
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }
}
