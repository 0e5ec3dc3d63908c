// Stand-in for Minecraft 1.20.1: whether an animation runs, and since which tick.
package net.minecraft.world.entity;

public class AnimationState {
    private long startTick = Long.MAX_VALUE;

    /** animateWhen */
    public void m_246184_(boolean condition, int tickCount) {
        if (!condition) startTick = Long.MAX_VALUE;
        else if (startTick == Long.MAX_VALUE) startTick = tickCount;
    }

    public boolean isStarted() {
        return startTick != Long.MAX_VALUE;
    }

    /** Ticks since the animation started, at the given age in ticks. */
    public float elapsedTicks(float ageInTicks) {
        return isStarted() ? ageInTicks - startTick : 0f;
    }
}
