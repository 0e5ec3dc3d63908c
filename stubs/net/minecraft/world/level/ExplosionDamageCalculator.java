// Stand-in for Minecraft 1.20.1: how an explosion treats blocks (no blocks break in the stand-in).
package net.minecraft.world.level;

public class ExplosionDamageCalculator {}
