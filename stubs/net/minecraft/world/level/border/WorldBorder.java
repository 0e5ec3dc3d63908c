// Stand-in for Minecraft 1.20.1: the world border (the default, never moved).
package net.minecraft.world.level.border;

public class WorldBorder {
    /** getSize */
    public double m_61959_() {
        // Fixed here; Minecraft reports the border's current size.
        return 5.9999968E7;
    }
}
