// Stand-in for Minecraft 1.20.1: the keyframes of one bone for one target (position, rotation or scale).
package net.minecraft.client.animation;

import org.joml.Vector3f;

import net.minecraft.client.model.geom.ModelPart;

public record AnimationChannel(Target target, Keyframe... keyframes) {

    /** What a channel's value is added to. */
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    /** How the value between keyframe from and keyframe to is found, alpha in 0..1. */
    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int from, int to, float scale);
    }

    public static class Targets {
        /** POSITION */
        public static final Target f_232250_ = ModelPart::offsetPos;
        /** ROTATION */
        public static final Target f_232251_ = ModelPart::offsetRotation;
        /** SCALE */
        public static final Target f_232252_ = ModelPart::offsetScale;
    }

    public static class Interpolations {
        /** LINEAR */
        public static final Interpolation f_232229_ = (dest, alpha, keyframes, from, to, scale) ->
            keyframes[from].target().lerp(keyframes[to].target(), alpha, dest).mul(scale);
        /** CATMULLROM: drawn as linear here */
        public static final Interpolation f_232230_ = f_232229_;
    }
}
