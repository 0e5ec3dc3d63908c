/*
 * Renders a RyukEntity with a constant texture plus an eyes layer from a second texture, and draws
 * nothing unless a client f_91074_ exists and KiraShinigamiVisibility.shouldRender returns true
 * for it. The nested AnimatedModel routes each setup call through an inner HierarchicalModel over
 * the same root, which resets the parts and plays ryukAnimation.idle from animationState0, before
 * Modelryuk's own setup runs on the result.
 */
package net.renverix.kira.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.renverix.kira.client.KiraShinigamiVisibility;
import net.renverix.kira.client.model.Modelryuk;
import net.renverix.kira.client.model.animations.ryukAnimation;
import net.renverix.kira.entity.RyukEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

public class RyukRenderer extends MobRenderer<RyukEntity, Modelryuk<RyukEntity>> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("kira:textures/entities/ryuk.png");
	private static final ResourceLocation EMISSIVE_TEXTURE = new ResourceLocation("kira:textures/entities/ryuk_e.png");

	public RyukRenderer(EntityRendererProvider.Context context) {
		// Modelryuk.LAYER_LOCATION picks the baked part tree that both the model and the inner
		// animator pose in place.
		super(context, new AnimatedModel(context.m_174023_(Modelryuk.LAYER_LOCATION)), 0f);
		this.f_114477_ = 0f; // force no shadow
		// Drawn from inside the superclass draw on the already posed model, so the visibility gate
		// below controls this pass too.
		this.m_115326_(new EyesLayer<RyukEntity, Modelryuk<RyukEntity>>(this) {
			@Override public RenderType m_5708_() {
				return RenderType.m_110488_(EMISSIVE_TEXTURE);
			}
		});
	}

	@Override
	public ResourceLocation m_5478_(RyukEntity entity) {
		// Independent of the entity: every RyukEntity is bound to this one texture.
		return TEXTURE;
	}

	@Override
	public void m_7392_(RyukEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
		// An absent f_91074_ ends the draw before shouldRender is called, so that method never
		// sees null.
		if (Minecraft.m_91087_().f_91074_ == null) return;
		// When visibility is denied, the superclass is never reached, so no body and no emissive
		// layer are drawn.
		if (!KiraShinigamiVisibility.shouldRender(entity, Minecraft.m_91087_().f_91074_)) return;
		super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
	}

	private static final class AnimatedModel extends Modelryuk<RyukEntity> {
		private final ModelPart root;
		private final HierarchicalModel<RyukEntity> animator = new HierarchicalModel<RyukEntity>() {
			// Looks up root through the outer instance on each call, because the field is assigned
			// only after this initializer has run.
			@Override public ModelPart m_142109_() { return AnimatedModel.this.root; }
			@Override public void m_6973_(RyukEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
				// Resets all parts so ryukAnimation.idle is applied from the default pose every
				// frame instead of compounding.
				this.m_142109_().m_171331_().forEach(ModelPart::m_233569_);
				this.m_233385_(entity.animationState0, ryukAnimation.idle, ageInTicks, 1f);
			}
		};

		public AnimatedModel(ModelPart root) {
			super(root);
			this.root = root;
		}

		@Override
		public void m_6973_(RyukEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// The animator resets every part, so it must run before super; reversed, Modelryuk's
			// own setup would be thrown away each frame.
			animator.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		}
	}
}
