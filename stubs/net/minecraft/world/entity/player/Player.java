// Stand-in for Minecraft 1.20.1: a player: name, inventory (the hands and armour are inventory
// slots), ender chest and open menu. Each tick posts PlayerTickEvent START and END and picks up
// the item entities within reach whose pick-up delay is over (posting EntityItemPickupEvent
// first).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    /** containerMenu */
    public AbstractContainerMenu f_36096_ = inventoryMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = offlineUUID(name);
    }

    /** The UUID an offline-mode server gives a name. */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getScoreboardName() {
        return name;
    }

    /** getName: the player's name */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getEnderChestInventory */
    public PlayerEnderChestContainer m_36327_() {
        return enderChest;
    }

    /** isCreative */
    public abstract boolean m_7500_();

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.getIndex(), stack);
        }
    }

    /** displayClientMessage: to the chat, or to the action bar over the hotbar */
    public void m_5661_(Component message, boolean actionBar) {}

    /** playNotifySound: a sound only this player hears */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** closeContainer */
    public void m_6915_() {
        f_36096_ = inventoryMenu;
    }

    /** drop: the stack leaves from the player's eyes, not to be picked up for 40 ticks */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // The stack gets no motion and the thrower is never recorded, unlike the game, which
        // throws the stack forward.
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        entity.setPickUpDelay(40);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(entity);
        return entity;
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        if (!m_9236_().f_46443_ && m_6084_()) touchItems();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    private void touchItems() {
        var reach = m_20191_().inflate(1.0, 0.5, 1.0);
        for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, reach)) {
            // The event's result is not read, whereas in the game an allowed result picks up the
            // item despite the usual checks; no ItemPickupEvent follows here either.
            if (item.isRemoved() || item.hasPickUpDelay() || item.m_32055_().m_41619_()) continue;
            EntityItemPickupEvent event = new EntityItemPickupEvent(this, item);
            if (MinecraftForge.EVENT_BUS.post(event)) continue;
            ItemStack stack = item.m_32055_();
            int before = stack.getCount();
            ItemStack picked = stack.copy();
            if (inventory.m_36054_(stack) || stack.getCount() < before) {
                picked.setCount(before - stack.getCount());
                m_9236_().onItemPickedUp(this, picked);
                if (stack.m_41619_()) item.m_146870_();
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only health is saved; the game also stores the inventory, ender chest, experience and
        // more.
        super.m_7380_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
    }
}
