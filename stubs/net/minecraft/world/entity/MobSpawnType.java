// Stand-in for Minecraft 1.20.1: why a mob was spawned.
package net.minecraft.world.entity;

/**
 * Minecraft has more, such as SPAWNER and BREEDING.
 */
public enum MobSpawnType { NATURAL, COMMAND, SPAWN_EGG, MOB_SUMMONED, EVENT }
