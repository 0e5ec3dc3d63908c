// Stand-in for Minecraft 1.20.1: takes vertices and draws nothing; counts them since the last begin.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private int vertexCount;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertexCount = 0;
    }

    /** vertex */
    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        // Position and colour are dropped; only endVertex calls are counted.
        return this;
    }

    /** color */
    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    /** endVertex */
    @Override
    public void m_5752_() {
        vertexCount++;
    }

    /** Vertices ended since the last begin. */
    public int vertexCount() {
        return vertexCount;
    }

}
