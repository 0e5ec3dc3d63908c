// Stand-in for Minecraft 1.20.1: a named vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        /**
         * Only QUADS; the real enum has more modes.
         */
        QUADS
    }
}
