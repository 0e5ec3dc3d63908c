// Stand-in for Minecraft 1.20.1: draws a living entity's model, then its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    /** No hurt or white flash tint (OverlayTexture.NO_OVERLAY). */
    public static final int NO_OVERLAY = 655360;
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.f_114477_ = shadowRadius;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public List<RenderLayer<T, M>> getLayers() {
        return layers;
    }

    /** The render type the model itself is drawn with. */
    protected RenderType getRenderType(T entity) {
        return RenderType.entityCutoutNoCull(m_5478_(entity));
    }

    /**
     * render: poses the model (setupAnim at ageInTicks = tickCount + partialTick), draws it with
     * getRenderType, then draws each layer.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        float ageInTicks = entity.f_19797_ + partialTick;
        // Unlike the game, yaws and pitch are not blended with last tick's values by partialTick.
        float netHeadYaw = entity.f_20885_ - entity.f_20883_;
        float headPitch = entity.m_146909_();
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180f - entity.f_20883_)));
        poseStack.m_85841_(-1f, -1f, 1f);
        poseStack.m_252880_(0f, -1.501f, 0f);
        // Limb swing is always 0 here; the game derives it from the walk animation.
        model.m_6973_(entity, 0f, 0f, ageInTicks, netHeadYaw, headPitch);
        // Always NO_OVERLAY, where the game tints a hurt entity red.
        model.m_7695_(poseStack, bufferSource.m_6299_(getRenderType(entity)), packedLight, NO_OVERLAY, 1f, 1f, 1f, 1f);
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, bufferSource, packedLight, entity, 0f, 0f, partialTick, ageInTicks, netHeadYaw, headPitch);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
