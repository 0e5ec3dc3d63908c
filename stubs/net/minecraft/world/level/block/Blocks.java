// Stand-in for Minecraft 1.20.1: the blocks the console can place (containers and the jukebox).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only these eleven blocks, unlike Minecraft's Blocks, which registers every vanilla block.
 */
public class Blocks {
    private static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();

    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block CHEST = register("chest");
    public static final Block TRAPPED_CHEST = register("trapped_chest");
    public static final Block BARREL = register("barrel");
    public static final Block ENDER_CHEST = register("ender_chest");
    public static final Block SHULKER_BOX = register("shulker_box");
    public static final Block HOPPER = register("hopper");
    public static final Block DISPENSER = register("dispenser");
    public static final Block DROPPER = register("dropper");
    public static final Block JUKEBOX = register("jukebox");

    private static Block register(String id) {
        Block block = new Block(new ResourceLocation(id));
        BY_ID.put(block.getId(), block);
        return block;
    }

    /** The block of that id, or null. */
    public static Block byId(ResourceLocation id) {
        return BY_ID.get(id);
    }
}
