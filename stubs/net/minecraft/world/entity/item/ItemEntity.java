// Stand-in for Minecraft 1.20.1: an item stack lying in the world. Once its pick-up delay is over,
// a player within reach picks it up on the level's tick.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int NEVER = 32767;

    private ItemStack item;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        this.item = ItemStack.f_41583_;
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.item = stack;
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack;
    }

    /** setDefaultPickUpDelay */
    public void m_32060_() {
        pickupDelay = 10;
    }

    /** setNeverPickUp */
    public void m_32062_() {
        pickupDelay = NEVER;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != NEVER) pickupDelay--;
        // Removed at 6000 ticks with no ItemExpireEvent; Forge posts one that can extend the
        // lifespan.
        if (!m_9236_().f_46443_ && ++age >= 6000) m_146870_();
        if (item.m_41619_()) m_146870_();
    }
}
