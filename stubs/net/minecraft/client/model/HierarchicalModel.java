// Stand-in for Minecraft 1.20.1: a model with one root part that keyframe animations can move.
package net.minecraft.client.model;

import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    protected HierarchicalModel() {
    }

    /** root */
    public abstract ModelPart m_142109_();

    /** renderToBuffer: draws the root */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        m_142109_().m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /** The first part below root with this name (root itself is not matched by name). */
    public Optional<ModelPart> getAnyDescendantWithName(String name) {
        return m_142109_().m_171331_().filter(p -> p.hasChild(name)).findFirst().map(p -> p.m_171324_(name));
    }

    /**
     * animate: when the state has started, adds the definition's pose at
     * (elapsed ticks / 20 * speed) seconds to the named parts.
     */
    protected void m_233385_(AnimationState state, AnimationDefinition definition, float ageInTicks, float speed) {
        if (!state.isStarted()) return;
        // The real model accumulates time at each call's speed; here a changed speed rescales all
        // elapsed time.
        KeyframeAnimations.animate(this, definition, state.elapsedTicks(ageInTicks) / 20f * speed);
    }
}
