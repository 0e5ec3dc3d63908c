// Stand-in for Forge: posted while the camera is set up; listeners may turn it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch, roll;

        /**
         * Holds only the three angles; Forge's event also carries the camera, renderer and partial
         * tick.
         */
        public ComputeCameraAngles(float yaw, float pitch, float roll) {
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() {
            return yaw;
        }

        public void setYaw(float value) {
            yaw = value;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float value) {
            pitch = value;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float value) {
            roll = value;
        }
    }
}
