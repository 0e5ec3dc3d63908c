/*
 * Builds a humanoid-shaped body as a tree of named parts and draws it. createBodyLayer adds boxes
 * and a pose for each node, with each pose relative to the node's parent. The constructor expects
 * a part tree that uses the same names, and it keeps a field for each named node. Left and right
 * pieces reuse the same numbers with x values or rotation signs flipped. The animation hook is
 * empty, and rendering goes through the top "root" node alone.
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
 * Generic over any Entity because nothing here reads entity state; T only fixes the first
 * parameter type of the animation hook.
 */
public class Modelryuk<T extends Entity> extends EntityModel<T> {
	/**
	 * The layer key is built from namespace "kira", path "modelryuk" and layer name "main"; any
	 * code that registers createBodyLayer or bakes parts for this model must use this same object.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("kira", "modelryuk"), "main");
	/**
	 * The fields cover only the named nodes; cube_r1 to cube_r16 get no field but still hang
	 * beneath these parts.
	 */
	public final ModelPart root;
	public final ModelPart leg1;
	public final ModelPart bone4;
	public final ModelPart leg2;
	public final ModelPart bone;
	public final ModelPart torso;
	public final ModelPart upperTorso;
	public final ModelPart arm2;
	public final ModelPart bone2;
	public final ModelPart arm1;
	public final ModelPart bone3;
	public final ModelPart head;
	public final ModelPart eyes;
	public final ModelPart eye2;
	public final ModelPart eye1;
	public final ModelPart ear;
	public final ModelPart ear1;
	public final ModelPart ear2;
	public final ModelPart hair;
	public final ModelPart side2;
	public final ModelPart side;
	public final ModelPart base;

	/**
	 * Each lookup passes a child name to its parent part, so every string must match
	 * createBodyLayer exactly, and a parent must be assigned before its children, hence the
	 * top-down order.
	 */
	public Modelryuk(ModelPart root) {
		// The part passed in must itself contain a child named "root", as the mesh built by
		// createBodyLayer does.
		this.root = root.m_171324_("root");
		this.leg1 = this.root.m_171324_("leg1");
		this.bone4 = this.leg1.m_171324_("bone4");
		this.leg2 = this.root.m_171324_("leg2");
		this.bone = this.leg2.m_171324_("bone");
		this.torso = this.root.m_171324_("torso");
		this.upperTorso = this.torso.m_171324_("upperTorso");
		this.arm2 = this.upperTorso.m_171324_("arm2");
		this.bone2 = this.arm2.m_171324_("bone2");
		this.arm1 = this.upperTorso.m_171324_("arm1");
		this.bone3 = this.arm1.m_171324_("bone3");
		// head, arm1 and arm2 are children of upperTorso rather than torso, so any pose given to
		// upperTorso carries all three.
		this.head = this.upperTorso.m_171324_("head");
		this.eyes = this.head.m_171324_("eyes");
		this.eye2 = this.eyes.m_171324_("eye2");
		this.eye1 = this.eyes.m_171324_("eye1");
		this.ear = this.head.m_171324_("ear");
		this.ear1 = this.ear.m_171324_("ear1");
		this.ear2 = this.ear.m_171324_("ear2");
		this.hair = this.head.m_171324_("hair");
		this.side2 = this.hair.m_171324_("side2");
		this.side = this.hair.m_171324_("side");
		this.base = this.hair.m_171324_("base");
	}

	/**
	 * Many boxes appear twice at identical coordinates, once with CubeDeformation 0 and once grown
	 * by 0.15 to 0.5, which puts a slightly larger shell over the same shape.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// root has no boxes of its own; it only shifts everything beneath it by -11 on y.
		PartDefinition root = partdefinition.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -11.0F, 0.0F));

		// Worked placement: root's -11 plus leg1's 14.5 puts the leg origin at y 3.5, so the
		// 14-tall box starting at -0.5 spans y 3 to 17 in root's parent space.
		PartDefinition leg1 = root.m_171599_("leg1", CubeListBuilder.m_171558_().m_171514_(82, 26).m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.0F))
				.m_171514_(28, 89).m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.15F)), PartPose.m_171419_(-3.0F, 14.5F, 0.75F));

		// The z offset of 1.75 plus a box start of -2.5 puts bone4's front at z -0.75, the same
		// place that bone reaches in leg2 through 0.75 and -1.5.
		PartDefinition bone4 = leg1.m_171599_("bone4", CubeListBuilder.m_171558_().m_171514_(70, 90).m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.25F))
				.m_171514_(52, 89).m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.0F))
				.m_171514_(56, 118).m_171488_(-2.0F, 13.0F, -3.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 12.5F, 1.75F));

		// leg2 uses leg1's pose with x flipped from -3 to 3 and repeats its two leg boxes, then
		// adds two 3 by 9 by 5 boxes at x 2 that leg1 lacks, the second grown by 0.3.
		PartDefinition leg2 = root.m_171599_("leg2", CubeListBuilder.m_171558_().m_171480_().m_171514_(82, 26).m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(28, 89).m_171480_().m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.15F)).m_171555_(false)
				.m_171514_(118, 1).m_171480_().m_171488_(2.0F, -0.5F, -4.25F, 3.0F, 9.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(135, 1).m_171480_().m_171488_(2.0F, -0.5F, -4.25F, 3.0F, 9.0F, 5.0F, new CubeDeformation(0.3F)).m_171555_(false), PartPose.m_171419_(3.0F, 14.5F, 0.75F));

		// The three boxes are the same as bone4's, listed in another order, with z starts one unit
		// further forward, which the 0.75 pose z balances.
		PartDefinition bone = leg2.m_171599_("bone", CubeListBuilder.m_171558_().m_171480_().m_171514_(52, 89).m_171488_(-2.0F, -2.0F, -1.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(56, 118).m_171480_().m_171488_(-2.0F, 13.0F, -2.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(70, 90).m_171480_().m_171488_(-2.0F, -2.0F, -1.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.25F)).m_171555_(false), PartPose.m_171419_(0.0F, 12.5F, 0.75F));

		// torso sits 14.1667 below root, so its first box, from -13.1667 to -5.1667, spans y -10
		// to -2 in root's parent space; the wider 14-unit boxes fill the space below it.
		PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_().m_171514_(0, 62).m_171488_(-5.0F, -13.1667F, -3.5F, 10.0F, 8.0F, 7.0F, new CubeDeformation(0.0F))
				.m_171514_(34, 74).m_171488_(-5.0F, -13.1667F, -3.5F, 10.0F, 8.0F, 7.0F, new CubeDeformation(0.15F))
				.m_171514_(49, 1).m_171488_(-7.0F, -5.1667F, -3.5F, 14.0F, 5.0F, 7.0F, new CubeDeformation(0.0F))
				.m_171514_(48, 13).m_171488_(-7.0F, -3.1667F, -4.0F, 14.0F, 5.0F, 8.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(0.0F, 14.1667F, 0.0F));

		// The six-value pose adds a turn of -0.1309 radians (about -7.5 degrees) about z to the
		// inflated 14 by 8 by 8 box, and shifts it 0.3 on x.
		PartDefinition cube_r1 = torso.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(38, 40).m_171488_(-7.0F, -4.0F, -4.0F, 14.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171423_(0.3F, -1.1667F, 0.0F, 0.0F, 0.0F, -0.1309F));

		// The origin at -13.1667 is the top of torso's first box, so upperTorso's 10-tall boxes
		// run from y -10 to -20 in root's parent space, stacked directly on it.
		PartDefinition upperTorso = torso.m_171599_("upperTorso", CubeListBuilder.m_171558_().m_171514_(0, 20).m_171488_(-7.0F, -10.0F, -5.0F, 14.0F, 10.0F, 10.0F, new CubeDeformation(0.25F))
				.m_171514_(0, 0).m_171488_(-7.0F, -10.0F, -5.0F, 14.0F, 10.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -13.1667F, 0.0F));

		// The last box has zero depth, a flat 14 by 19 panel; arm1 reflects each x range here, for
		// example 1.6667 to 6.6667 becomes -6.6667 to -1.6667.
		PartDefinition arm2 = upperTorso.m_171599_("arm2", CubeListBuilder.m_171558_().m_171480_().m_171514_(0, 96).m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(70, 56).m_171480_().m_171488_(-0.3333F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(70, 73).m_171480_().m_171488_(-0.3333F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.5F)).m_171555_(false)
				.m_171514_(106, 16).m_171480_().m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)).m_171555_(false)
				.m_171514_(0, 77).m_171480_().m_171488_(-0.3333F, -11.1667F, 0.0F, 14.0F, 19.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(7.3333F, -5.8333F, -0.5F));

		// bone2 hangs 17.8333 below arm2's origin at x 4.1667, the centre of arm2's 5-wide lower
		// box (1.6667 to 6.6667).
		PartDefinition bone2 = arm2.m_171599_("bone2", CubeListBuilder.m_171558_().m_171480_().m_171514_(102, 46).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(102, 62).m_171480_().m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)).m_171555_(false), PartPose.m_171419_(4.1667F, 17.8333F, 0.0F));

		// cube_r2 to cube_r5 are flat 5 by 5 panels near bone2's lower end around y 13, each
		// turned about z, here by -0.5672 (about -32.5 degrees) and for cube_r5 by 1.0036 (about
		// 57.5 degrees).
		PartDefinition cube_r2 = bone2.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171480_().m_171514_(109, 39).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.0F, 12.75F, 1.9F, 0.0F, 0.0F, -0.5672F));

		PartDefinition cube_r3 = bone2.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171480_().m_171514_(109, 34).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.0F, 13.0F, 0.0F, 0.0F, 0.0F, -0.5672F));

		PartDefinition cube_r4 = bone2.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171480_().m_171514_(109, 39).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(0.0F, 13.0F, -1.0F, 0.0F, 0.0F, -0.1745F));

		PartDefinition cube_r5 = bone2.m_171599_("cube_r5", CubeListBuilder.m_171558_().m_171514_(120, 34).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.5F, 12.25F, 0.75F, 0.0F, 0.0F, 1.0036F));

		// arm1 keeps arm2's number pairs and sizes but uses pose x -7.3333 instead of 7.3333, with
		// every box x range reflected about zero.
		PartDefinition arm1 = upperTorso.m_171599_("arm1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(70, 56).m_171488_(-7.6667F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.0F))
				.m_171514_(70, 73).m_171488_(-7.6667F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.5F))
				.m_171514_(106, 16).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F))
				.m_171514_(0, 77).m_171488_(-13.6667F, -11.1667F, 0.0F, 14.0F, 19.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-7.3333F, -5.8333F, -0.5F));

		// bone2's boxes are centred on x (-2.5 to 2.5), so bone3 reuses them unchanged and only
		// flips its pose x to -4.1667.
		PartDefinition bone3 = arm1.m_171599_("bone3", CubeListBuilder.m_171558_().m_171514_(102, 46).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(102, 62).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.m_171419_(-4.1667F, 17.8333F, 0.0F));

		// cube_r6 to cube_r9 repeat bone2's panels with x positions and z angles negated, for
		// example 0.5672 here against -0.5672 for cube_r2.
		PartDefinition cube_r6 = bone3.m_171599_("cube_r6", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 12.75F, 1.9F, 0.0F, 0.0F, 0.5672F));

		// cube_r7 holds two panels, at local z 0 and -2, which its pose z of 1 places at z 1 and
		// -1.
		PartDefinition cube_r7 = bone3.m_171599_("cube_r7", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F))
				.m_171514_(109, 39).m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.1745F));

		PartDefinition cube_r8 = bone3.m_171599_("cube_r8", CubeListBuilder.m_171558_().m_171480_().m_171514_(120, 34).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.5F, 12.25F, 0.75F, 0.0F, 0.0F, -1.0036F));

		PartDefinition cube_r9 = bone3.m_171599_("cube_r9", CubeListBuilder.m_171558_().m_171514_(109, 34).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 13.0F, 0.0F, 0.0F, 0.0F, 0.5672F));

		// The head boxes span x -4.3167 to 3.6833 locally, and pose x 0.3167 recentres them to -4
		// to 4; pose y -9.286 plus the box top at -10.714 puts the head top at y -20 from
		// upperTorso.
		PartDefinition head = upperTorso.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(38, 56).m_171488_(-4.3167F, -10.714F, -4.1852F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.0F))
				.m_171514_(186, 114).m_171488_(-4.8167F, -4.214F, -4.5602F, 9.0F, 4.0F, 8.0F, new CubeDeformation(0.0F))
				.m_171514_(96, 110).m_171488_(-4.3167F, -10.714F, -4.1852F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.2F)), PartPose.m_171419_(0.3167F, -9.286F, -1.8148F));

		// eyes has no boxes; its x and z cancel the head's 0.3167 and -1.8148, so the children's
		// offsets read from upperTorso's centre line, at y -15.
		PartDefinition eyes = head.m_171599_("eyes", CubeListBuilder.m_171558_(), PartPose.m_171419_(-0.3167F, -5.714F, 1.8148F));

		// z -6.1 puts this 3 by 3 flat panel 0.1 in front of the head box's front face at z -6
		// (-1.8148 - 4.1852), so they do not share a plane; eye1 uses x -2 against this x 2.
		PartDefinition eye2 = eyes.m_171599_("eye2", CubeListBuilder.m_171558_().m_171480_().m_171514_(121, 106).m_171488_(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(2.0F, 1.0F, -6.1F));

		PartDefinition eye1 = eyes.m_171599_("eye1", CubeListBuilder.m_171558_().m_171514_(121, 106).m_171488_(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-2.0F, 1.0F, -6.1F));

		PartDefinition ear = head.m_171599_("ear", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.3083F, -2.464F, -1.6852F));

		// Pose x 0.125 plus ear's 4.3083 plus the box start of -0.75 puts ear1's lower x edge at
		// 3.6833 in head space, exactly the head box's upper x edge.
		PartDefinition ear1 = ear.m_171599_("ear1", CubeListBuilder.m_171558_().m_171514_(123, 47).m_171488_(0.0F, 0.0F, -1.5F, 0.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
				.m_171514_(48, 26).m_171488_(-0.75F, -3.0F, -1.5F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.125F, -0.25F, 0.0F));

		// cube_r10 and cube_r11 share one anchor, 3.25 down ear1, and differ in their turn about
		// x: -2.4435 (about -140 degrees) against -0.8727 (about -50 degrees).
		PartDefinition cube_r10 = ear1.m_171599_("cube_r10", CubeListBuilder.m_171558_().m_171514_(130, 50).m_171488_(0.0F, -0.75F, -1.25F, 0.0F, 1.0F, 2.0F, new CubeDeformation(0.01F)), PartPose.m_171423_(0.0F, 3.25F, -0.05F, -2.4435F, 0.0F, 0.0F));

		PartDefinition cube_r11 = ear1.m_171599_("cube_r11", CubeListBuilder.m_171558_().m_171514_(130, 50).m_171488_(0.0F, -0.25F, -1.25F, 0.0F, 1.0F, 2.0F, new CubeDeformation(0.01F)), PartPose.m_171423_(0.0F, 3.25F, -0.05F, -0.8727F, 0.0F, 0.0F));

		// ear2 reaches the mirrored spot by another route: 4.3083 - 13.625 + 4 gives x -5.3167 to
		// -4.3167, touching the head's lower x edge, and y -2.464 + 11.75 - 15 = -5.714 matches
		// ear1's top.
		PartDefinition ear2 = ear.m_171599_("ear2", CubeListBuilder.m_171558_().m_171514_(48, 32).m_171488_(4.0F, -15.0F, -4.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-13.625F, 11.75F, 2.5F));

		// Together with the head's 0.3167, hair sits at x 4.5 from upperTorso, so side2 at 0 and
		// side at -9 land at +4.5 and -4.5.
		PartDefinition hair = head.m_171599_("hair", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.1833F, -9.964F, 1.0648F));

		PartDefinition side2 = hair.m_171599_("side2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition cube_r12 = side2.m_171599_("cube_r12", CubeListBuilder.m_171558_().m_171514_(88, 90).m_171488_(-1.5F, -3.5F, -4.0F, 2.0F, 6.0F, 10.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 112).m_171480_().m_171488_(-1.5F, -3.5F, -4.0F, 2.0F, 6.0F, 10.0F, new CubeDeformation(0.2F)).m_171555_(false), PartPose.m_171423_(0.0F, 2.0F, 0.0F, 0.0423F, 0.0806F, -0.0335F));

		// cube_r13 is turned further than cube_r12 (y 0.3959, z -0.8775); cube_r14 and cube_r15
		// under side negate these y and z angles.
		PartDefinition cube_r13 = side2.m_171599_("cube_r13", CubeListBuilder.m_171558_().m_171480_().m_171514_(92, 0).m_171488_(-1.5F, -3.5F, -4.0F, 2.0F, 6.0F, 10.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(0, 112).m_171480_().m_171488_(-1.5F, -3.5F, -4.0F, 2.0F, 6.0F, 10.0F, new CubeDeformation(0.2F)).m_171555_(false), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.05F, 0.3959F, -0.8775F));

		PartDefinition side = hair.m_171599_("side", CubeListBuilder.m_171558_(), PartPose.m_171419_(-9.0F, 0.0F, 0.0F));

		PartDefinition cube_r14 = side.m_171599_("cube_r14", CubeListBuilder.m_171558_().m_171514_(92, 0).m_171488_(-0.5F, -3.5F, -4.0F, 2.0F, 6.0F, 10.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 112).m_171488_(-0.5F, -3.5F, -4.0F, 2.0F, 6.0F, 10.0F, new CubeDeformation(0.2F)), PartPose.m_171423_(0.0F, 2.0F, 0.0F, 0.0423F, -0.0806F, 0.0335F));

		PartDefinition cube_r15 = side.m_171599_("cube_r15", CubeListBuilder.m_171558_().m_171514_(92, 0).m_171488_(-0.5F, -3.5F, -4.0F, 2.0F, 6.0F, 10.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 112).m_171488_(-0.5F, -3.5F, -4.0F, 2.0F, 6.0F, 10.0F, new CubeDeformation(0.2F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.05F, -0.3959F, 0.8775F));

		// Pose x -4.5 undoes hair's 4.5, centring base's boxes on upperTorso's x 0.
		PartDefinition base = hair.m_171599_("base", CubeListBuilder.m_171558_().m_171514_(228, 90).m_171488_(-7.0F, -23.0F, -1.0F, 14.0F, 14.0F, 0.0F, new CubeDeformation(0.0F))
				.m_171514_(222, 78).m_171488_(-4.5F, -19.5F, -5.375F, 9.0F, 4.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-4.5F, 18.25F, -0.25F));

		// The turn of -1.1345 (about -65 degrees) about x tilts three boxes that share x and z
		// bounds, grown by 0.01, 0.2 and 0.3; the middle one is only 8 tall.
		PartDefinition cube_r16 = base.m_171599_("cube_r16", CubeListBuilder.m_171558_().m_171514_(0, 40).m_171488_(-4.0F, -20.0F, -5.0F, 8.0F, 11.0F, 11.0F, new CubeDeformation(0.01F))
				.m_171514_(148, 109).m_171488_(-4.0F, -17.0F, -5.0F, 8.0F, 8.0F, 11.0F, new CubeDeformation(0.2F))
				.m_171514_(218, 105).m_171488_(-4.0F, -20.0F, -5.0F, 8.0F, 11.0F, 11.0F, new CubeDeformation(0.3F)), PartPose.m_171423_(0.0F, -10.6649F, -11.0437F, -1.1345F, 0.0F, 0.0F));

		// The pair (228, 90) on base's 14 by 0 by 14 panel needs 2 × (14 + 0) = 28 columns, ending
		// exactly at the width of 256.
		return LayerDefinition.m_171565_(meshdefinition, 256, 128);
	}

	/**
	 * The body is empty, so the entity, limb, age, yaw and pitch values passed in change no part
	 * here.
	 */
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	/**
	 * Draws only through root; every named field and cube_r child lies beneath it, so this one
	 * call covers the tree with the given light, overlay and colour values.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
