// Stand-in for Minecraft 1.20.1: the whole unbaked part tree of a model.
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.m_171419_(0f, 0f, 0f));

    /** getRoot */
    public PartDefinition m_171576_() {
        return root;
    }
}
