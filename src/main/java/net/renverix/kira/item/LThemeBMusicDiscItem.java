/*
 * Defines a rare, unstackable music disc for kira:lthemeb with comparator signal 0 and a play
 * length of 3240 ticks, which is 162 seconds at 20 ticks per second.
 */
package net.renverix.kira.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.registries.ForgeRegistries;

public class LThemeBMusicDiscItem extends RecordItem {
    public LThemeBMusicDiscItem() {
        super(
                0,
                () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("kira:lthemeb")),
                new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
                3240
        );
    }
}
