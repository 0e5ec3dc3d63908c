/*
 * Defines a blocky layered entity model: a hierarchy of named parts with left/right pairs, a torso
 * stack, a head with small flat details and a multi-part hair group. createBodyLayer describes
 * every part as boxes placed by offsets from its parent. The constructor then fetches parts from a
 * built copy of that tree by the same string names, so a rename on one side must be matched on the
 * other or the lookup fails. Drawing goes through the single root part, which carries the pose
 * stack, light, overlay and colour down to every descendant.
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

/**
 * Typed on any Entity because no method here reads the entity, so one instance can serve any
 * entity type whose renderer supplies a matching part tree.
 */
public class Modelgumel<T extends Entity> extends EntityModel<T> {
	/**
	 * Key for this model's layer: namespace "kira", path "modelgumel", layer name "main"; the part
	 * tree built from it must have the shape createBodyLayer returns.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("kira", "modelgumel"), "main");
	/**
	 * Holds the child named "root", not the part passed to the constructor, which is the unnamed
	 * top of the mesh.
	 */
	public final ModelPart root;
	public final ModelPart leg1;
	public final ModelPart bone4;
	public final ModelPart leg2;
	public final ModelPart bone5;
	public final ModelPart torso;
	public final ModelPart upperTorso;
	public final ModelPart arm1;
	public final ModelPart bone3;
	public final ModelPart arm2;
	public final ModelPart bone2;
	public final ModelPart head;
	public final ModelPart eyes;
	public final ModelPart eye2;
	public final ModelPart ear;
	public final ModelPart ear1;
	public final ModelPart ear2;
	public final ModelPart hair;
	public final ModelPart base;
	public final ModelPart bone6;
	public final ModelPart bone;
	/**
	 * back, bone8, bone9 and bone10 are nested one inside the next, so a transform on one carries
	 * every later link with it.
	 */
	public final ModelPart back;
	public final ModelPart bone8;
	public final ModelPart bone9;
	public final ModelPart bone10;

	/**
	 * Each lookup starts from a field set on an earlier line, so the order of these assignments
	 * follows parent before child; parts whose names start with cube_r are not fetched and get no
	 * field.
	 */
	public Modelgumel(ModelPart root) {
		this.root = root.m_171324_("root");
		this.leg1 = this.root.m_171324_("leg1");
		this.bone4 = this.leg1.m_171324_("bone4");
		this.leg2 = this.root.m_171324_("leg2");
		this.bone5 = this.leg2.m_171324_("bone5");
		this.torso = this.root.m_171324_("torso");
		this.upperTorso = this.torso.m_171324_("upperTorso");
		this.arm1 = this.upperTorso.m_171324_("arm1");
		this.bone3 = this.arm1.m_171324_("bone3");
		this.arm2 = this.upperTorso.m_171324_("arm2");
		this.bone2 = this.arm2.m_171324_("bone2");
		this.head = this.upperTorso.m_171324_("head");
		this.eyes = this.head.m_171324_("eyes");
		// eye2 hangs under eyes, which has no boxes of its own, so eyes serves only as a
		// positioned holder for its child.
		this.eye2 = this.eyes.m_171324_("eye2");
		this.ear = this.head.m_171324_("ear");
		this.ear1 = this.ear.m_171324_("ear1");
		this.ear2 = this.ear.m_171324_("ear2");
		this.hair = this.head.m_171324_("hair");
		this.base = this.hair.m_171324_("base");
		this.bone6 = this.base.m_171324_("bone6");
		this.bone = this.hair.m_171324_("bone");
		this.back = this.hair.m_171324_("back");
		this.bone8 = this.back.m_171324_("bone8");
		this.bone9 = this.bone8.m_171324_("bone9");
		this.bone10 = this.bone9.m_171324_("bone10");
	}

	/**
	 * Builds the part tree bottom-up from the top definition; each child's offset is relative to
	 * its parent, so absolute positions are sums along the chain.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// root carries no boxes and only shifts the whole model up by 11 units, so every other
		// offset in this method is measured from that raised point.
		PartDefinition root = partdefinition.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -11.0F, 0.0F));

		// Boxes come in pairs with equal corner and size, one with deformation 0 and one with 0.15
		// or 0.25, which inflates the second box on every side into an outer shell textured from a
		// different region; the two 8x12x8 boxes also differ in y (3.5 versus 6.5).
		PartDefinition leg1 = root.m_171599_("leg1", CubeListBuilder.m_171558_().m_171514_(64, 85).m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.0F))
		.m_171514_(86, 12).m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.15F))
		.m_171514_(0, 57).m_171488_(-5.0F, 3.5F, -5.75F, 8.0F, 12.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(39, 236).m_171488_(-5.0F, 6.5F, -5.75F, 8.0F, 12.0F, 8.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(-3.75F, 14.5F, 0.75F));

		leg1.m_171599_("bone4", CubeListBuilder.m_171558_().m_171514_(24, 101).m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(44, 49).m_171488_(-4.0F, -2.0F, -3.5F, 7.0F, 18.0F, 7.0F, new CubeDeformation(0.25F))
		.m_171514_(106, 112).m_171488_(-2.0F, 13.0F, -3.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 12.5F, 1.75F));

		// Mirrors leg1 across x: leg1 sits at x -3.75 with its wide boxes spanning -5 to 3, while
		// leg2 sits at 3.75 with the same boxes moved to -3 to 5, so both reach 8.75 units from
		// the centre line.
		PartDefinition leg2 = root.m_171599_("leg2", CubeListBuilder.m_171558_().m_171514_(64, 85).m_171480_().m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(86, 12).m_171480_().m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.15F)).m_171555_(false)
		.m_171514_(0, 57).m_171480_().m_171488_(-3.0F, 3.5F, -5.75F, 8.0F, 12.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(39, 236).m_171480_().m_171488_(-3.0F, 6.5F, -5.75F, 8.0F, 12.0F, 8.0F, new CubeDeformation(0.25F)).m_171555_(false), PartPose.m_171419_(3.75F, 14.5F, 0.75F));

		leg2.m_171599_("bone5", CubeListBuilder.m_171558_().m_171514_(24, 101).m_171480_().m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(44, 49).m_171480_().m_171488_(-3.0F, -2.0F, -3.5F, 7.0F, 18.0F, 7.0F, new CubeDeformation(0.25F)).m_171555_(false)
		.m_171514_(106, 112).m_171480_().m_171488_(-2.0F, 13.0F, -3.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(0.0F, 12.5F, 1.75F));

		// The torso origin lies 14.1667 below root, which is 3.1667 in model space; its top boxes
		// start at -13.1667, so their upper face sits exactly at upperTorso's origin.
		PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_().m_171514_(84, 35).m_171488_(-4.0F, -13.1667F, -3.5F, 8.0F, 6.0F, 7.0F, new CubeDeformation(0.0F))
		.m_171514_(88, 85).m_171488_(-4.0F, -13.1667F, -3.5F, 8.0F, 6.0F, 7.0F, new CubeDeformation(0.15F))
		.m_171514_(30, 92).m_171488_(-6.0F, -12.1667F, -2.5F, 12.0F, 4.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(44, 21).m_171488_(-7.0F, -7.1667F, -3.5F, 14.0F, 7.0F, 7.0F, new CubeDeformation(0.0F))
		.m_171514_(169, 64).m_171488_(-7.0F, -7.1667F, -3.5F, 14.0F, 9.0F, 7.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(0.0F, 14.1667F, 0.0F));

		// upperTorso's boxes span y -10 to 0, building upward from the top face of the torso.
		PartDefinition upperTorso = torso.m_171599_("upperTorso", CubeListBuilder.m_171558_().m_171514_(0, 39).m_171488_(-7.0F, -10.0F, -4.0F, 14.0F, 10.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 21).m_171488_(-7.0F, -10.0F, -4.0F, 14.0F, 10.0F, 8.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(0.0F, -13.1667F, 0.0F));

		// Rotated boxes need their own child part because a part applies one rotation to all its
		// boxes; this one is turned only about x and keeps no field, so it always renders with
		// this fixed pose.
		upperTorso.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(172, 50).m_171488_(-7.0F, -6.0F, -4.0F, 14.0F, 6.0F, 6.0F, new CubeDeformation(0.15F))
		.m_171514_(131, 50).m_171488_(-7.0F, -6.0F, -4.0F, 14.0F, 6.0F, 6.0F, new CubeDeformation(-0.01F)), PartPose.m_171423_(0.0F, -1.0F, -5.0F, -0.7854F, 0.0F, 0.0F));

		PartDefinition arm1 = upperTorso.m_171599_("arm1", CubeListBuilder.m_171558_().m_171514_(42, 101).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(104, 48).m_171488_(-6.6667F, -4.1667F, -3.0F, 7.0F, 9.0F, 6.0F, new CubeDeformation(0.0F))
		.m_171514_(104, 63).m_171488_(-6.6667F, -4.1667F, -3.0F, 7.0F, 9.0F, 6.0F, new CubeDeformation(0.15F))
		.m_171514_(0, 95).m_171488_(-7.1667F, 4.8333F, -2.5F, 6.0F, 12.0F, 6.0F, new CubeDeformation(0.15F))
		.m_171514_(119, 100).m_171488_(-7.1667F, 4.8333F, -2.5F, 6.0F, 12.0F, 6.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(-7.3333F, -5.8333F, -0.5F));

		// The shoulder box is turned by 0.3491 here, and the matching box on arm2 uses -0.3491,
		// keeping the two sides mirror images.
		arm1.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(0, 241).m_171488_(-4.5F, -4.5F, -3.0F, 9.0F, 9.0F, 6.0F, new CubeDeformation(0.5F)), PartPose.m_171423_(-3.1667F, 0.3333F, -0.1F, 0.0F, 0.0F, 0.3491F));

		// bone3's pose y of 17.8333 minus its box top of -1 gives 16.8333, the same as arm1's
		// lower boxes ending at 4.8333 + 12, so the two meet without a gap.
		PartDefinition bone3 = arm1.m_171599_("bone3", CubeListBuilder.m_171558_().m_171514_(60, 105).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-4.1667F, 17.8333F, 0.0F));

		bone3.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171514_(0, 213).m_171488_(-3.5F, -5.0F, -4.0F, 7.0F, 10.0F, 8.0F, new CubeDeformation(0.5F))
		.m_171514_(0, 77).m_171488_(-3.5F, -5.0F, -4.0F, 7.0F, 10.0F, 8.0F, new CubeDeformation(0.25F)), PartPose.m_171423_(0.0F, 4.0F, 0.25F, -0.1745F, 0.0F, 0.0F));

		// A box with a size of 0 on one axis is a flat plane, used here and in the other cube_r
		// parts of this limb for thin details.
		bone3.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171514_(32, 69).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 12.75F, 1.9F, 0.0F, 0.0F, 0.5672F));

		bone3.m_171599_("cube_r5", CubeListBuilder.m_171558_().m_171514_(32, 69).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F))
		.m_171514_(32, 69).m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.1745F));

		bone3.m_171599_("cube_r6", CubeListBuilder.m_171558_().m_171514_(88, 112).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.5F, 12.25F, 0.75F, 0.0F, 0.0F, -1.0036F));

		bone3.m_171599_("cube_r7", CubeListBuilder.m_171558_().m_171514_(32, 69).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 13.0F, 0.0F, 0.0F, 0.0F, 0.5672F));

		// Every x value mirrors arm1: arm1's lower box spans -6.6667 to -1.6667 around an origin
		// at -7.3333, while this one spans 1.6667 to 6.6667 around 7.3333, and the mirrored child
		// rotations below negate arm1's angles.
		PartDefinition arm2 = upperTorso.m_171599_("arm2", CubeListBuilder.m_171558_().m_171514_(42, 101).m_171480_().m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(104, 48).m_171480_().m_171488_(-0.3333F, -4.1667F, -3.0F, 7.0F, 9.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(104, 63).m_171480_().m_171488_(-0.3333F, -4.1667F, -3.0F, 7.0F, 9.0F, 6.0F, new CubeDeformation(0.15F)).m_171555_(false)
		.m_171514_(0, 95).m_171480_().m_171488_(1.1667F, 4.8333F, -2.5F, 6.0F, 12.0F, 6.0F, new CubeDeformation(0.15F)).m_171555_(false)
		.m_171514_(119, 100).m_171480_().m_171488_(1.1667F, 4.8333F, -2.5F, 6.0F, 12.0F, 6.0F, new CubeDeformation(0.5F)).m_171555_(false), PartPose.m_171419_(7.3333F, -5.8333F, -0.5F));

		arm2.m_171599_("cube_r8", CubeListBuilder.m_171558_().m_171514_(0, 241).m_171480_().m_171488_(-4.5F, -4.5F, -3.0F, 9.0F, 9.0F, 6.0F, new CubeDeformation(0.5F)).m_171555_(false), PartPose.m_171423_(3.1667F, 0.3333F, -0.1F, 0.0F, 0.0F, -0.3491F));

		PartDefinition bone2 = arm2.m_171599_("bone2", CubeListBuilder.m_171558_().m_171514_(60, 105).m_171480_().m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(4.1667F, 17.8333F, 0.0F));

		bone2.m_171599_("cube_r9", CubeListBuilder.m_171558_().m_171514_(0, 213).m_171480_().m_171488_(-3.5F, -5.0F, -4.0F, 7.0F, 10.0F, 8.0F, new CubeDeformation(0.5F)).m_171555_(false)
		.m_171514_(0, 77).m_171480_().m_171488_(-3.5F, -5.0F, -4.0F, 7.0F, 10.0F, 8.0F, new CubeDeformation(0.25F)).m_171555_(false), PartPose.m_171423_(0.0F, 4.0F, 0.25F, -0.1745F, 0.0F, 0.0F));

		bone2.m_171599_("cube_r10", CubeListBuilder.m_171558_().m_171514_(32, 69).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.0F, 12.75F, 1.9F, 0.0F, 0.0F, -0.5672F));

		bone2.m_171599_("cube_r11", CubeListBuilder.m_171558_().m_171514_(32, 69).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false)
		.m_171514_(32, 69).m_171480_().m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, -0.1745F));

		bone2.m_171599_("cube_r12", CubeListBuilder.m_171558_().m_171514_(88, 112).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-1.5F, 12.25F, 0.75F, 0.0F, 0.0F, 1.0036F));

		bone2.m_171599_("cube_r13", CubeListBuilder.m_171558_().m_171514_(32, 69).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.0F, 13.0F, 0.0F, 0.0F, 0.0F, -0.5672F));

		// The pose x of 0.3167 plus the box corner -4.3167 puts the 8-wide head at -4 to 4 in
		// upperTorso space, centred on it.
		PartDefinition head = upperTorso.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(72, 49).m_171488_(-4.3167F, -10.714F, -4.1852F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(80, 0).m_171488_(-4.8167F, -4.214F, -4.5602F, 9.0F, 4.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(72, 67).m_171488_(-4.3167F, -10.714F, -4.1852F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.2F)), PartPose.m_171419_(0.3167F, -9.286F, -1.8148F));

		// This offset negates the head's own x and z offsets (-0.3167 against 0.3167, 1.8148
		// against -1.8148), so eyes is placed relative to the upperTorso centre rather than the
		// head pivot.
		PartDefinition eyes = head.m_171599_("eyes", CubeListBuilder.m_171558_(), PartPose.m_171419_(-0.3167F, -5.714F, 1.8148F));

		// The two 3x3 flat squares span x -1.5 to 1.5 and -5.5 to -2.5; after the 2.0 offset they
		// sit at 0.5 to 3.5 and -3.5 to -0.5, symmetric about the eyes origin.
		eyes.m_171599_("eye2", CubeListBuilder.m_171558_().m_171514_(64, 80).m_171488_(-1.5F, -2.0F, 0.0F, 3.0F, 3.0F, 0.0F, new CubeDeformation(0.0F))
		.m_171514_(64, 80).m_171480_().m_171488_(-5.5F, -2.0F, 0.0F, 3.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(2.0F, 1.0F, -6.1F));

		// ear is an empty holder on one side of the head; both ear parts hang from it, so moving
		// ear moves both.
		PartDefinition ear = head.m_171599_("ear", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.3083F, -2.464F, -1.6852F));

		ear.m_171599_("ear1", CubeListBuilder.m_171558_().m_171514_(80, 12).m_171488_(0.0F, 0.0F, -1.5F, 0.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(64, 74).m_171488_(-0.75F, -3.0F, -1.5F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.125F, -0.25F, 0.0F));

		// ear2 reaches the opposite side through a large offset: 4.3083 - 13.625 = -9.3167 from
		// the head pivot, and its boxes start at x 4.0, placing it near -5.3 while ear1 sits near
		// 4.4.
		ear.m_171599_("ear2", CubeListBuilder.m_171558_().m_171514_(98, 112).m_171488_(4.0F, -15.0F, -4.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 113).m_171488_(4.25F, -12.0F, -4.0F, 0.0F, 4.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-13.625F, 11.75F, 2.5F));

		// hair has no boxes; base and back offset x by -4.5, which with hair's 4.1833 and the
		// head's 0.3167 comes to 0, centring them on upperTorso.
		PartDefinition hair = head.m_171599_("hair", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.1833F, -9.964F, 1.0648F));

		// This and the next part mirror each other about x -4.5 (at -0.2 and -8.8) and use
		// opposite y rotations of -1.4835 and 1.4835.
		hair.m_171599_("cube_r14", CubeListBuilder.m_171558_().m_171514_(110, 19).m_171480_().m_171488_(-2.0F, -3.5F, -0.5F, 4.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-0.2F, 4.75F, -3.0F, -0.2182F, -1.4835F, 0.0F));

		hair.m_171599_("cube_r15", CubeListBuilder.m_171558_().m_171514_(110, 19).m_171488_(-2.0F, -3.5F, -0.5F, 4.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-8.8F, 4.75F, -3.0F, -0.2182F, 1.4835F, 0.0F));

		PartDefinition base = hair.m_171599_("base", CubeListBuilder.m_171558_().m_171514_(88, 98).m_171488_(-7.0F, -23.0F, -1.0F, 14.0F, 14.0F, 0.0F, new CubeDeformation(0.0F))
		.m_171514_(32, 74).m_171488_(-4.0F, -19.0F, -5.0F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(-4.5F, 18.25F, -0.25F));

		// bone6 has a zero pose and no boxes, grouping its four rotated children so they can be
		// moved together.
		PartDefinition bone6 = base.m_171599_("bone6", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// A 20x1x20 slab that shares its pivot with cube_r17 but has its own rotation on all three
		// axes.
		bone6.m_171599_("cube_r16", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-10.0F, 0.75F, -10.0F, 20.0F, 1.0F, 20.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -18.25F, -1.1F, 0.1841F, 0.7769F, 0.1298F));

		bone6.m_171599_("cube_r17", CubeListBuilder.m_171558_().m_171514_(0, 130).m_171488_(-5.0F, -3.25F, -5.0F, 10.0F, 4.0F, 10.0F, new CubeDeformation(0.25F))
		.m_171514_(44, 35).m_171488_(-5.0F, -3.25F, -5.0F, 10.0F, 4.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -18.25F, -1.1F, 0.1309F, 0.0F, 0.0F));

		// cube_r18 and cube_r19 are the same 5x5x3 box at one pivot apart from a 0.25 shift in y
		// and a 0.15 deformation on this one, layering two textures.
		bone6.m_171599_("cube_r18", CubeListBuilder.m_171558_().m_171514_(130, 28).m_171488_(-2.5F, -2.5F, -1.0F, 5.0F, 5.0F, 3.0F, new CubeDeformation(0.15F)), PartPose.m_171423_(0.5F, -18.2129F, -7.2942F, -0.1745F, 0.0F, 0.0F));

		bone6.m_171599_("cube_r19", CubeListBuilder.m_171558_().m_171514_(113, 28).m_171488_(-2.5F, -2.5F, -1.0F, 5.0F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, -18.4629F, -7.2942F, -0.1745F, 0.0F, 0.0F));

		// The four children below come in mirrored pairs: cube_r21 and cube_r23 share pivot y and
		// z but sit at x -6.3639 and 2.8639 with negated y and z rotations, and cube_r20 and
		// cube_r25 likewise.
		PartDefinition bone = hair.m_171599_("bone", CubeListBuilder.m_171558_().m_171514_(110, 12).m_171488_(0.0F, -5.0F, -5.0F, 4.0F, 5.0F, 2.0F, new CubeDeformation(0.0F))
		.m_171514_(104, 78).m_171488_(-7.5F, -5.0F, -5.0F, 4.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-2.75F, 6.0F, -1.25F));

		bone.m_171599_("cube_r20", CubeListBuilder.m_171558_().m_171514_(78, 105).m_171480_().m_171488_(-4.9481F, -5.454F, -1.0F, 3.0F, 10.0F, 2.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-1.75F, 4.7158F, -4.6F, -0.1298F, -0.017F, -0.1298F));

		bone.m_171599_("cube_r21", CubeListBuilder.m_171558_().m_171514_(110, 12).m_171480_().m_171488_(-2.1361F, -6.1079F, -1.05F, 4.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-6.3639F, 1.1079F, -1.95F, 0.1037F, 0.5932F, 0.2333F));

		bone.m_171599_("cube_r22", CubeListBuilder.m_171558_().m_171514_(78, 105).m_171480_().m_171488_(-1.836F, -1.4052F, -0.95F, 3.0F, 10.0F, 2.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-6.3639F, 1.1079F, -1.95F, 0.0147F, 0.6009F, 0.0752F));

		bone.m_171599_("cube_r23", CubeListBuilder.m_171558_().m_171514_(110, 12).m_171488_(-1.8639F, -6.1079F, -1.05F, 4.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.8639F, 1.1079F, -1.95F, 0.1037F, -0.5932F, -0.2333F));

		bone.m_171599_("cube_r24", CubeListBuilder.m_171558_().m_171514_(78, 105).m_171488_(-1.164F, -1.4052F, -0.95F, 3.0F, 10.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.8639F, 1.1079F, -1.95F, 0.0147F, -0.6009F, -0.0752F));

		bone.m_171599_("cube_r25", CubeListBuilder.m_171558_().m_171514_(78, 105).m_171488_(1.9481F, -5.454F, -1.0F, 3.0F, 10.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.75F, 4.7158F, -4.6F, -0.1298F, 0.017F, 0.1298F));

		// back is tilted about x by 0.3054, and since bone8, bone9 and bone10 nest under it, the
		// whole chain inherits that tilt.
		PartDefinition back = hair.m_171599_("back", CubeListBuilder.m_171558_().m_171514_(0, 145).m_171488_(-5.0F, -1.5F, -2.0F, 10.0F, 7.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(31, 145).m_171488_(-5.0F, -1.5F, -2.0F, 10.0F, 7.0F, 4.0F, new CubeDeformation(0.25F))
		.m_171514_(0, 192).m_171488_(-9.0F, -1.5F, 0.0F, 18.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.5F, 4.75F, 1.75F, 0.3054F, 0.0F, 0.0F));

		// bone8's offset of 5.5 matches the bottom edge of back's boxes (-1.5 + 7); likewise bone9
		// sits at 4, where bone8's boxes end, and bone10 at 5, where bone9's end.
		PartDefinition bone8 = back.m_171599_("bone8", CubeListBuilder.m_171558_().m_171514_(0, 158).m_171488_(-5.0F, 0.0F, -2.0F, 10.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(31, 158).m_171488_(-5.0F, 0.0F, -2.0F, 10.0F, 4.0F, 4.0F, new CubeDeformation(0.25F))
		.m_171514_(0, 199).m_171488_(-9.0F, 0.0F, 0.0F, 18.0F, 6.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 5.5F, 0.0F));

		PartDefinition bone9 = bone8.m_171599_("bone9", CubeListBuilder.m_171558_().m_171514_(0, 167).m_171488_(-5.0F, 0.0F, -2.0F, 10.0F, 5.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(31, 167).m_171488_(-5.0F, 0.0F, -2.0F, 10.0F, 5.0F, 4.0F, new CubeDeformation(0.25F))
		.m_171514_(0, 205).m_171488_(-9.0F, 2.0F, 0.0F, 18.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 4.0F, 0.0F));

		bone9.m_171599_("bone10", CubeListBuilder.m_171558_().m_171514_(0, 178).m_171488_(-5.0F, 0.0F, -2.0F, 10.0F, 5.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(31, 178).m_171488_(-5.0F, 0.0F, -2.0F, 10.0F, 5.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(0.0F, 5.0F, 0.0F));

		// Texture offsets in this method must fit the 256 by 256 sheet given here; the highest,
		// (0, 241) on a 9x9x6 box, takes 6 + 9 = 15 rows and ends exactly at 256.
		return LayerDefinition.m_171565_(meshdefinition, 256, 256);
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	/**
	 * root has no boxes of its own, so everything drawn comes from its descendants; the light,
	 * overlay and colour arguments pass through unchanged.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
