// Stand-in for Minecraft 1.20.1: one unbaked part: its cubes, pose and named children.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    /** addOrReplaceChild */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose);
        // Replacing an existing name drops the old child's own children in this stub, while
        // Minecraft copies them onto the new child.
        children.put(name, child);
        return child;
    }

    public Map<String, PartDefinition> children() {
        return children;
    }

    public PartPose pose() {
        return pose;
    }

    /** Builds the ModelPart tree, each part starting in (and resetting to) its declared pose. */
    public ModelPart bake(int textureWidth, int textureHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(cubes.stream().map(CubeDefinition::bake).toList(), baked);
        part.setInitialPose(pose);
        return part;
    }
}
