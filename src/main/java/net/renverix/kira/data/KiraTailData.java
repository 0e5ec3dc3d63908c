package net.renverix.kira.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Holds all tail-related state:
 *
 *  1. TAILS    – For each Investigator (by UUID), the set of Suspect UUIDs they are tailing.
 *               Max 3 active tails per investigator. Saved.
 *
 *  2. TAPS     – Each entry records which Investigator placed a KiraWireTapEntity at which world position
 *               and dimension, identified by the KiraWireTapEntity's UUID. Saved.
 *
 *  3. PINGS    – Pending location pings delivered after 30-90 seconds.
 *               Each entry has a target UUID (who to send it to), a message string, and a
 *               deliver-at game tick. Saved.
 *
 *  4. LASTBIOMES – Per-suspect: the last recorded biome name. Not saved.
 *
 *  5. MEETINGS – Set of "suspectUUID:otherUUID" pairs currently inside a meeting
 *               range. Not saved.
 */
public class KiraTailData extends SavedData {

    private static final String DATA_KEY = "kira_tail_data";

    public static final int MAX_TAILS = 3;

    // ── Data classes ─────────────────────────────────────────────────────────

    public static class TapRecord {
        public String ownerUUID;
        public String entityUUID;
        public double x, y, z;
        public String dimension;

        public TapRecord(String ownerUUID, String entityUUID, double x, double y, double z, String dimension) {
            this.ownerUUID  = ownerUUID;
            this.entityUUID = entityUUID;
            this.x = x; this.y = y; this.z = z;
            this.dimension  = dimension;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("ownerUUID",  ownerUUID);
            tag.m_128359_("entityUUID", entityUUID);
            tag.m_128347_("x", x);
            tag.m_128347_("y", y);
            tag.m_128347_("z", z);
            tag.m_128359_("dimension", dimension);
            return tag;
        }

        public static TapRecord load(CompoundTag tag) {
            return new TapRecord(
                    tag.m_128461_("ownerUUID"),
                    tag.m_128461_("entityUUID"),
                    tag.m_128459_("x"),
                    tag.m_128459_("y"),
                    tag.m_128459_("z"),
                    tag.m_128461_("dimension")
            );
        }
    }

    public static class PendingPing {
        public String investigatorUUID;  // who the ping is for
        public String message;           // notification text
        public long   deliverAtTick;

        public PendingPing(String investigatorUUID, String message, long deliverAtTick) {
            this.investigatorUUID = investigatorUUID;
            this.message          = message;
            this.deliverAtTick    = deliverAtTick;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("investigatorUUID", investigatorUUID);
            tag.m_128359_("message",          message);
            tag.m_128356_("deliverAtTick",    deliverAtTick);
            return tag;
        }

        public static PendingPing load(CompoundTag tag) {
            return new PendingPing(
                    tag.m_128461_("investigatorUUID"),
                    tag.m_128461_("message"),
                    tag.m_128454_("deliverAtTick")
            );
        }
    }

    // ── Fields ───────────────────────────────────────────────────────────────

    /** investigatorUUID → set of suspect UUIDs being tailed */
    private final Map<String, Set<String>> tails = new HashMap<>();
    /** entityUUID (KiraWireTapEntity UUID) → TapRecord */
    private final Map<String, TapRecord> taps = new HashMap<>();
    /** Ordered list of pending location pings */
    private final List<PendingPing> pings = new ArrayList<>();
    /** suspectUUID → last recorded biome */
    private final Map<String, String> lastBiomes = new HashMap<>();
    /** "suspectUUID:otherUUID" pairs currently in a meeting */
    private final Set<String> activeMeetings = new HashSet<>();

    // ── Serialisation ────────────────────────────────────────────────────────

    public static KiraTailData load(CompoundTag tag) {
        KiraTailData data = new KiraTailData();

        // Tails
        CompoundTag tailsTag = tag.m_128469_("tails");
        // lastBiomes and activeMeetings are not read here, so they start empty after every load.
        for (String inv : tailsTag.m_128431_()) {
            Set<String> suspects = new HashSet<>();
            // Type id 8 selects string elements; entries of another type are not read into the
            // list.
            ListTag list = tailsTag.m_128437_(inv, 8); // 8 = String
            for (Tag t : list) {
                suspects.add(t.m_7916_());
            }
            data.tails.put(inv, suspects);
        }

        // Taps
        CompoundTag tapsTag = tag.m_128469_("taps");
        for (String entityUUID : tapsTag.m_128431_()) {
            data.taps.put(entityUUID, TapRecord.load(tapsTag.m_128469_(entityUUID)));
        }

        // Pending pings
        ListTag pingList = tag.m_128437_("pings", 10); // 10 = Compound
        for (Tag t : pingList) {
            data.pings.add(PendingPing.load((CompoundTag) t));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Tails
        CompoundTag tailsTag = new CompoundTag();
        tails.forEach((inv, suspects) -> {
            ListTag list = new ListTag();
            suspects.forEach(s -> list.add(StringTag.m_129297_(s)));
            tailsTag.m_128365_(inv, list);
        });
        tag.m_128365_("tails", tailsTag);

        // Taps
        CompoundTag tapsTag = new CompoundTag();
        taps.forEach((uuid, rec) -> tapsTag.m_128365_(uuid, rec.save()));
        tag.m_128365_("taps", tapsTag);

        // Pending pings
        ListTag pingList = new ListTag();
        pings.forEach(p -> pingList.add(p.save()));
        tag.m_128365_("pings", pingList);

        return tag;
    }

    // ── Static accessor ──────────────────────────────────────────────────────

    public static KiraTailData get(ServerLevel overworld) {
        // Loads the stored data under DATA_KEY, or creates an empty instance when none exists yet.
        return overworld.m_8895_().m_164861_(
                KiraTailData::load,
                KiraTailData::new,
                DATA_KEY
        );
    }

    // ── Tail API ─────────────────────────────────────────────────────────────

    /** Returns false if the investigator already has MAX_TAILS tails. */
    public boolean addTail(String investigatorUUID, String suspectUUID) {
        // The empty set is created even when the add is refused, so a lookup leaves an entry
        // behind for this investigator.
        Set<String> set = tails.computeIfAbsent(investigatorUUID, k -> new HashSet<>());
        // The limit is checked before adding, so re-adding a suspect already tailed at the cap
        // returns false even though the set would not grow.
        if (set.size() >= MAX_TAILS) return false;
        // Adding a suspect already in the set still returns true and marks the data dirty.
        set.add(suspectUUID);
        m_77762_();
        return true;
    }

    public boolean removeTail(String investigatorUUID, String suspectUUID) {
        Set<String> set = tails.get(investigatorUUID);
        if (set == null) return false;
        // An emptied set stays in the map; it is still written out on save as an empty list.
        boolean removed = set.remove(suspectUUID);
        if (removed) m_77762_();
        return removed;
    }

    public boolean isTailing(String investigatorUUID, String suspectUUID) {
        Set<String> set = tails.get(investigatorUUID);
        return set != null && set.contains(suspectUUID);
    }

    /**
     * Read-only view of the live set, so callers see later changes but cannot edit it.
     */
    public Set<String> getTails(String investigatorUUID) {
        return Collections.unmodifiableSet(
                tails.getOrDefault(investigatorUUID, Collections.emptySet()));
    }

    /** Returns a list of investigator UUIDs who are tailing this suspect. */
    public List<String> getInvestigatorsTailing(String suspectUUID) {
        // Scans every investigator, so the cost grows with the number of investigators, not with
        // the tails on this suspect.
        List<String> result = new ArrayList<>();
        tails.forEach((inv, suspects) -> {
            if (suspects.contains(suspectUUID)) result.add(inv);
        });
        return result;
    }

    public int tailCount(String investigatorUUID) {
        return tails.getOrDefault(investigatorUUID, Collections.emptySet()).size();
    }

    // ── Tap API ──────────────────────────────────────────────────────────────

    public void addTap(TapRecord tap) {
        taps.put(tap.entityUUID, tap);
        m_77762_();
    }

    public void removeTap(String entityUUID) {
        // Marks dirty even when no tap had this UUID.
        taps.remove(entityUUID);
        m_77762_();
    }

    public TapRecord getTap(String entityUUID) {
        return taps.get(entityUUID);
    }

    public Collection<TapRecord> allTaps() {
        return Collections.unmodifiableCollection(taps.values());
    }

    /** Returns all taps currently owned by this investigator. */
    public List<TapRecord> getTapsOwnedBy(String ownerUUID) {
        List<TapRecord> result = new ArrayList<>();
        taps.values().stream()
                .filter(t -> t.ownerUUID.equals(ownerUUID))
                .forEach(result::add);
        return result;
    }

    // ── Ping API ─────────────────────────────────────────────────────────────

    /** Queue a delayed ping for an investigator. Delay is in ticks (as a random 30–90 s). */
    public void addPing(String investigatorUUID, String message, long currentTick) {
        // 600 to just under 1800 ticks at 20 ticks per second, so a ping made at tick 1000 lands
        // somewhere in 1600..2799.
        long randomDelay = 600L + (long)(Math.random() * 1200.0); // 30–90 s in ticks
        pings.add(new PendingPing(investigatorUUID, message, currentTick + randomDelay));
        m_77762_();
    }

    /**
     * Returns and removes all pings that are due at or before {@code currentTick}.
     */
    public List<PendingPing> drainDuePings(long currentTick) {
        List<PendingPing> due = new ArrayList<>();
        // Collecting inside removeIf keeps the due list in queue order and avoids a second pass;
        // pings not yet due stay in place.
        pings.removeIf(p -> {
            if (p.deliverAtTick <= currentTick) {
                due.add(p);
                return true;
            }
            return false;
        });
        // Only marks dirty when something was removed, so an idle tick does not force a save.
        if (!due.isEmpty()) m_77762_();
        return due;
    }

    // ── Biome change tracking ────────────────────────────────────────────────

    public String getLastBiome(String suspectUUID) {
        return lastBiomes.get(suspectUUID);
    }

    public void setLastBiome(String suspectUUID, String biome) {
        lastBiomes.put(suspectUUID, biome);
    }

    // ── Meeting tracking ─────────────────────────────────────────────────────

    public boolean isActiveMeeting(String pairKey) {
        return activeMeetings.contains(pairKey);
    }

    public void setActiveMeeting(String pairKey, boolean active) {
        if (active) activeMeetings.add(pairKey);
        else        activeMeetings.remove(pairKey);
    }

    /**
     * Clean up stale active-meeting entries for a suspect when the other player is gone
     * or has left the meeting range.
     */
    public void cleanMeetings(ServerPlayer suspect, List<ServerPlayer> allPlayers,
                               double meetingDistSq, String suspectUUID) {
        // Keys are "suspectUUID:otherUUID"; only entries that start with this suspect are touched.
        activeMeetings.removeIf(key -> {
            if (!key.startsWith(suspectUUID + ":")) return false;
            // Everything after the first separator following the suspect UUID is taken as the
            // other player's UUID.
            String otherUUID = key.substring(suspectUUID.length() + 1);
            return allPlayers.stream()
                    .filter(p -> p.m_20149_().equals(otherUUID))
                    .findFirst()
                    .map(p -> suspect.m_20280_(p) > meetingDistSq)
                    .orElse(true);
        });
    }
}
