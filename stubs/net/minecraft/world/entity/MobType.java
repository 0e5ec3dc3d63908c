// Stand-in for Minecraft 1.20.1: the creature group of a mob.
package net.minecraft.world.entity;

/**
 * Minecraft also has UNDEAD, ARTHROPOD, ILLAGER, WATER.
 */
public class MobType {
    /** UNDEFINED */
    public static final MobType f_21640_ = new MobType();
}
