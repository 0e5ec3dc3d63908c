/*
 * Builds a fixed, unanimated 3D model for an entity, with a nested tree of named parts such as
 * legs, torso, arms, head, ears and hair. createBodyLayer is the one place where geometry is
 * defined: cubes, texture offsets and pose offsets are hung under a part named "root", and the
 * result is packed into a 128 by 148 texture layer. The constructor receives the part tree made
 * from that layer and walks down it by the same names, storing the parts it needs. Per-entity pose
 * updates do nothing, and drawing hands everything to the stored root part.
 */
package net.renverix.kira.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class Modelrem<T extends Entity> extends EntityModel<T> {
	/**
	 * Identifies this model's layer by namespace "kira", path "modelrem" and layer name "main".
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("kira", "modelrem"), "main");
	/**
	 * Only these parts are kept as fields; the cube_r1 to cube_r10 children exist only inside
	 * their parents and cannot be reached directly from here.
	 */
	public final ModelPart root;
	public final ModelPart leg1;
	public final ModelPart bone4;
	public final ModelPart leg2;
	public final ModelPart bone2;
	public final ModelPart torso;
	public final ModelPart upperTorso;
	public final ModelPart arm1;
	public final ModelPart bone3;
	public final ModelPart arm2;
	public final ModelPart bone5;
	public final ModelPart head;
	public final ModelPart eyes;
	public final ModelPart eye2;
	public final ModelPart ear;
	public final ModelPart ear1;
	public final ModelPart ear2;
	public final ModelPart hair;
	public final ModelPart base;

	public Modelrem(ModelPart root) {
		// Each name must match the one used in createBodyLayer, and each call reads the parent
		// field assigned above it, so the statements must keep this top-down order.
		this.root = root.m_171324_("root");
		this.leg1 = this.root.m_171324_("leg1");
		this.bone4 = this.leg1.m_171324_("bone4");
		this.leg2 = this.root.m_171324_("leg2");
		this.bone2 = this.leg2.m_171324_("bone2");
		this.torso = this.root.m_171324_("torso");
		this.upperTorso = this.torso.m_171324_("upperTorso");
		this.arm1 = this.upperTorso.m_171324_("arm1");
		this.bone3 = this.arm1.m_171324_("bone3");
		this.arm2 = this.upperTorso.m_171324_("arm2");
		this.bone5 = this.arm2.m_171324_("bone5");
		this.head = this.upperTorso.m_171324_("head");
		this.eyes = this.head.m_171324_("eyes");
		this.eye2 = this.eyes.m_171324_("eye2");
		this.ear = this.head.m_171324_("ear");
		this.ear1 = this.ear.m_171324_("ear1");
		this.ear2 = this.ear.m_171324_("ear2");
		this.hair = this.head.m_171324_("hair");
		this.base = this.hair.m_171324_("base");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		// Every part below hangs off one child of this top part, "root", which is why the
		// constructor first looks that name up.
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// Holds no cubes of its own and only shifts the whole body by -11 on y; offsets add down
		// the tree, so torso ends at 14.1667 - 11 = 3.1667 and upperTorso at 3.1667 - 13.1667 =
		// -10.0.
		PartDefinition root = partdefinition.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -11.0F, 0.0F));

		// The second cube repeats the first box exactly but is inflated by 0.15 and reads texture
		// at 82,0, forming an outer layer over the leg; the same pattern with 0.25 and 0.5 recurs
		// on the other parts.
		PartDefinition leg1 = root.m_171599_("leg1", CubeListBuilder.m_171558_().m_171514_(28, 75).m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.0F))
		.m_171514_(82, 0).m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.15F)), PartPose.m_171419_(-3.75F, 14.5F, 0.75F));

		// The third cube is a 4 by 3 by 1 plate spanning y 13 to 16 at the front, z -3.5 to -2.5,
		// of the lower leg.
		leg1.m_171599_("bone4", CubeListBuilder.m_171558_().m_171514_(0, 88).m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(80, 85).m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.25F))
		.m_171514_(52, 80).m_171488_(-2.0F, 13.0F, -3.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 12.5F, 1.75F));

		// Mirror of leg1: same boxes and texture offsets, pose x flipped from -3.75 to 3.75, with
		// every cube wrapped in m_171480_ before and m_171555_(false) after.
		PartDefinition leg2 = root.m_171599_("leg2", CubeListBuilder.m_171558_().m_171514_(28, 75).m_171480_().m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(82, 0).m_171480_().m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.15F)).m_171555_(false), PartPose.m_171419_(3.75F, 14.5F, 0.75F));

		leg2.m_171599_("bone2", CubeListBuilder.m_171558_().m_171514_(0, 88).m_171480_().m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(80, 85).m_171480_().m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.25F)).m_171555_(false)
		.m_171514_(52, 80).m_171480_().m_171488_(-2.0F, 13.0F, -3.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(0.0F, 12.5F, 1.75F));

		PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_().m_171514_(48, 18).m_171488_(-5.0F, -13.1667F, -3.5F, 10.0F, 8.0F, 7.0F, new CubeDeformation(0.0F))
		.m_171514_(64, 58).m_171488_(-5.0F, -13.1667F, -3.5F, 10.0F, 8.0F, 7.0F, new CubeDeformation(0.15F))
		.m_171514_(0, 40).m_171488_(-7.0F, -5.1667F, -3.5F, 14.0F, 5.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 14.1667F, 0.0F));

		// Besides the body box and its 0.25 and 0.5 layers, this holds a flat 26 by 15 by 0 plane
		// centred on x.
		PartDefinition upperTorso = torso.m_171599_("upperTorso", CubeListBuilder.m_171558_().m_171514_(0, 20).m_171488_(-7.0F, -10.0F, -5.0F, 14.0F, 10.0F, 10.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 113).m_171488_(-13.0F, -15.0F, -1.5F, 26.0F, 15.0F, 0.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 0).m_171488_(-7.0F, -10.0F, -5.0F, 14.0F, 10.0F, 10.0F, new CubeDeformation(0.25F))
		.m_171514_(0, 128).m_171488_(-7.0F, -10.0F, -5.0F, 14.0F, 10.0F, 10.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, -13.1667F, 0.0F));

		// The last cube is a flat 14 by 19 by 0 plane; zero-depth boxes like this and the 5 by 5
		// cube_r planes have a single visible face.
		PartDefinition arm1 = upperTorso.m_171599_("arm1", CubeListBuilder.m_171558_().m_171514_(18, 95).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 52).m_171488_(-7.6667F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(32, 58).m_171488_(-7.6667F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.5F))
		.m_171514_(98, 77).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F))
		.m_171514_(0, 69).m_171488_(-13.6667F, -11.1667F, 0.0F, 14.0F, 19.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-7.3333F, -5.8333F, -0.5F));

		PartDefinition bone3 = arm1.m_171599_("bone3", CubeListBuilder.m_171558_().m_171514_(98, 45).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(98, 61).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(-4.1667F, 17.8333F, 0.0F));

		// These small planes use the six-value pose; their last three values are negated in
		// cube_r5 to cube_r8 on the opposite arm, along with the x offset.
		bone3.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(74, 53).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 12.75F, 1.9F, 0.0F, 0.0F, 0.5672F));

		bone3.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(58, 33).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F))
		.m_171514_(32, 52).m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.1745F));

		bone3.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171514_(52, 75).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.5F, 12.25F, 0.75F, 0.0F, 0.0F, -1.0036F));

		bone3.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171514_(48, 33).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 13.0F, 0.0F, 0.0F, 0.0F, 0.5672F));

		// Box x values are reflected from arm1: arm1's 5-wide lower box spans -6.6667 to -1.6667,
		// and here it starts at 1.6667 and ends at 6.6667, with pose x 7.3333 instead of -7.3333.
		PartDefinition arm2 = upperTorso.m_171599_("arm2", CubeListBuilder.m_171558_().m_171514_(18, 95).m_171480_().m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(0, 52).m_171480_().m_171488_(-0.3333F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(32, 58).m_171480_().m_171488_(-0.3333F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.5F)).m_171555_(false)
		.m_171514_(98, 77).m_171480_().m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)).m_171555_(false)
		.m_171514_(0, 69).m_171480_().m_171488_(-0.3333F, -11.1667F, 0.0F, 14.0F, 19.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(7.3333F, -5.8333F, -0.5F));

		PartDefinition bone5 = arm2.m_171599_("bone5", CubeListBuilder.m_171558_().m_171514_(98, 45).m_171480_().m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(98, 61).m_171480_().m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)).m_171555_(false), PartPose.m_171419_(4.1667F, 17.8333F, 0.0F));

		bone5.m_171599_("cube_r5", CubeListBuilder.m_171558_().m_171514_(74, 53).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.0F, 12.75F, 1.9F, 0.0F, 0.0F, -0.5672F));

		bone5.m_171599_("cube_r6", CubeListBuilder.m_171558_().m_171514_(58, 33).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(32, 52).m_171480_().m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, -0.1745F));

		bone5.m_171599_("cube_r7", CubeListBuilder.m_171558_().m_171514_(52, 75).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-1.5F, 12.25F, 0.75F, 0.0F, 0.0F, 1.0036F));

		bone5.m_171599_("cube_r8", CubeListBuilder.m_171558_().m_171514_(48, 33).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.0F, 13.0F, 0.0F, 0.0F, 0.0F, -0.5672F));

		// The second cube is a wider 9 by 4 by 8 band along the bottom of the head box, y -4.214
		// to -0.214.
		PartDefinition head = upperTorso.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(42, 40).m_171488_(-4.3167F, -10.714F, -4.1852F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(74, 33).m_171488_(-4.8167F, -4.214F, -4.5602F, 9.0F, 4.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(48, 0).m_171488_(-4.3167F, -10.714F, -4.1852F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.2F)), PartPose.m_171419_(0.3167F, -9.286F, -1.8148F));

		// The offset cancels the head's x and z pose (0.3167 and -1.8148), so the eyes group sits
		// at x 0, z 0 relative to upperTorso, at y -9.286 - 5.714 = -15.0.
		PartDefinition eyes = head.m_171599_("eyes", CubeListBuilder.m_171558_(), PartPose.m_171419_(-0.3167F, -5.714F, 1.8148F));

		// Only one eye part exists; it is a flat 3 by 3 plane at z -6.1, in front of the head
		// box's front face at -4.1852 relative to the head.
		eyes.m_171599_("eye2", CubeListBuilder.m_171558_().m_171514_(84, 48).m_171488_(-1.5F, -2.0F, 0.0F, 3.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(2.0F, 1.0F, -6.1F));

		PartDefinition ear = head.m_171599_("ear", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.3083F, -2.464F, -1.6852F));

		ear.m_171599_("ear1", CubeListBuilder.m_171558_().m_171514_(68, 33).m_171488_(0.0F, 0.0F, -1.5F, 0.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(82, 20).m_171488_(-0.75F, -3.0F, -1.5F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.125F, -0.25F, 0.0F));

		// The large -13.625 offset puts ear2 on the other side: ear1's box spans x 4.3083 + 0.125
		// - 0.75 = 3.6833 to 4.6833, ear2's spans 4.3083 - 13.625 + 4 = -5.3167 to -4.3167, each
		// one unit outside the head box's x range of -4.3167 to 3.6833, and both cover y -5.714 to
		// -2.714.
		ear.m_171599_("ear2", CubeListBuilder.m_171558_().m_171514_(82, 26).m_171488_(4.0F, -15.0F, -4.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(68, 33).m_171480_().m_171488_(4.25F, -12.0F, -4.0F, 0.0F, 4.0F, 3.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(-13.625F, 11.75F, 2.5F));

		PartDefinition hair = head.m_171599_("hair", CubeListBuilder.m_171558_().m_171514_(74, 45).m_171488_(-8.5F, 0.25F, -6.25F, 4.0F, 7.0F, 1.0F, new CubeDeformation(0.0F))
		.m_171514_(74, 45).m_171480_().m_171488_(-2.5F, 0.25F, -6.0F, 4.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(99, 103).m_171480_().m_171488_(-3.75F, 0.0F, -6.25F, 3.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(4.1833F, -9.964F, 1.0648F));

		// cube_r9 and cube_r10 sit at x 0.05 and -9.05 with opposite values, 1.4835 and -1.4835,
		// in the same slot of the six-value pose.
		hair.m_171599_("cube_r9", CubeListBuilder.m_171558_().m_171514_(74, 45).m_171480_().m_171488_(-2.0F, -3.5F, -0.5F, 4.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(0.05F, 4.75F, -3.5F, 0.0F, -1.4835F, 0.0F));

		hair.m_171599_("cube_r10", CubeListBuilder.m_171558_().m_171514_(74, 45).m_171488_(-2.0F, -3.5F, -0.5F, 4.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-9.05F, 4.75F, -3.5F, 0.0F, 1.4835F, 0.0F));

		// Adding hair's offset puts this group at x -0.3167, y 8.286 relative to the head, so the
		// 14 by 14 plane reaches up to 8.286 - 23 = -14.714, above the head box top at -10.714.
		hair.m_171599_("base", CubeListBuilder.m_171558_().m_171514_(52, 85).m_171488_(-7.0F, -23.0F, -1.0F, 14.0F, 14.0F, 0.0F, new CubeDeformation(0.0F))
		.m_171514_(64, 73).m_171488_(-4.5F, -19.5F, -5.375F, 9.0F, 4.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(96, 110).m_171488_(-4.0F, -19.0F, -5.0F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.25F))
		.m_171514_(63, 110).m_171488_(-4.0F, -18.5F, -5.0F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.5F))
		.m_171514_(94, 133).m_171488_(-4.5F, -15.5F, -4.0F, 9.0F, 7.0F, 8.0F, new CubeDeformation(0.1F)), PartPose.m_171419_(-4.5F, 18.25F, -0.25F));

		// These dimensions must cover every texture offset: the last base cube at 94,133 with size
		// 9 by 7 by 8 uses u up to 94 + 2 * (9 + 8) = 128 and v up to 133 + 8 + 7 = 148, exactly
		// filling the sheet.
		return LayerDefinition.m_171565_(meshdefinition, 128, 148);
	}

	/**
	 * All parameters are ignored, so each part keeps the pose built in createBodyLayer whatever
	 * the entity's movement or head angles.
	 */
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// No animation; the model stays in its default pose
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Only the root part receives the pose stack, vertex consumer, light, overlay and colour
		// values, so every other part is drawn as part of its tree.
		root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
