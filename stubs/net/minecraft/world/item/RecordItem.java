// Stand-in for Minecraft 1.20.1 + Forge: a music disc; used on a jukebox it plays its track
// (the sound is looked up when needed).
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class RecordItem extends Item {
    private final int analogOutput;
    private final Supplier<SoundEvent> sound;
    private final int lengthInTicks;

    public RecordItem(int comparatorValue, Supplier<SoundEvent> soundSupplier, Item.Properties properties, int lengthInTicks) {
        super(properties);
        this.analogOutput = comparatorValue;
        this.sound = soundSupplier;
        this.lengthInTicks = lengthInTicks;
    }

    public SoundEvent getSound() {
        return sound.get();
    }

    public int getLengthInTicks() {
        return lengthInTicks;
    }

    /** useOn: on a jukebox, plays the track there and the disc is used up */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Unlike Minecraft, a jukebox that already holds a disc takes another one.
        if (context.getLevel().getBlockState(context.getClickedPos()).getBlock() != Blocks.JUKEBOX) return InteractionResult.PASS;
        if (!context.getLevel().f_46443_) {
            context.getLevel().playRecord(context.getClickedPos(), getSound());
            context.getItemInHand().m_41774_(1);
        }
        return InteractionResult.SUCCESS;
    }
}
