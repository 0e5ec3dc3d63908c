// Stand-in for Minecraft 1.20.1: the vanilla items the mod and the console use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Vanilla's carved pumpkin and heads are block items that can be placed; here they are
 * EquipableItems with no block, so using one only puts it on.
 */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /** CARVED_PUMPKIN */
    public static final Item f_42047_ = register("carved_pumpkin", new EquipableItem(EquipmentSlot.HEAD));
    /** SKELETON_SKULL */
    public static final Item f_42678_ = register("skeleton_skull", new EquipableItem(EquipmentSlot.HEAD));
    /** WITHER_SKELETON_SKULL */
    public static final Item f_42679_ = register("wither_skeleton_skull", new EquipableItem(EquipmentSlot.HEAD));
    /** PLAYER_HEAD */
    public static final Item f_42680_ = register("player_head", new EquipableItem(EquipmentSlot.HEAD));
    /** ZOMBIE_HEAD */
    public static final Item f_42681_ = register("zombie_head", new EquipableItem(EquipmentSlot.HEAD));
    /** CREEPER_HEAD */
    public static final Item f_42682_ = register("creeper_head", new EquipableItem(EquipmentSlot.HEAD));
    /** DRAGON_HEAD */
    public static final Item f_42683_ = register("dragon_head", new EquipableItem(EquipmentSlot.HEAD));
    /** WRITABLE_BOOK */
    public static final Item f_42614_ = register("writable_book", new Item(new Item.Properties().m_41487_(1)));
    /** TOTEM_OF_UNDYING */
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().food()));

    private static Item register(String id, Item item) {
        return ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).register(new ResourceLocation(id), item);
    }
}
