// Stand-in for Minecraft 1.20.1: a registry entry's value together with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> extends java.util.function.Supplier<T> {
    /** value */
    T m_203334_();

    /** Forge: the value */
    @Override
    default T get() {
        return m_203334_();
    }

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }
    }
}
