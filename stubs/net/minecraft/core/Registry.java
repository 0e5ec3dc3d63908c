// Stand-in for Minecraft 1.20.1: a registry read by id or key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** get: null when absent */
    T m_7745_(ResourceLocation id);

    /** getHolderOrThrow */
    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
