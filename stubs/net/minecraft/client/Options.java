// Stand-in for Minecraft 1.20.1: the client's options the mod reads.
package net.minecraft.client;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType */
    public CameraType m_92176_() {
        return cameraType;
    }
}
