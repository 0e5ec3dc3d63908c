package net.renverix.kira.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists the mapping between mob entity UUID strings and their assigned death-note names.
 */
public class KiraMobNameData extends SavedData {

    private static final String DATA_KEY = "kira_mob_names";

    private final Map<String, String> names = new HashMap<>();

    // ── Serialisation ─────────────────────────────────────────────────────

    public static KiraMobNameData load(CompoundTag tag) {
        KiraMobNameData data = new KiraMobNameData();
        CompoundTag inner = tag.m_128469_("names");
        for (String uuid : inner.m_128431_()) {
            // Each key is an entity UUID and its string value is the assigned name.
            data.names.put(uuid, inner.m_128461_(uuid));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag inner = new CompoundTag();
        // Writes each entity UUID as a key with its name as a string value.
        names.forEach(inner::m_128359_);
        tag.m_128365_("names", inner);
        return tag;
    }

    public static KiraMobNameData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(KiraMobNameData::load, KiraMobNameData::new, DATA_KEY);
    }

    // ── API ───────────────────────────────────────────────────────────────

    /** Returns the entity's currently assigned death-note name, or null if none. */
    public String getName(String entityUUID) {
        return names.get(entityUUID);
    }

    public boolean hasName(String entityUUID) {
        return names.containsKey(entityUUID);
    }

    /** Assigns a death-note name to the given entity, overwriting any previous one. */
    public void assign(String entityUUID, String name) {
        names.put(entityUUID, name);
        m_77762_();
    }

    /** Removes the assigned name from an entity or villager. */
    public void remove(String entityUUID) {
        // Marks dirty only if a name was actually removed.
        if (names.remove(entityUUID) != null) m_77762_();
    }

    /** Returns the UUID of the entity currently named {@code name}, or null if none. */
    public String getUUIDByName(String name) {
        // Linear scan that returns the first exact, case-sensitive match; if two entities share a
        // name, which one is returned depends on HashMap order.
        for (Map.Entry<String, String> e : names.entrySet()) {
            if (e.getValue().equals(name)) return e.getKey();
        }
        return null;
    }

    /** Returns an unmodifiable view of all name-entity associations. */
    public Map<String, String> all() {
        return Collections.unmodifiableMap(names);
    }
}
