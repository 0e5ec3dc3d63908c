// Stand-in for Minecraft 1.20.1: a shader uniform; it keeps the value set.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    private final String name;
    private float value;

    public AbstractUniform(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** set(float) */
    public void m_5985_(float v) {
        // The real AbstractUniform ignores this; only its Uniform subclass stores values.
        value = v;
    }

    public float get() {
        return value;
    }
}
