// Stand-in for Minecraft 1.20.1: draws the parent model again, full bright, with the layer's render type.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class EyesLayer<T extends Entity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    /** Full block and sky light. */
    private static final int FULL_BRIGHT = 15728880;

    public EyesLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    /** renderType */
    public abstract RenderType m_5708_();

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        getParentModel().m_7695_(poseStack, bufferSource.m_6299_(m_5708_()), FULL_BRIGHT, LivingEntityRenderer.NO_OVERLAY, 1f, 1f, 1f, 1f);
    }
}
