// Stand-in for Minecraft 1.20.1: a chest's 27 slots (the stand-in's chests, trapped chests and
// barrels all keep their items in one).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos) {
        super(pos);
    }

    @Override
    public int m_6643_() {
        return items.m_6643_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.m_8020_(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.m_6836_(slot, stack);
    }
}
