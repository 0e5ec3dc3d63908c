// Stand-in for Minecraft 1.20.1: the spawn category of an entity type.
package net.minecraft.world.entity;

/**
 * Minecraft also has water and axolotl categories.
 */
public enum MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
