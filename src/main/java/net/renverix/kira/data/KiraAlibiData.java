package net.renverix.kira.data;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side ring buffer of location snapshots sampled every 600 ticks (30 s)
 * per player.  Each player keeps up to {@link #MAX_SNAPSHOTS} entries
 * (24 min rolling history).
 */
public class KiraAlibiData extends SavedData {
    private static final String DATA_KEY = "kira_alibi_data";

    /** Ticks between snapshots. */
    public static final int SNAPSHOT_INTERVAL = 600;

    /** Maximum snapshots stored per player (24 min rolling window). */
    public static final int MAX_SNAPSHOTS = 48;

    /** One location sample. */
    public static class Snapshot {
        public String dimension  = "";
        public int    blockX     = 0;
        public int    blockZ     = 0;
        public String biome      = "";
        /**
         * Absolute game tick, used for ordering; dayTime holds the time within the day.
         */
        public long   gameTick   = 0;
        public long   dayTime    = 0;

        /**
         * Buckets assume dayTime is within 0..23999; e.g. 12500 gives "afternoon" and anything at
         * or above 23000 gives "midnight".
         */
        public String timeOfDayLabel() {
            if (dayTime < 1000)  return "dawn";
            if (dayTime < 6000)  return "morning";
            if (dayTime < 12000) return "midday";
            if (dayTime < 13000) return "afternoon";
            if (dayTime < 18000) return "evening";
            if (dayTime < 23000) return "night";
            return "midnight";
        }

        /** Short display line: "[midday] plains (128, -64)" */
        public String toDisplayLine() {
            // The dimension text after the namespace is computed here, but the display line below
            // shows only the biome and coordinates.
            String dim = dimension.contains(":") ? dimension.split(":")[1] : dimension;
            dim = dim.replace("_", " ");
            return String.format("[%s] %s (%d, %d)", timeOfDayLabel(), biome, blockX, blockZ);
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("dim",    dimension);
            tag.m_128405_("bx",     blockX);
            tag.m_128405_("bz",     blockZ);
            tag.m_128359_("biome",  biome);
            tag.m_128356_("tick",   gameTick);
            tag.m_128356_("dayTime", dayTime);
            return tag;
        }

        public static Snapshot load(CompoundTag tag) {
            Snapshot s = new Snapshot();
            s.dimension = tag.m_128461_("dim");
            s.blockX    = tag.m_128451_("bx");
            s.blockZ    = tag.m_128451_("bz");
            s.biome     = tag.m_128461_("biome");
            s.gameTick  = tag.m_128454_("tick");
            s.dayTime   = tag.m_128454_("dayTime");
            return s;
        }
    }

    /** Ordered list of recent snapshots per player UUID (oldest first). */
    private final Map<String, Deque<Snapshot>> snapshots = new HashMap<>();

    public static KiraAlibiData load(CompoundTag tag) {
        KiraAlibiData data = new KiraAlibiData();
        CompoundTag all = tag.m_128469_("alibi");
        for (String uuid : all.m_128431_()) {
            // Type 10 selects compound tags, so entries of any other type are skipped when
            // reading.
            ListTag list = all.m_128437_(uuid, 10);
            Deque<Snapshot> deque = new ArrayDeque<>();
            for (int i = 0; i < list.size(); i++) {
                // Saved oldest first, so appending in order keeps the deque oldest-first.
                deque.addLast(Snapshot.load(list.m_128728_(i)));
            }
            data.snapshots.put(uuid, deque);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag all = new CompoundTag();
        snapshots.forEach((uuid, deque) -> {
            ListTag list = new ListTag();
            deque.forEach(s -> list.add(s.save()));
            all.m_128365_(uuid, list);
        });
        tag.m_128365_("alibi", all);
        return tag;
    }

    public static KiraAlibiData get(ServerLevel overworld) {
        // Stored on the overworld's data storage, so there is one shared instance per server.
        return overworld.m_8895_().m_164861_(KiraAlibiData::load, KiraAlibiData::new, DATA_KEY);
    }

    // ── Public API ────────────────────────────────────────────────────────

    /** Record a new snapshot for a player, pruning old entries. */
    public void addSnapshot(String playerUUID, Snapshot snapshot) {
        Deque<Snapshot> deque = snapshots.computeIfAbsent(playerUUID, k -> new ArrayDeque<>());
        // Newest goes last; pruning drops from the front, so at most 48 remain, e.g. the 49th add
        // evicts the oldest.
        deque.addLast(snapshot);
        // Prune to max
        while (deque.size() > MAX_SNAPSHOTS) {
            deque.pollFirst();
        }
        // Marks the data dirty so the change is written on the next save.
        m_77762_();
    }

    /**
     * Returns all stored snapshots for the given player, most-recent FIRST.
     * Returns an empty list if there are none.
     */
    public List<Snapshot> getSnapshots(String playerUUID) {
        Deque<Snapshot> deque = snapshots.get(playerUUID);
        if (deque == null || deque.isEmpty()) return Collections.emptyList();
        // Convert to list and reverse so most-recent is first
        List<Snapshot> list = new ArrayList<>(deque);
        // This is a copy, so reversing it leaves the stored oldest-first order unchanged.
        Collections.reverse(list);
        return list;
    }

    /** Remove all snapshots for a player. */
    public void clearPlayer(String playerUUID) {
        snapshots.remove(playerUUID);
        m_77762_();
    }

    public Set<String> getAllPlayerUUIDs() {
        // Read-only view; it reflects later additions or removals rather than a snapshot of the
        // keys.
        return Collections.unmodifiableSet(snapshots.keySet());
    }
}
