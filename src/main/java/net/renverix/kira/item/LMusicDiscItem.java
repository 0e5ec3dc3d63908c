/*
 * Defines a rare music disc that plays kira:deathnoteltheme. The sound is fetched by id inside a
 * supplier, so the lookup waits until registries are filled; 3600 ticks is 180 seconds.
 */
package net.renverix.kira.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.registries.ForgeRegistries;

public class LMusicDiscItem extends RecordItem {
    public LMusicDiscItem() {
        super(
                0,
                () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("kira:deathnoteltheme")),
                new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
                3600
        );
    }
}
