/*
 * Renders a RemEntity using a fixed texture and an extra eyes layer, drawing nothing unless a
 * client f_91074_ exists and KiraShinigamiVisibility.shouldRender accepts the entity for it.
 * Posing is split between two objects sharing one root part: the nested AnimatedModel hands each
 * setup call first to an inner HierarchicalModel that resets the parts and plays remAnimation.idle
 * from animationState0, then to Modelrem's own setup.
 */
package net.renverix.kira.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.renverix.kira.client.KiraShinigamiVisibility;
import net.renverix.kira.client.model.Modelrem;
import net.renverix.kira.client.model.animations.remAnimation;
import net.renverix.kira.entity.RemEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

public class RemRenderer extends MobRenderer<RemEntity, Modelrem<RemEntity>> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("kira:textures/entities/rem.png");
	private static final ResourceLocation EMISSIVE_TEXTURE = new ResourceLocation("kira:textures/entities/rem_e.png");

	public RemRenderer(EntityRendererProvider.Context context) {
		// Modelrem.LAYER_LOCATION selects the baked part tree; that one root is shared by the
		// model and the inner animator.
		super(context, new AnimatedModel(context.m_174023_(Modelrem.LAYER_LOCATION)), 0f);
		this.f_114477_ = 0f; // force no shadow
		// Because this layer is drawn from within the superclass draw, it reuses the pose set
		// there and is suppressed by the same visibility guard.
		this.m_115326_(new EyesLayer<RemEntity, Modelrem<RemEntity>>(this) {
			@Override public RenderType m_5708_() {
				return RenderType.m_110488_(EMISSIVE_TEXTURE);
			}
		});
	}

	@Override
	public ResourceLocation m_5478_(RemEntity entity) {
		// No per-entity choice is made: every RemEntity uses this texture.
		return TEXTURE;
	}

	@Override
	public void m_7392_(RemEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
		// Without a client f_91074_ there is nothing to test visibility against, so the frame
		// skips this entity.
		if (Minecraft.m_91087_().f_91074_ == null) return;
		// Rejection returns before the superclass draw, which also skips the emissive layer.
		if (!KiraShinigamiVisibility.shouldRender(entity, Minecraft.m_91087_().f_91074_)) return;
		super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
	}

	private static final class AnimatedModel extends Modelrem<RemEntity> {
		private final ModelPart root;
		private final HierarchicalModel<RemEntity> animator = new HierarchicalModel<RemEntity>() {
			// Resolved lazily through the outer instance, since root is still unassigned while
			// this field initializer runs.
			@Override public ModelPart m_142109_() { return AnimatedModel.this.root; }
			@Override public void m_6973_(RemEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
				// Clearing each part's pose here keeps one frame's keyframe offsets from
				// accumulating into the next.
				this.m_142109_().m_171331_().forEach(ModelPart::m_233569_);
				this.m_233385_(entity.animationState0, remAnimation.idle, ageInTicks, 1f);
			}
		};

		public AnimatedModel(ModelPart root) {
			super(root);
			this.root = root;
		}

		@Override
		public void m_6973_(RemEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Order matters: the animator's reset would wipe Modelrem's adjustments if super ran
			// first, so super is applied last and wins where both touch a part.
			animator.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		}
	}
}
