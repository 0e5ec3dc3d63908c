/*
 * Builds and draws a static, multi-part block model for any entity type. createBodyLayer lays out
 * a tree of named parts on a 256 by 128 texture, all under a single part named "root". The tree
 * holds two legs, a torso with four arms and a head, and four repeated sub-assemblies, each made
 * of a head, gills, a body, a tail and four legs. The constructor takes the baked form of that
 * tree and caches each named part in a field by walking the same parent-to-child names. Rendering
 * draws "root", which carries every other part with it, and the animation hook leaves all parts at
 * their defined pose.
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
 * The type parameter only narrows which entities the model may be paired with. No entity data
 * reaches the geometry, because the pose is never changed.
 */
public class Modelcolin<T extends Entity> extends EntityModel<T> {
	/**
	 * Identifies this model's layer by the namespace "kira", the path "modelcolin" and the layer
	 * name "main".
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("kira", "modelcolin"), "main");
	/**
	 * The child named "root", not the part passed to the constructor. Every other part in
	 * createBodyLayer hangs below it, so drawing it draws the whole model.
	 */
	public final ModelPart root;
	public final ModelPart leg1;
	public final ModelPart bone4;
	public final ModelPart leg2;
	public final ModelPart bone;
	public final ModelPart torso;
	public final ModelPart upperTorso;
	public final ModelPart arm1;
	public final ModelPart bone3;
	public final ModelPart bone6;
	/**
	 * Fields from head2 to leg6 are one of four copies of the same part set. The others run from
	 * head5 to leg18, from head3 to leg10 and from head4 to leg14. Each set shares one empty pivot
	 * part as its parent.
	 */
	public final ModelPart head2;
	public final ModelPart top_gills;
	public final ModelPart left_gills;
	public final ModelPart right_gills;
	public final ModelPart body;
	public final ModelPart tail;
	public final ModelPart leg4;
	public final ModelPart leg3;
	public final ModelPart leg5;
	public final ModelPart leg6;
	public final ModelPart bone2;
	public final ModelPart head5;
	public final ModelPart top_gills4;
	public final ModelPart left_gills4;
	public final ModelPart right_gills4;
	public final ModelPart body4;
	public final ModelPart tail4;
	public final ModelPart leg15;
	public final ModelPart leg16;
	public final ModelPart leg17;
	public final ModelPart leg18;
	public final ModelPart arm2;
	public final ModelPart bone5;
	public final ModelPart arm3;
	public final ModelPart bone9;
	public final ModelPart arm4;
	public final ModelPart bone10;
	public final ModelPart head;
	public final ModelPart ear;
	public final ModelPart ear1;
	public final ModelPart ear2;
	public final ModelPart bone7;
	public final ModelPart head3;
	public final ModelPart top_gills2;
	public final ModelPart left_gills2;
	public final ModelPart right_gills2;
	public final ModelPart body2;
	public final ModelPart tail2;
	public final ModelPart leg7;
	public final ModelPart leg8;
	public final ModelPart leg9;
	public final ModelPart leg10;
	public final ModelPart bone8;
	public final ModelPart head4;
	public final ModelPart top_gills3;
	public final ModelPart left_gills3;
	public final ModelPart right_gills3;
	public final ModelPart body3;
	public final ModelPart tail3;
	public final ModelPart leg11;
	public final ModelPart leg12;
	public final ModelPart leg13;
	public final ModelPart leg14;

	/**
	 * Expects the baked part tree whose top level has a child named "root", with names exactly as
	 * in createBodyLayer. Each lookup uses a field set by an earlier line, so parents must be
	 * assigned before their children. A renamed part in createBodyLayer has to be renamed here
	 * too. Parts named cube_r1 to cube_r22 get no field but are still drawn as children of their
	 * parents.
	 */
	public Modelcolin(ModelPart root) {
		// Steps one level down from the part passed in to the single top-level child.
		this.root = root.m_171324_("root");
		this.leg1 = this.root.m_171324_("leg1");
		this.bone4 = this.leg1.m_171324_("bone4");
		this.leg2 = this.root.m_171324_("leg2");
		this.bone = this.leg2.m_171324_("bone");
		this.torso = this.root.m_171324_("torso");
		this.upperTorso = this.torso.m_171324_("upperTorso");
		// arm1 carries three nested groups: bone3 as its lower segment, and the pivots bone6 and
		// bone2, each holding a full copy of the repeated part set.
		this.arm1 = this.upperTorso.m_171324_("arm1");
		this.bone3 = this.arm1.m_171324_("bone3");
		this.bone6 = this.arm1.m_171324_("bone6");
		// head2, the three gill parts and body are siblings under bone6, not nested in one
		// another. Rotating bone6 moves all of them together, while tail and the legs follow body
		// alone.
		this.head2 = this.bone6.m_171324_("head2");
		this.top_gills = this.bone6.m_171324_("top_gills");
		this.left_gills = this.bone6.m_171324_("left_gills");
		this.right_gills = this.bone6.m_171324_("right_gills");
		this.body = this.bone6.m_171324_("body");
		this.tail = this.body.m_171324_("tail");
		this.leg4 = this.body.m_171324_("leg4");
		this.leg3 = this.body.m_171324_("leg3");
		this.leg5 = this.body.m_171324_("leg5");
		this.leg6 = this.body.m_171324_("leg6");
		this.bone2 = this.arm1.m_171324_("bone2");
		this.head5 = this.bone2.m_171324_("head5");
		this.top_gills4 = this.bone2.m_171324_("top_gills4");
		this.left_gills4 = this.bone2.m_171324_("left_gills4");
		this.right_gills4 = this.bone2.m_171324_("right_gills4");
		this.body4 = this.bone2.m_171324_("body4");
		this.tail4 = this.body4.m_171324_("tail4");
		this.leg15 = this.body4.m_171324_("leg15");
		this.leg16 = this.body4.m_171324_("leg16");
		this.leg17 = this.body4.m_171324_("leg17");
		this.leg18 = this.body4.m_171324_("leg18");
		// arm2, arm3 and arm4 have only one lower segment each and no repeated sets.
		this.arm2 = this.upperTorso.m_171324_("arm2");
		this.bone5 = this.arm2.m_171324_("bone5");
		this.arm3 = this.upperTorso.m_171324_("arm3");
		this.bone9 = this.arm3.m_171324_("bone9");
		this.arm4 = this.upperTorso.m_171324_("arm4");
		this.bone10 = this.arm4.m_171324_("bone10");
		// The head sits under upperTorso, so it moves with the upper torso rather than with torso
		// directly.
		this.head = this.upperTorso.m_171324_("head");
		this.ear = this.head.m_171324_("ear");
		this.ear1 = this.ear.m_171324_("ear1");
		this.ear2 = this.ear.m_171324_("ear2");
		// bone7 and bone8 hang from torso rather than upperTorso, so their copies follow the lower
		// torso and ignore any upperTorso rotation.
		this.bone7 = this.torso.m_171324_("bone7");
		this.head3 = this.bone7.m_171324_("head3");
		this.top_gills2 = this.bone7.m_171324_("top_gills2");
		this.left_gills2 = this.bone7.m_171324_("left_gills2");
		this.right_gills2 = this.bone7.m_171324_("right_gills2");
		this.body2 = this.bone7.m_171324_("body2");
		this.tail2 = this.body2.m_171324_("tail2");
		this.leg7 = this.body2.m_171324_("leg7");
		this.leg8 = this.body2.m_171324_("leg8");
		this.leg9 = this.body2.m_171324_("leg9");
		this.leg10 = this.body2.m_171324_("leg10");
		this.bone8 = this.torso.m_171324_("bone8");
		this.head4 = this.bone8.m_171324_("head4");
		this.top_gills3 = this.bone8.m_171324_("top_gills3");
		this.left_gills3 = this.bone8.m_171324_("left_gills3");
		this.right_gills3 = this.bone8.m_171324_("right_gills3");
		this.body3 = this.bone8.m_171324_("body3");
		this.tail3 = this.body3.m_171324_("tail3");
		this.leg11 = this.body3.m_171324_("leg11");
		this.leg12 = this.body3.m_171324_("leg12");
		this.leg13 = this.body3.m_171324_("leg13");
		this.leg14 = this.body3.m_171324_("leg14");
	}

	/**
	 * Returns the layer definition that, once baked, provides the tree the constructor walks. In
	 * each box call the first three numbers place the box corner relative to the part pivot, the
	 * next three give width, height and depth, and the last value inflates the box outward. Part
	 * poses give a pivot offset from the parent pivot and, where present, x, y and z rotations in
	 * radians.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		// Parts added to this top-level definition become the children of the tree passed to the
		// constructor. Only "root" is added here.
		PartDefinition partdefinition = meshdefinition.m_171576_();
		// Raises the whole model 11 units (negative y is up in this space). Every child offset
		// below is measured from this shifted pivot.
		PartDefinition root = partdefinition.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -11.0F, 0.0F));
		// The two boxes have the same corner and size but different texture regions, and the
		// second is inflated by 0.15. The second shell sits just outside the first, so its texture
		// draws as an outer layer without the two faces fighting for the same depth. The same
		// pairing of a plain box with an inflated copy appears on the torso, arms and lower
		// segments.
		PartDefinition leg1 = root.m_171599_("leg1", CubeListBuilder.m_171558_().m_171514_(82, 26)
				.m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.0F))
				.m_171514_(28, 89).m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.15F)), PartPose.m_171419_(-3.0F, 14.5F, 0.75F));
		// Placed 12.5 down from leg1's pivot, under the upper box that spans y from -0.5 to 13.5.
		// The 4 by 3 by 1 box at y 13 sits one unit in front of the segment's front face at its
		// bottom. On the texture its region starts at v 118 and spans depth plus height, 1 + 3 = 4
		// rows, ending at row 122, inside the 128-row height.
		leg1.m_171599_("bone4", CubeListBuilder.m_171558_().m_171514_(70, 90).m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.25F))
				.m_171514_(52, 89).m_171488_(-2.0F, -2.0F, -2.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.0F))
				.m_171514_(56, 118).m_171488_(-2.0F, 13.0F, -3.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 12.5F, 1.75F));
		// Same boxes as leg1 with x offset +3 instead of -3, giving the opposite side. Each box is
		// wrapped in the side-flip call and then reset with false, so the flag does not carry over
		// to the next box in the chain.
		PartDefinition leg2 = root.m_171599_("leg2", CubeListBuilder.m_171558_().m_171514_(82, 26).m_171480_()
				.m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(28, 89).m_171480_().m_171488_(-3.0F, -0.5F, -4.75F, 6.0F, 14.0F, 6.0F, new CubeDeformation(0.15F)).m_171555_(false), PartPose.m_171419_(3.0F, 14.5F, 0.75F));
		// Box z is -1.5 and pivot z is 0.75, where bone4 uses -2.5 and 1.75. Both start the box
		// 0.75 units in front of their leg pivot (0.75 - 1.5 = 1.75 - 2.5 = -0.75), so the two
		// lower segments line up.
		leg2.m_171599_("bone", CubeListBuilder.m_171558_().m_171514_(52, 89).m_171480_()
				.m_171488_(-2.0F, -2.0F, -1.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(56, 118).m_171480_().m_171488_(-2.0F, 13.0F, -2.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(70, 90).m_171480_().m_171488_(-2.0F, -2.0F, -1.5F, 4.0F, 18.0F, 5.0F, new CubeDeformation(0.25F)).m_171555_(false), PartPose.m_171419_(0.0F, 12.5F, 0.75F));
		// Its pivot lands at 14.1667 - 11 = 3.1667 in model space. The upper box reaches from
		// -13.1667 up to the pivot line minus 5.1667, and the wider 14-unit box fills the last
		// 5.1667 units down to the pivot.
		PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_().m_171514_(0, 62).m_171488_(-5.0F, -13.1667F, -3.5F, 10.0F, 8.0F, 7.0F, new CubeDeformation(0.0F))
				.m_171514_(34, 74).m_171488_(-5.0F, -13.1667F, -3.5F, 10.0F, 8.0F, 7.0F, new CubeDeformation(0.15F))
				.m_171514_(49, 1).m_171488_(-7.0F, -5.1667F, -3.5F, 14.0F, 5.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 14.1667F, 0.0F));
		// The pivot offset of -13.1667 puts upperTorso's pivot exactly on the top face of torso's
		// upper box. Its 10-unit-tall boxes therefore extend upward from there.
		PartDefinition upperTorso = torso.m_171599_("upperTorso", CubeListBuilder.m_171558_().m_171514_(0, 20).m_171488_(-7.0F, -10.0F, -5.0F, 14.0F, 10.0F, 10.0F, new CubeDeformation(0.25F))
				.m_171514_(0, 0).m_171488_(-7.0F, -10.0F, -5.0F, 14.0F, 10.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -13.1667F, 0.0F));
		// The 12 by 17 by 0 box has no depth, so it is a single flat plane, drawn with the texture
		// region at (137, 60). The shoulder block spans x from -7.6667 to 0.3333 around a pivot
		// 7.3333 left of upperTorso's centre, and the hanging 5-unit-wide box below it ends at y
		// 16.8333.
		PartDefinition arm1 = upperTorso.m_171599_("arm1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
						.m_171514_(70, 56).m_171488_(-7.6667F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.0F))
						.m_171514_(70, 73).m_171488_(-7.6667F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.5F))
						.m_171514_(106, 16).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F))
						.m_171514_(137, 60).m_171488_(-11.6667F, -12.1667F, 0.0F, 12.0F, 17.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-7.3333F, -5.8333F, -0.5F));
		// The pivot sits at y 17.8333 and the boxes start one unit above it, at 16.8333, which is
		// exactly where arm1's lower box ends. Moving either number opens a gap or an overlap at
		// that joint.
		PartDefinition bone3 = arm1.m_171599_("bone3", CubeListBuilder.m_171558_().m_171514_(102, 46).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
						.m_171514_(102, 62).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
				PartPose.m_171419_(-4.1667F, 17.8333F, 0.0F));
		// cube_r1 to cube_r4 are flat 5 by 5 planes grouped around the segment's lower end, each
		// tilted about z. For example, 0.5672 rad is about 32.5 degrees and 0.1745 rad about 10
		// degrees. cube_r2 holds two parallel planes 2 units apart in z.
		bone3.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-1.0F, 12.75F, 1.9F, 0.0F, 0.0F, 0.5672F));
		bone3.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F))
						.m_171514_(109, 39).m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.1745F));
		// The only plane in this group given the side flip. arm2's matching group reverses this,
		// flipping every plane except cube_r7.
		bone3.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171514_(120, 34).m_171480_()
						.m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(1.5F, 12.25F, 0.75F, 0.0F, 0.0F, -1.0036F));
		bone3.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171514_(109, 34).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-1.0F, 13.0F, 0.0F, 0.0F, 0.0F, 0.5672F));
		// Has no boxes of its own and serves only as a pivot. Its small y rotation of 0.0436 rad,
		// about 2.5 degrees, turns the whole attached set relative to arm1.
		PartDefinition bone6 = arm1.m_171599_("bone6", CubeListBuilder.m_171558_(),
				PartPose.m_171423_(-2.6667F, -5.1667F, -5.5F, 0.0F, 0.0436F, 0.0F));
		// The same head geometry, texture region and tilt are reused for head5 and head3. head4
		// negates the y and z angles to form the mirrored copy.
		bone6.m_171599_("head2", CubeListBuilder.m_171558_().m_171514_(192, 1).m_171488_(-4.0F, -3.0F, -5.0F, 8.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.176F, -0.1289F, -0.0229F));
		bone6.m_171599_("top_gills", CubeListBuilder.m_171558_().m_171514_(195, 37).m_171488_(-4.0F, -3.0F, 0.0F, 8.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, -3.0F, -1.0F));
		// The box runs from x -3 to 0 and the pivot is at x -4, so this plane covers -7 to -4,
		// just beyond the 8-wide head. right_gills spans 4 to 7 for the opposite side.
		bone6.m_171599_("left_gills", CubeListBuilder.m_171558_().m_171514_(192, 40).m_171488_(-3.0F, -5.0F, 0.0F, 3.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-4.0F, 0.0F, -1.0F));
		bone6.m_171599_("right_gills", CubeListBuilder.m_171558_().m_171514_(203, 40).m_171488_(0.0F, -5.0F, 0.0F, 3.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(4.0F, 0.0F, -1.0F));
		// The second box has zero width, forming a vertical plane along the body's centre line.
		// The part tilts by -0.1745 rad, about -10 degrees, about x.
		PartDefinition body = bone6.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(192, 11).m_171488_(-4.0F, -2.0F, -1.0F, 8.0F, 4.0F, 10.0F, new CubeDeformation(0.0F))
						.m_171514_(194, 17).m_171488_(0.0F, -3.0F, 0.0F, 0.0F, 5.0F, 9.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 1.0F, -0.1745F, 0.0F, 0.0F));
		// The pivot at z 9 is where body's main box ends, since it starts at -1 and is 10 deep.
		// Tilting the tail by -0.48 rad, about -27.5 degrees, bends it from that edge.
		body.m_171599_("tail", CubeListBuilder.m_171558_().m_171514_(194, 19).m_171488_(0.0F, -3.0F, 0.0F, 0.0F, 5.0F, 12.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 9.0F, -0.48F, 0.0F, 0.0F));
		// The four legs sit at x ±3.5 and z 0 or 7. Legs at +3.5 use a box from x -1 to 2, and
		// those at -3.5 use -2 to 1, so each flat leg leans outward by half a unit from its pivot.
		body.m_171599_("leg4", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-1.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(3.5F, 1.0F, 0.0F));
		body.m_171599_("leg3", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-1.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(3.5F, 1.0F, 7.0F));
		body.m_171599_("leg5", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-2.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-3.5F, 1.0F, 0.0F));
		body.m_171599_("leg6", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-2.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-3.5F, 1.0F, 7.0F));
		// A second pivot on arm1 with the same children as bone6, placed lower on the shoulder.
		// Its z rotation of -1.1784 rad, about -67.5 degrees, lays the copy on its side.
		PartDefinition bone2 = arm1.m_171599_("bone2", CubeListBuilder.m_171558_(),
				PartPose.m_171423_(-7.6667F, 5.8333F, -3.5F, -0.0403F, 0.0167F, -1.1784F));
		bone2.m_171599_("head5", CubeListBuilder.m_171558_().m_171514_(192, 1).m_171488_(-4.0F, -3.0F, -5.0F, 8.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.176F, -0.1289F, -0.0229F));
		bone2.m_171599_("top_gills4", CubeListBuilder.m_171558_().m_171514_(195, 37).m_171488_(-4.0F, -3.0F, 0.0F, 8.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, -3.0F, -1.0F));
		bone2.m_171599_("left_gills4", CubeListBuilder.m_171558_().m_171514_(192, 40).m_171488_(-3.0F, -5.0F, 0.0F, 3.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-4.0F, 0.0F, -1.0F));
		bone2.m_171599_("right_gills4", CubeListBuilder.m_171558_().m_171514_(203, 40).m_171488_(0.0F, -5.0F, 0.0F, 3.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(4.0F, 0.0F, -1.0F));
		PartDefinition body4 = bone2.m_171599_("body4", CubeListBuilder.m_171558_().m_171514_(192, 11).m_171488_(-4.0F, -2.0F, -1.0F, 8.0F, 4.0F, 10.0F, new CubeDeformation(0.0F))
						.m_171514_(194, 17).m_171488_(0.0F, -3.0F, 0.0F, 0.0F, 5.0F, 9.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 1.0F, -0.1745F, 0.0F, 0.0F));
		body4.m_171599_("tail4", CubeListBuilder.m_171558_().m_171514_(194, 19).m_171488_(0.0F, -3.0F, 0.0F, 0.0F, 5.0F, 12.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 9.0F, -0.48F, 0.0F, 0.0F));
		body4.m_171599_("leg15", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-1.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(3.5F, 1.0F, 0.0F));
		body4.m_171599_("leg16", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-1.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(3.5F, 1.0F, 7.0F));
		body4.m_171599_("leg17", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-2.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-3.5F, 1.0F, 0.0F));
		body4.m_171599_("leg18", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-2.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-3.5F, 1.0F, 7.0F));
		// Mirror of arm1. The pivot x becomes +7.3333, and each box corner is reflected, so
		// -6.6667 with width 5 becomes 1.6667, covering 1.6667 to 6.6667. Every box carries the
		// flip toggle and resets it with false.
		PartDefinition arm2 = upperTorso.m_171599_("arm2", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171480_()
						.m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(70, 56).m_171480_().m_171488_(-0.3333F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(137, 60).m_171480_().m_171488_(-0.3333F, -12.1667F, 0.0F, 12.0F, 17.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(70, 73).m_171480_().m_171488_(-0.3333F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.5F)).m_171555_(false)
						.m_171514_(106, 16).m_171480_().m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)).m_171555_(false),
				PartPose.m_171419_(7.3333F, -5.8333F, -0.5F));
		// Uses the same 17.8333 drop as bone3, so it meets arm2's lower box in the same way.
		PartDefinition bone5 = arm2.m_171599_("bone5", CubeListBuilder.m_171558_().m_171514_(102, 46).m_171480_()
						.m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(102, 62).m_171480_().m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)).m_171555_(false),
				PartPose.m_171419_(4.1667F, 17.8333F, 0.0F));
		// Rotations and x offsets are the negatives of the matching planes under bone3, reflecting
		// the group to this side.
		bone5.m_171599_("cube_r5", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171480_()
						.m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(1.0F, 12.75F, 1.9F, 0.0F, 0.0F, -0.5672F));
		bone5.m_171599_("cube_r6", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171480_().m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(109, 39).m_171480_().m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, -0.1745F));
		bone5.m_171599_("cube_r7", CubeListBuilder.m_171558_().m_171514_(120, 34).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-1.5F, 12.25F, 0.75F, 0.0F, 0.0F, 1.0036F));
		bone5.m_171599_("cube_r8", CubeListBuilder.m_171558_().m_171514_(109, 34).m_171480_()
						.m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(1.0F, 13.0F, 0.0F, 0.0F, 0.0F, -0.5672F));
		// Same boxes as arm2, but set 6.5 units back in z and rotated -0.5236 rad, about -30
		// degrees, about z. This places it behind arm2 at an angle.
		PartDefinition arm3 = upperTorso.m_171599_("arm3", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171480_()
						.m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(70, 56).m_171480_().m_171488_(-0.3333F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(137, 60).m_171480_().m_171488_(-0.3333F, -12.1667F, 0.0F, 12.0F, 17.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(70, 73).m_171480_().m_171488_(-0.3333F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.5F)).m_171555_(false)
						.m_171514_(106, 16).m_171480_().m_171488_(1.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)).m_171555_(false),
				PartPose.m_171423_(1.3333F, -5.8333F, 6.5F, 0.0F, 0.0F, -0.5236F));
		// Matches bone5 exactly, including the plane layout below, so a change to one should be
		// copied to the other to keep the arms alike.
		PartDefinition bone9 = arm3.m_171599_("bone9", CubeListBuilder.m_171558_().m_171514_(102, 46).m_171480_()
						.m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(102, 62).m_171480_().m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)).m_171555_(false),
				PartPose.m_171419_(4.1667F, 17.8333F, 0.0F));
		bone9.m_171599_("cube_r9", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171480_()
						.m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(1.0F, 12.75F, 1.9F, 0.0F, 0.0F, -0.5672F));
		bone9.m_171599_("cube_r10", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171480_()
						.m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(109, 39).m_171480_().m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, -0.1745F));
		bone9.m_171599_("cube_r11", CubeListBuilder.m_171558_().m_171514_(120, 34).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-1.5F, 12.25F, 0.75F, 0.0F, 0.0F, 1.0036F));
		bone9.m_171599_("cube_r12", CubeListBuilder.m_171558_().m_171514_(109, 34).m_171480_()
						.m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(1.0F, 13.0F, 0.0F, 0.0F, 0.0F, -0.5672F));
		// Mirror of arm3, with box corners as in arm1, pivot x -1.3333 and a z rotation of +0.5236
		// rad.
		PartDefinition arm4 = upperTorso.m_171599_("arm4", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
						.m_171514_(70, 56).m_171488_(-7.6667F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.0F))
						.m_171514_(137, 60).m_171488_(-11.6667F, -12.1667F, 0.0F, 12.0F, 17.0F, 0.0F, new CubeDeformation(0.0F))
						.m_171514_(70, 73).m_171488_(-7.6667F, -4.1667F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.5F))
						.m_171514_(106, 16).m_171488_(-6.6667F, 4.8333F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
				PartPose.m_171423_(-1.3333F, -5.8333F, 6.5F, 0.0F, 0.0F, 0.5236F));
		// Matches bone3 and its four planes, completing the pair for arm4.
		PartDefinition bone10 = arm4.m_171599_("bone10", CubeListBuilder.m_171558_().m_171514_(102, 46).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
						.m_171514_(102, 62).m_171488_(-2.5F, -1.0F, -2.0F, 5.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
				PartPose.m_171419_(-4.1667F, 17.8333F, 0.0F));
		bone10.m_171599_("cube_r13", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-1.0F, 12.75F, 1.9F, 0.0F, 0.0F, 0.5672F));
		bone10.m_171599_("cube_r14", CubeListBuilder.m_171558_().m_171514_(109, 39).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F))
						.m_171514_(109, 39).m_171488_(-2.5F, -2.5F, -2.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.1745F));
		bone10.m_171599_("cube_r15", CubeListBuilder.m_171558_().m_171514_(120, 34).m_171480_()
						.m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(1.5F, 12.25F, 0.75F, 0.0F, 0.0F, -1.0036F));
		bone10.m_171599_("cube_r16", CubeListBuilder.m_171558_().m_171514_(109, 34).m_171488_(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-1.0F, 13.0F, 0.0F, 0.0F, 0.0F, 0.5672F));
		// Besides the 8 by 10 by 8 block, a 16 by 13 flat plane at z -0.1852 crosses the block
		// near its middle. The pivot offsets are fractional so the block's corner lands near
		// upperTorso's centre line.
		PartDefinition head = upperTorso.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(38, 56).m_171488_(-4.3167F, -10.714F, -4.1852F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.0F))
						.m_171514_(141, 88).m_171488_(-8.3167F, -13.714F, -0.1852F, 16.0F, 13.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.3167F, -9.286F, -1.8148F));
		// cube_r17 to cube_r20 are 20 by 20 planes of zero width behind the head. Two are turned
		// ±1.1345 rad (about 65 degrees) with a -0.3054 rad tilt, and two are turned ±0.3491 rad
		// (about 20 degrees) with no tilt. Negative-y planes use the flip toggle.
		head.m_171599_("cube_r17", CubeListBuilder.m_171558_().m_171514_(170, 46).m_171488_(0.0F, -18.0F, -1.0F, 0.0F, 20.0F, 20.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(1.6833F, -2.714F, 4.5648F, -0.3054F, 1.1345F, 0.0F));
		head.m_171599_("cube_r18", CubeListBuilder.m_171558_().m_171514_(170, 46).m_171480_()
						.m_171488_(0.0F, -18.0F, -1.0F, 0.0F, 20.0F, 20.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(-2.3167F, -2.714F, 4.5648F, -0.3054F, -1.1345F, 0.0F));
		head.m_171599_("cube_r19", CubeListBuilder.m_171558_().m_171514_(170, 46).m_171480_()
						.m_171488_(0.0F, -18.0F, -1.0F, 0.0F, 20.0F, 20.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(-4.3167F, -2.714F, 4.5648F, 0.0F, -0.3491F, 0.0F));
		head.m_171599_("cube_r20", CubeListBuilder.m_171558_().m_171514_(170, 46).m_171488_(0.0F, -18.0F, -1.0F, 0.0F, 20.0F, 20.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(3.6833F, -2.714F, 4.5648F, 0.0F, 0.3491F, 0.0F));
		// ear and ear1 carry no boxes; they only chain pivot offsets down to the two small planes
		// under ear1.
		PartDefinition ear = head.m_171599_("ear", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.3083F, -2.464F, -1.6852F));
		PartDefinition ear1 = ear.m_171599_("ear1", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.125F, -0.25F, 0.0F));
		// The 0.01 inflation nudges these 1 by 2 planes slightly apart. The rotations of -2.4435
		// rad (about -140 degrees) and -0.8727 rad (about -50 degrees) fold the two planes at
		// different angles around the same pivot.
		ear1.m_171599_("cube_r21", CubeListBuilder.m_171558_().m_171514_(130, 50).m_171488_(0.0F, -0.75F, -1.25F, 0.0F, 1.0F, 2.0F, new CubeDeformation(0.01F)),
				PartPose.m_171423_(0.0F, 3.25F, -0.05F, -2.4435F, 0.0F, 0.0F));
		ear1.m_171599_("cube_r22", CubeListBuilder.m_171558_().m_171514_(130, 50).m_171488_(0.0F, -0.25F, -1.25F, 0.0F, 1.0F, 2.0F, new CubeDeformation(0.01F)),
				PartPose.m_171423_(0.0F, 3.25F, -0.05F, -0.8727F, 0.0F, 0.0F));
		// ear2 has neither boxes nor children, so it adds nothing to the drawn image. It exists
		// only as a named part for the constructor to find.
		ear.m_171599_("ear2", CubeListBuilder.m_171558_(), PartPose.m_171419_(-13.625F, 11.75F, 2.5F));
		// Third copy of the repeated set, fixed to torso's right edge at x 7. It is rotated 1.44
		// rad, about 82.5 degrees, about z, so it lies nearly sideways.
		PartDefinition bone7 = torso.m_171599_("bone7", CubeListBuilder.m_171558_(),
				PartPose.m_171423_(7.0F, -4.1667F, -2.0F, -0.1749F, 0.0057F, 1.44F));
		bone7.m_171599_("head3", CubeListBuilder.m_171558_().m_171514_(192, 1).m_171488_(-4.0F, -3.0F, -5.0F, 8.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.176F, -0.1289F, -0.0229F));
		bone7.m_171599_("top_gills2", CubeListBuilder.m_171558_().m_171514_(195, 37).m_171488_(-4.0F, -3.0F, 0.0F, 8.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, -3.0F, -1.0F));
		bone7.m_171599_("left_gills2", CubeListBuilder.m_171558_().m_171514_(192, 40).m_171488_(-3.0F, -5.0F, 0.0F, 3.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-4.0F, 0.0F, -1.0F));
		bone7.m_171599_("right_gills2", CubeListBuilder.m_171558_().m_171514_(203, 40).m_171488_(0.0F, -5.0F, 0.0F, 3.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(4.0F, 0.0F, -1.0F));
		PartDefinition body2 = bone7.m_171599_("body2", CubeListBuilder.m_171558_().m_171514_(192, 11).m_171488_(-4.0F, -2.0F, -1.0F, 8.0F, 4.0F, 10.0F, new CubeDeformation(0.0F))
						.m_171514_(194, 17).m_171488_(0.0F, -3.0F, 0.0F, 0.0F, 5.0F, 9.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 1.0F, -0.1745F, 0.0F, 0.0F));
		body2.m_171599_("tail2", CubeListBuilder.m_171558_().m_171514_(194, 19).m_171488_(0.0F, -3.0F, 0.0F, 0.0F, 5.0F, 12.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 9.0F, -0.48F, 0.0F, 0.0F));
		body2.m_171599_("leg7", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-1.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(3.5F, 1.0F, 0.0F));
		body2.m_171599_("leg8", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-1.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(3.5F, 1.0F, 7.0F));
		body2.m_171599_("leg9", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-2.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-3.5F, 1.0F, 0.0F));
		body2.m_171599_("leg10", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171488_(-2.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-3.5F, 1.0F, 7.0F));
		// The fourth copy sits on torso's left side and is mirrored rather than repeated. head4
		// negates head2's y and z angles, the gill planes swap sides (left at +4 spanning 0 to 3),
		// and every box uses the flip toggle.
		PartDefinition bone8 = torso.m_171599_("bone8", CubeListBuilder.m_171558_(),
				PartPose.m_171423_(-6.0F, -7.1667F, -3.0F, 0.4091F, 0.0754F, -0.9665F));
		bone8.m_171599_("head4", CubeListBuilder.m_171558_().m_171514_(192, 1).m_171480_()
						.m_171488_(-4.0F, -3.0F, -5.0F, 8.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.176F, 0.1289F, 0.0229F));
		bone8.m_171599_("top_gills3", CubeListBuilder.m_171558_().m_171514_(195, 37).m_171480_()
						.m_171488_(-4.0F, -3.0F, 0.0F, 8.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171419_(0.0F, -3.0F, -1.0F));
		bone8.m_171599_("left_gills3", CubeListBuilder.m_171558_().m_171514_(192, 40).m_171480_()
						.m_171488_(0.0F, -5.0F, 0.0F, 3.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171419_(4.0F, 0.0F, -1.0F));
		bone8.m_171599_("right_gills3", CubeListBuilder.m_171558_().m_171514_(203, 40).m_171480_()
						.m_171488_(-3.0F, -5.0F, 0.0F, 3.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171419_(-4.0F, 0.0F, -1.0F));
		PartDefinition body3 = bone8.m_171599_("body3", CubeListBuilder.m_171558_().m_171514_(192, 11).m_171480_()
						.m_171488_(-4.0F, -2.0F, -1.0F, 8.0F, 4.0F, 10.0F, new CubeDeformation(0.0F)).m_171555_(false)
						.m_171514_(194, 17).m_171480_().m_171488_(0.0F, -3.0F, 0.0F, 0.0F, 5.0F, 9.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(0.0F, 0.0F, 1.0F, -0.1745F, 0.0F, 0.0F));
		body3.m_171599_("tail3", CubeListBuilder.m_171558_().m_171514_(194, 19).m_171480_()
						.m_171488_(0.0F, -3.0F, 0.0F, 0.0F, 5.0F, 12.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171423_(0.0F, 0.0F, 9.0F, -0.48F, 0.0F, 0.0F));
		// Leg names run in reverse side order compared with the other copies, with leg11 and leg12
		// on the -3.5 side. The corner values follow the side, not the name.
		body3.m_171599_("leg11", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171480_()
						.m_171488_(-2.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171419_(-3.5F, 1.0F, 0.0F));
		body3.m_171599_("leg12", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171480_()
						.m_171488_(-2.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171419_(-3.5F, 1.0F, 7.0F));
		body3.m_171599_("leg13", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171480_()
						.m_171488_(-1.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171419_(3.5F, 1.0F, 0.0F));
		body3.m_171599_("leg14", CubeListBuilder.m_171558_().m_171514_(194, 13).m_171480_()
						.m_171488_(-1.0F, 0.0F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171419_(3.5F, 1.0F, 7.0F));
		// The texture size, 256 by 128, must match the image the renderer binds. Every texture
		// offset above is laid out within it, for example head and gill regions near u 192 to 214.
		return LayerDefinition.m_171565_(meshdefinition, 256, 128);
	}

	/**
	 * Leaves every part at the pose set in createBodyLayer. The movement, age, yaw and pitch
	 * arguments are ignored, so the model looks the same each frame.
	 */
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Draws the "root" part and all its descendants with the given light, overlay and colour
		// tint. Since every part sits under "root", this single call covers the whole model.
		root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
