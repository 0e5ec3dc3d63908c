/*
 * Defines a rare, unstackable music disc that plays kira:lightstheme8bit with comparator output 0
 * and a length of 3900 ticks, about 195 seconds at 20 ticks per second.
 */
package net.renverix.kira.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.registries.ForgeRegistries;

public class KiraMusicDiscItem extends RecordItem {
    public KiraMusicDiscItem() {
        super(
                0,
                () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("kira:lightstheme8bit")),
                new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
                3900
        );
    }
}
