/*
 * Builds the RenverixEntity renderer on Modelgumel, whose part tree is shared between a wrapping
 * AnimatedModel and an inner HierarchicalModel used only to play keyframes. Each setup pass resets
 * the shared parts, applies renverixAnimation.animation at the entity's ageInTicks from
 * animationState0, and then runs Modelgumel's own setup over that result. Drawing is gated per
 * frame in m_7392_: it bails out before any model or layer work when the client f_91074_ is
 * missing or the visibility check says no.
 */
package net.renverix.kira.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.renverix.kira.client.KiraShinigamiVisibility;
import net.renverix.kira.client.model.Modelgumel;
import net.renverix.kira.client.model.animations.renverixAnimation;
import net.renverix.kira.entity.RenverixEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for RenverixEntity that draws only when KiraShinigamiVisibility allows it, with an extra
 * EyesLayer pass using a separate emissive texture.
 */
public class RenverixRenderer extends MobRenderer<RenverixEntity, Modelgumel<RenverixEntity>> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("kira:textures/entities/renverix.png");
	private static final ResourceLocation EMISSIVE_TEXTURE = new ResourceLocation("kira:textures/entities/renverix_e.png");

	public RenverixRenderer(EntityRendererProvider.Context context) {
		// The root obtained for Modelgumel.LAYER_LOCATION is the only part tree; nothing is copied
		// between the model and its animator.
		super(context, new AnimatedModel(context.m_174023_(Modelgumel.LAYER_LOCATION)), 0f);
		this.f_114477_ = 0f; // force no shadow
		// Adds a second pass over the same posed parts, textured by EMISSIVE_TEXTURE through
		// m_110488_; since it is drawn inside the superclass call, an early return below removes
		// it as well.
		this.m_115326_(new EyesLayer<RenverixEntity, Modelgumel<RenverixEntity>>(this) {
			@Override public RenderType m_5708_() {
				return RenderType.m_110488_(EMISSIVE_TEXTURE);
			}
		});
	}

	@Override
	public ResourceLocation m_5478_(RenverixEntity entity) {
		// Constant for every entity, so animation state never changes which texture is bound.
		return TEXTURE;
	}

	@Override
	public void m_7392_(RenverixEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
		// Guards the next line, which would otherwise pass a null f_91074_ into shouldRender.
		if (Minecraft.m_91087_().f_91074_ == null) return;
		// Returning here skips both the base model and the emissive layer for this frame.
		if (!KiraShinigamiVisibility.shouldRender(entity, Minecraft.m_91087_().f_91074_)) return;
		super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
	}

	private static final class AnimatedModel extends Modelgumel<RenverixEntity> {
		private final ModelPart root;
		private final HierarchicalModel<RenverixEntity> animator = new HierarchicalModel<RenverixEntity>() {
			// Goes through AnimatedModel.this so the value is read after construction; at
			// initializer time root is still null.
			@Override public ModelPart m_142109_() { return AnimatedModel.this.root; }
			@Override public void m_6973_(RenverixEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
				// Every part under root is reset before the keyframes are applied, so the result
				// depends only on ageInTicks and animationState0, not on earlier frames.
				this.m_142109_().m_171331_().forEach(ModelPart::m_233569_);
				// Unlike the other renderers, this one plays renverixAnimation.animation rather than
				// an idle field.
				this.m_233385_(entity.animationState0, renverixAnimation.animation, ageInTicks, 1f);
			}
		};

		public AnimatedModel(ModelPart root) {
			super(root);
			this.root = root;
		}

		@Override
		public void m_6973_(RenverixEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Running the animator before super matters: its reset step would otherwise undo
			// Modelgumel's setup, whereas in this order super's changes sit on top of the
			// animation.
			animator.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		}
	}
}
