// Stand-in for Minecraft 1.20.1: hands out a vertex consumer per render type; BufferSource records the draws.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);

    /**
     * Records instead of painting: each getBuffer starts a draw of that render type, and the
     * vertices ended into its consumer are counted. A draw counts once it has a vertex.
     */
    class BufferSource implements MultiBufferSource {
        private final List<Draw> draws = new ArrayList<>();

        public BufferSource() {
        }

        /** getBuffer */
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            // Each call starts a new draw; the real source reuses one buffer per render type until
            // endBatch.
            Draw draw = new Draw(renderType);
            draws.add(draw);
            return draw.consumer;
        }

        /** endBatch: nothing is pending */
        public void m_109911_() {}

        /** The draws with at least one vertex, oldest first. */
        public List<Draw> draws() {
            List<Draw> drawn = new ArrayList<>();
            for (Draw d : draws) if (d.vertexCount() > 0) drawn.add(d);
            return drawn;
        }

        /** Number of draws (with at least one vertex) since the last clear. */
        public int drawCount() {
            return draws().size();
        }

        /** Forgets the recorded draws, e.g. at the start of a frame. */
        public void clear() {
            draws.clear();
        }

        public static final class Draw {
            private final RenderType renderType;
            private final BufferBuilder consumer = new BufferBuilder();

            Draw(RenderType renderType) {
                this.renderType = renderType;
            }

            public RenderType renderType() {
                return renderType;
            }

            public int vertexCount() {
                return consumer.vertexCount();
            }

            @Override
            public String toString() {
                return renderType + " x" + vertexCount() + " vertices";
            }
        }
    }
}
