// Stand-in for Minecraft 1.20.1: the camera: at the local player's eyes, facing its look.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;

    /**
     * Stores the values as given; Minecraft works them out from the viewing entity.
     */
    public void setup(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0f);
    }
}
