package net.renverix.kira.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks Shinigami Eye ownership and eye offer state per player UUID.
 */
public class KiraEyeData extends SavedData {
    private static final String DATA_KEY = "kira_eye_data";

    public static class EyeRecord {
        /** Whether this player currently possesses the Shinigami Eyes mechanic. */
        public boolean hasEyes   = false;
        /** Whether the player's eyes are currently switched on. */
        public boolean eyesActive = false;
        /** Whether the eye offer was made (regardless of acceptance). */
        public boolean offerMade = false;
        /** Whether the player denied the offer. */
        public boolean offerDenied = false;

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128379_("hasEyes",     hasEyes);
            tag.m_128379_("eyesActive",  eyesActive);
            tag.m_128379_("offerMade",   offerMade);
            tag.m_128379_("offerDenied", offerDenied);
            // Every flag is written even when false, so a load restores exactly this state.
            return tag;
        }

        public static EyeRecord load(CompoundTag tag) {
            EyeRecord r = new EyeRecord();
            r.hasEyes     = tag.m_128471_("hasEyes");
            r.eyesActive  = tag.m_128471_("eyesActive");
            r.offerMade   = tag.m_128471_("offerMade");
            r.offerDenied = tag.m_128471_("offerDenied");
            return r;
        }
    }

    private final Map<String, EyeRecord> records = new HashMap<>();

    public static KiraEyeData load(CompoundTag tag) {
        KiraEyeData data = new KiraEyeData();
        CompoundTag inner = tag.m_128469_("records");
        for (String uuid : inner.m_128431_()) {
            data.records.put(uuid, EyeRecord.load(inner.m_128469_(uuid)));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag inner = new CompoundTag();
        records.forEach((uuid, rec) -> inner.m_128365_(uuid, rec.save()));
        tag.m_128365_("records", inner);
        return tag;
    }

    public static KiraEyeData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(KiraEyeData::load, KiraEyeData::new, DATA_KEY);
    }

    public EyeRecord getOrCreate(String uuid) {
        // Creates a record without marking the data dirty; callers that change it must mark it
        // dirty themselves.
        return records.computeIfAbsent(uuid, k -> new EyeRecord());
    }

    /**
     * May return null, unlike getOrCreate, and never adds a record.
     */
    public EyeRecord get(String uuid) { return records.get(uuid); }

    /** Returns true if the player currently has the Shinigami Eyes. */
    public boolean hasEyes(String uuid) {
        EyeRecord r = records.get(uuid);
        return r != null && r.hasEyes;
    }

    /** Returns true if the player has the Shinigami Eyes and they are switched on. */
    public boolean eyesActive(String uuid) {
        EyeRecord r = records.get(uuid);
        // Requires hasEyes too, so an active flag left over after losing the eyes reads as false.
        return r != null && r.hasEyes && r.eyesActive;
    }

    public Set<String> allEyeHolders() {
        Set<String> set = new HashSet<>();
        // Returns a new set each call; changing it does not affect the stored records.
        records.forEach((uuid, rec) -> { if (rec.hasEyes) set.add(uuid); });
        return set;
    }

    public Map<String, EyeRecord> all() { return Collections.unmodifiableMap(records); }
}
