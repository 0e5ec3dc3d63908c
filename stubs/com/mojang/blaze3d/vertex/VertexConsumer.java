// Stand-in for Minecraft 1.20.1: something vertices are written into.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** vertex: starts a vertex at (x, y, z) seen through the given matrix */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** color */
    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    /** endVertex */
    void m_5752_();
}
