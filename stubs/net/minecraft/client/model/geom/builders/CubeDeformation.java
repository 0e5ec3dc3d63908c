// Stand-in for Minecraft 1.20.1: how far a cube is grown on each side.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public final float growX;
    public final float growY;
    public final float growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }
}
