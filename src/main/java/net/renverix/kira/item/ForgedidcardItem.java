/*
 * Defines an uncommon card item that does not stack and adds nothing beyond its properties.
 */
package net.renverix.kira.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;

public class ForgedidcardItem extends Item {
	public ForgedidcardItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
	}

	/**
	 * Reports the crossbow pose as this item's use animation.
	 */
	@Override
	public UseAnim m_6164_(ItemStack itemstack) {
		return UseAnim.CROSSBOW;
	}
}
