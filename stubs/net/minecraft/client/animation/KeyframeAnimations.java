// Stand-in for Minecraft 1.20.1: keyframe vectors, and applying a definition to a model's parts.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;

public class KeyframeAnimations {
    /** degreeVec: degrees in, radians out */
    public static Vector3f m_253186_(float xDegrees, float yDegrees, float zDegrees) {
        return new Vector3f((float) Math.toRadians(xDegrees), (float) Math.toRadians(yDegrees), (float) Math.toRadians(zDegrees));
    }

    /**
     * Adds each channel's value at the given time to the part of that bone name (bones the model
     * lacks are skipped). A looping definition wraps the time around its length.
     */
    public static void animate(HierarchicalModel<?> model, AnimationDefinition definition, float seconds) {
        float length = definition.lengthInSeconds();
        float time = definition.looping() && length > 0f ? seconds % length : seconds;
        for (Map.Entry<String, List<AnimationChannel>> bone : definition.boneAnimations().entrySet()) {
            ModelPart part = model.getAnyDescendantWithName(bone.getKey()).orElse(null);
            if (part == null) continue;
            for (AnimationChannel channel : bone.getValue()) {
                channel.target().apply(part, valueAt(channel, time));
            }
        }
    }

    /** The channel's value at the time: between the last keyframe at or before it and the next one. */
    public static Vector3f valueAt(AnimationChannel channel, float time) {
        Keyframe[] keyframes = channel.keyframes();
        if (keyframes.length == 0) return new Vector3f();
        int from = 0;
        for (int i = 0; i < keyframes.length; i++) {
            if (keyframes[i].timestamp() <= time) from = i;
        }
        int to = Math.min(from + 1, keyframes.length - 1);
        float span = keyframes[to].timestamp() - keyframes[from].timestamp();
        float alpha = span > 0f ? Math.max(0f, Math.min(1f, (time - keyframes[from].timestamp()) / span)) : 0f;
        return keyframes[to].interpolation().apply(new Vector3f(), alpha, keyframes, from, to, 1f);
    }
}
