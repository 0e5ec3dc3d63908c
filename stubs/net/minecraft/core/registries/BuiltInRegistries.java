// Stand-in for Minecraft 1.20.1: the game's built-in registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class BuiltInRegistries {
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = (ForgeRegistry<MobEffect>) ForgeRegistries.MOB_EFFECTS;
}
