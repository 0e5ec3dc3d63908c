// Stand-in for Minecraft 1.20.1: the vanilla particles the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** SOUL_FIRE_FLAME */
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("minecraft:soul_fire_flame");
}
