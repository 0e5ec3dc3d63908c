// Stand-in for Minecraft 1.20.1: one box as declared in a CubeListBuilder, before baking.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(float originX, float originY, float originZ, float width, float height, float depth,
        CubeDeformation grow, int texU, int texV, boolean mirror) {

    ModelPart.Cube bake() {
        return new ModelPart.Cube(originX - grow.growX, originY - grow.growY, originZ - grow.growZ,
                originX + width + grow.growX, originY + height + grow.growY, originZ + depth + grow.growZ,
                texU, texV, mirror);
    }
}
