// Stand-in for Forge: one registry, both as Forge's IForgeRegistry and as the game's Registry.
// Entries keep their insertion order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    public synchronized V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public V getValue(ResourceLocation id) {
        // An unknown id gives null in this stub, whereas Forge returns the default entry for
        // defaulted registries such as items, which default to air.
        return byId.get(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Collection<V> getValues() {
        return new ArrayList<>(byId.values());
    }

    public Map<ResourceLocation, V> entries() {
        return new LinkedHashMap<>(byId);
    }

    @Override
    public V m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public Holder.Reference<V> m_246971_(ResourceKey<V> entry) {
        V value = byId.get(entry.m_135782_());
        if (value == null) throw new IllegalStateException("Missing key in " + key.m_135782_() + ": " + entry.m_135782_());
        return new Holder.Reference<>(entry, value);
    }
}
