package net.renverix.kira.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side registry of active alliances between Kira players.
 *
 * KEY: ally UUID (Shinigami or Second Kira) → stores who their leader is.
 *
 * Also stores pending alliance offers, each with an expiry tick so the
 * server tick can expire stale offers.
 */
public class KiraAllianceData extends SavedData {
    private static final String DATA_KEY = "kira_alliance_data";

    /** Offer expires if not accepted/denied within this many server ticks (30 seconds). */
    public static final int OFFER_EXPIRY_TICKS = 600;

    // ── Inner classes ─────────────────────────────────────────────────────

    public static class AllyRecord {
        /** UUID of the Kira who owns this alliance. */
        public String leaderUUID;
        /** true = Shinigami ally, false = Second Kira ally. */
        public boolean isSupporter;

        public AllyRecord(String leaderUUID, boolean isSupporter) {
            this.leaderUUID  = leaderUUID;
            this.isSupporter = isSupporter;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("leaderUUID", leaderUUID);
            tag.m_128379_("isSupporter", isSupporter);
            return tag;
        }

        public static AllyRecord load(CompoundTag tag) {
            return new AllyRecord(tag.m_128461_("leaderUUID"), tag.m_128471_("isSupporter"));
        }
    }

    public static class PendingOffer {
        /**
         * The fields are public and mutable; their values are written as-is by save().
         */
        public String  proposerUUID;   // Kira who sent the offer
        public String  targetUUID;     // Player who hasn't responded
        public boolean isSupporter;    // Shinigami or Second Kira offer
        public long    expiresAtTick;  // server tick when this offer expires

        public PendingOffer(String proposerUUID, String targetUUID, boolean isSupporter, long expiresAtTick) {
            this.proposerUUID  = proposerUUID;
            this.targetUUID    = targetUUID;
            this.isSupporter   = isSupporter;
            this.expiresAtTick = expiresAtTick;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("proposerUUID",  proposerUUID);
            tag.m_128359_("targetUUID",    targetUUID);
            tag.m_128379_("isSupporter",   isSupporter);
            tag.m_128356_("expiresAtTick", expiresAtTick);
            return tag;
        }

        public static PendingOffer load(CompoundTag tag) {
            return new PendingOffer(
                tag.m_128461_("proposerUUID"),
                tag.m_128461_("targetUUID"),
                tag.m_128471_("isSupporter"),
                tag.m_128454_("expiresAtTick")
            );
        }
    }

    // ── Fields ────────────────────────────────────────────────────────────

    /** Ally UUID → AllyRecord */
    private final Map<String, AllyRecord> allies = new HashMap<>();

    /** All currently pending offers (each target can have at most one). */
    private final List<PendingOffer> offers = new ArrayList<>();

    // ── Serialisation ─────────────────────────────────────────────────────

    public static KiraAllianceData load(CompoundTag tag) {
        KiraAllianceData data = new KiraAllianceData();
        CompoundTag alliesTag = tag.m_128469_("allies");
        for (String uuid : alliesTag.m_128431_()) {
            data.allies.put(uuid, AllyRecord.load(alliesTag.m_128469_(uuid)));
        }
        // Type 10 reads only compound entries, which makes the cast below hold.
        ListTag offerList = tag.m_128437_("offers", 10);
        for (Tag t : offerList) {
            data.offers.add(PendingOffer.load((CompoundTag) t));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag alliesTag = new CompoundTag();
        allies.forEach((uuid, rec) -> alliesTag.m_128365_(uuid, rec.save()));
        tag.m_128365_("allies", alliesTag);

        ListTag offerList = new ListTag();
        offers.forEach(o -> offerList.add(o.save()));
        tag.m_128365_("offers", offerList);

        return tag;
    }

    public static KiraAllianceData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(KiraAllianceData::load, KiraAllianceData::new, DATA_KEY);
    }

    // ── Ally API ──────────────────────────────────────────────────────────

    public void addAlly(String allyUUID, String leaderUUID, boolean isSupporter) {
        // Keyed by ally, so each ally has at most one leader; a second add replaces the first.
        allies.put(allyUUID, new AllyRecord(leaderUUID, isSupporter));
        m_77762_();
    }

    public void removeAlly(String allyUUID) {
        allies.remove(allyUUID);
        m_77762_();
    }

    /**
     * Supporter and Second Kira are exclusive for a given UUID because one record holds a single
     * flag.
     */
    public boolean isAlly(String uuid) {
        return allies.containsKey(uuid);
    }

    public boolean isSupporter(String uuid) {
        AllyRecord r = allies.get(uuid);
        return r != null && r.isSupporter;
    }

    public boolean isSecondKira(String uuid) {
        AllyRecord r = allies.get(uuid);
        return r != null && !r.isSupporter;
    }

    /** Returns null if uuid is not an ally. */
    public AllyRecord getAlly(String uuid) { return allies.get(uuid); }

    /** Returns all ally UUIDs for a given leader. */
    public List<String> getAlliesOf(String leaderUUID) {
        List<String> result = new ArrayList<>();
        // Linear scan over every alliance; the order of the result follows HashMap iteration.
        allies.forEach((uuid, rec) -> { if (rec.leaderUUID.equals(leaderUUID)) result.add(uuid); });
        return result;
    }

    public Map<String, AllyRecord> allAllies() { return Collections.unmodifiableMap(allies); }

    // ── Offer API ─────────────────────────────────────────────────────────

    public void addOffer(PendingOffer offer) {
        // Remove any existing offer for the same target.
        offers.removeIf(o -> o.targetUUID.equals(offer.targetUUID));
        // Removing first keeps at most one offer per target, which getOfferFor relies on.
        offers.add(offer);
        m_77762_();
    }

    public PendingOffer getOfferFor(String targetUUID) {
        return offers.stream()
                .filter(o -> o.targetUUID.equals(targetUUID))
                .findFirst().orElse(null);
    }

    public void removeOfferFor(String targetUUID) {
        // Dirty only when something was removed, so calls for a target with no offer don't trigger
        // a save.
        if (offers.removeIf(o -> o.targetUUID.equals(targetUUID))) m_77762_();
    }

    /**
     * Removes expired offers. Returns the number of offers expired.
     */
    public int pruneExpiredOffers(long currentTick) {
        int before = offers.size();
        // Strictly less than: an offer is still valid on its expiry tick and is removed from the
        // next tick on.
        offers.removeIf(o -> o.expiresAtTick < currentTick);
        // Compares sizes so that a prune with nothing expired does not mark the data dirty.
        if (offers.size() != before) m_77762_();
        return before - offers.size();
    }
}
