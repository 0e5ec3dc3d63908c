// Stand-in for Minecraft 1.20.1: one baked part of a model: pose, cubes and named children.
package net.minecraft.client.model.geom;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1f;
    public float yScale = 1f;
    public float zScale = 1f;
    public boolean visible = true;
    private PartPose initialPose = PartPose.m_171419_(0f, 0f, 0f);
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    /** getChild */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public Map<String, ModelPart> children() {
        return children;
    }

    public List<Cube> cubes() {
        return cubes;
    }

    /** getAllParts: this part, then every descendant */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** Sets the pose now and remembers it as the one resetPose returns to. */
    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        loadPose(pose);
    }

    public PartPose getInitialPose() {
        return initialPose;
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = 1f;
        yScale = 1f;
        zScale = 1f;
    }

    /** resetPose */
    public void m_233569_() {
        loadPose(initialPose);
    }

    public void offsetPos(Vector3f offset) {
        x += offset.x();
        y += offset.y();
        z += offset.z();
    }

    public void offsetRotation(Vector3f offset) {
        xRot += offset.x();
        yRot += offset.y();
        zRot += offset.z();
    }

    public void offsetScale(Vector3f offset) {
        xScale += offset.x();
        yScale += offset.y();
        zScale += offset.z();
    }

    /**
     * render: draws this part and its children with the part's pose; every cube face gives four
     * vertices to the consumer (colour only, nothing is painted).
     */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // packedLight and packedOverlay are passed down to children but never reach a vertex in
        // this stub, while Minecraft writes them, with texture coordinates and a face normal, into
        // every vertex.
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.m_85836_();
        poseStack.m_252880_(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || yRot != 0f || zRot != 0f) poseStack.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1f || yScale != 1f || zScale != 1f) poseStack.m_85841_(xScale, yScale, zScale);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        for (Cube cube : cubes) cube.emit(matrix, consumer, red, green, blue, alpha);
        for (ModelPart child : children.values()) child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    /** A box, already grown by its deformation, in the part's own space (sixteenths of a block). */
    public static final class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;
        public final int texU;
        public final int texV;
        public final boolean mirror;

        public Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int texU, int texV, boolean mirror) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
            this.texU = texU;
            this.texV = texV;
            this.mirror = mirror;
        }

        /** Six faces, four corners each (corner index bits: x, y, z = max). */
        private static final int[][] FACES = {
            {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}
        };

        /**
         * Corners here get no texture coordinates, whereas Minecraft gives each face UVs taken
         * from the cube's texture offset and mirror flag.
         */
        void emit(Matrix4f matrix, VertexConsumer consumer, float red, float green, float blue, float alpha) {
            for (int[] face : FACES) {
                for (int corner : face) {
                    float cx = (corner & 1) != 0 ? maxX : minX;
                    float cy = (corner & 2) != 0 ? maxY : minY;
                    float cz = (corner & 4) != 0 ? maxZ : minZ;
                    consumer.m_252986_(matrix, cx / 16f, cy / 16f, cz / 16f).m_85950_(red, green, blue, alpha).m_5752_();
                }
            }
        }
    }
}
