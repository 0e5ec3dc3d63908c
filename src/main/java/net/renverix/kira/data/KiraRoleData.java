package net.renverix.kira.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent in-game roles (L, Near, Mello) and per-suspect intel,
 * keyed by player UUID.
 */
public class KiraRoleData extends SavedData {

    /**
     * Storage name used by get(); renaming it orphans saved roles and suspects.
     */
    private static final String DATA_KEY = "kira_role_data";

    public enum Role {
        NONE, INVESTIGATOR, NEAR, MELLO, UNKNOWN;

        /** Parse a stored/typed string, also accepting "L" for INVESTIGATOR. */
        public static Role fromString(String s) {
            // Null and unparseable input give UNKNOWN, while a stored "UNKNOWN" gives NONE.
            if (s == null) return UNKNOWN;
            // "L" is checked before valueOf because it is not an enum constant name.
            if (s.equalsIgnoreCase("L")) return INVESTIGATOR; // display name
            try {
                Role r = Role.valueOf(s.toUpperCase());
                // Maps a stored UNKNOWN to NONE so a loaded role never keeps the UNKNOWN value.
                return r == UNKNOWN ? NONE : r;
            } catch (Exception e) {
                return UNKNOWN;
            }
        }

        /** Human-facing name. */
        public String displayName() {
            return switch (this) {
                case INVESTIGATOR -> "L";
                case NEAR -> "Near";
                case MELLO -> "Mello";
                case NONE -> "None";
                // Only UNKNOWN reaches here, showing its raw constant name.
                default -> this.name();
            };
        }
    }

    public static class SuspectRecord {
        /**
         * Kept within 0 to 10 by setSuspicionLevel; load does not re-clamp.
         */
        public int suspicionLevel = 0;   // 0-10
        public String notes = "";
        public boolean clearedByL = false;    // suspicion cleared by L (investigator)
        public boolean clearedByNear = false; // suspicion cleared by Near
        /** Fully exonerated — True if either L or Near cleared them. */
        public boolean isCleared() { return clearedByL || clearedByNear; }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("suspicionLevel", suspicionLevel);
            tag.m_128359_("notes", notes);
            tag.m_128379_("clearedByL", clearedByL);
            tag.m_128379_("clearedByNear", clearedByNear);
            return tag;
        }

        public static SuspectRecord load(CompoundTag tag) {
            SuspectRecord r = new SuspectRecord();
            r.suspicionLevel = tag.m_128451_("suspicionLevel");
            r.notes = tag.m_128461_("notes");
            r.clearedByL = tag.m_128471_("clearedByL");
            r.clearedByNear = tag.m_128471_("clearedByNear");
            // Legacy migration: old single "cleared" flag maps to clearedByL.
            if (!r.clearedByL && !r.clearedByNear && tag.m_128471_("cleared")) {
                r.clearedByL = true;
            }
            return r;
        }
    }

    private final Map<String, Role> roles = new HashMap<>();
    private final Map<String, SuspectRecord> suspects = new HashMap<>();
    // Mello wire map: mello UUID → UUID of the suspect that Mello is wiring
    private final Map<String, String> melloWires = new HashMap<>();

    // ── Load / Save ──────────────────────────────────────────────────────────

    public static KiraRoleData load(CompoundTag tag) {
        KiraRoleData data = new KiraRoleData();
        CompoundTag rolesTag = tag.m_128469_("roles");
        for (String uuid : rolesTag.m_128431_()) {
            // Roles are saved by name(), so an unreadable entry loads as UNKNOWN and is then
            // treated like none of the named roles.
            data.roles.put(uuid, Role.fromString(rolesTag.m_128461_(uuid)));
        }
        CompoundTag suspectsTag = tag.m_128469_("suspects");
        for (String uuid : suspectsTag.m_128431_()) {
            data.suspects.put(uuid, SuspectRecord.load(suspectsTag.m_128469_(uuid)));
        }
        CompoundTag wiresTag = tag.m_128469_("melloWires");
        for (String uuid : wiresTag.m_128431_()) {
            data.melloWires.put(uuid, wiresTag.m_128461_(uuid));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag rolesTag = new CompoundTag();
        roles.forEach((uuid, role) -> rolesTag.m_128359_(uuid, role.name()));
        tag.m_128365_("roles", rolesTag);

        CompoundTag suspectsTag = new CompoundTag();
        suspects.forEach((uuid, rec) -> suspectsTag.m_128365_(uuid, rec.save()));
        tag.m_128365_("suspects", suspectsTag);

        CompoundTag wiresTag = new CompoundTag();
        melloWires.forEach(wiresTag::m_128359_);
        tag.m_128365_("melloWires", wiresTag);

        return tag;
    }

    public static KiraRoleData get(ServerLevel overworld) {
        return overworld.m_8895_()
                .m_164861_(KiraRoleData::load, KiraRoleData::new, DATA_KEY);
    }

    // ── Role management ──────────────────────────────────────────────────────

    public Role getRole(String playerUUID) {
        return roles.getOrDefault(playerUUID, Role.NONE);
    }

    public void setRole(String playerUUID, Role role) {
        // NONE is never stored; removing the entry lets getRole fall back to NONE.
        if (role == Role.NONE) roles.remove(playerUUID);
        else roles.put(playerUUID, role);
        m_77762_();
    }

    public boolean isInvestigator(String playerUUID) {
        return getRole(playerUUID) == Role.INVESTIGATOR;
    }

    public boolean isNear(String playerUUID) {
        return getRole(playerUUID) == Role.NEAR;
    }

    public boolean isMello(String playerUUID) {
        return getRole(playerUUID) == Role.MELLO;
    }

    /** Returns true if this player holds the INVESTIGATOR role, or is the Near player acting as L while none exists. */
    public boolean isActingL(String playerUUID) {
        Role r = getRole(playerUUID);
        if (r == Role.INVESTIGATOR) return true;
        // Near counts as acting L only while no player at all holds INVESTIGATOR.
        if (r == Role.NEAR) return roles.values().stream().noneMatch(role -> role == Role.INVESTIGATOR);
        return false;
    }

    /** Returns true for L or Near. */
    public boolean isBoardMember(String playerUUID) {
        Role r = getRole(playerUUID);
        return r == Role.INVESTIGATOR || r == Role.NEAR;
    }

    /** Returns true for L, Near, or Mello. */
    public boolean isTaskForce(String playerUUID) {
        Role r = getRole(playerUUID);
        return r == Role.INVESTIGATOR || r == Role.NEAR || r == Role.MELLO;
    }

    /** All UUIDs holding a task force role (L, Near or Mello). */
    public java.util.List<String> getAllInvestigators() {
        java.util.List<String> list = new java.util.ArrayList<>();
        roles.forEach((uuid, role) -> {
            // Iteration order of the role map is unspecified, so list order is not stable.
            if (role == Role.INVESTIGATOR || role == Role.NEAR || role == Role.MELLO) list.add(uuid);
        });
        return list;
    }

    /** Returns the UUID of the player with NEAR role, or null if none assigned. */
    public String getNearUUID() {
        // If several players hold NEAR, which one is returned depends on map iteration order.
        return roles.entrySet().stream()
                .filter(e -> e.getValue() == Role.NEAR)
                .map(java.util.Map.Entry::getKey)
                .findFirst().orElse(null);
    }

    // ── Suspect intel ────────────────────────────────────────────────────────

    public SuspectRecord getOrCreateSuspect(String playerUUID) {
        // Creates the record without marking dirty; the setters below mark it.
        return suspects.computeIfAbsent(playerUUID, k -> new SuspectRecord());
    }

    public SuspectRecord getSuspect(String playerUUID) {
        return suspects.get(playerUUID);
    }

    /** Suspected — has suspicion level > 0 and not fully cleared. */
    public boolean isSuspected(String playerUUID) {
        SuspectRecord r = suspects.get(playerUUID);
        // A record with level 0 is not suspected even if uncleared.
        return r != null && r.suspicionLevel > 0 && !r.isCleared();
    }

    /** Fully cleared by either L or Near. */
    public boolean isCleared(String playerUUID) {
        SuspectRecord r = suspects.get(playerUUID);
        return r != null && r.isCleared();
    }

    public boolean isClearedByL(String playerUUID) {
        SuspectRecord r = suspects.get(playerUUID);
        return r != null && r.clearedByL;
    }

    public boolean isClearedByNear(String playerUUID) {
        SuspectRecord r = suspects.get(playerUUID);
        return r != null && r.clearedByNear;
    }

    public void setSuspicionLevel(String playerUUID, int level) {
        SuspectRecord r = getOrCreateSuspect(playerUUID);
        // Clamps to 0..10; for example 15 is stored as 10 and -3 as 0.
        r.suspicionLevel = Math.max(0, Math.min(10, level));
        // Any positive level wipes both clears, so a cleared suspect becomes suspected again.
        if (r.suspicionLevel > 0) { r.clearedByL = false; r.clearedByNear = false; } // re-suspicion resets both
        m_77762_();
    }

    public void setNotes(String playerUUID, String notes) {
        getOrCreateSuspect(playerUUID).notes = notes;
        m_77762_();
    }

    /**
     * Clear a suspect on behalf of L or Near.
     * Returns false if the other rank has already cleared them, true otherwise.
     * Other roles change nothing but still return true.
     */
    public boolean clearSuspect(String playerUUID, Role clearer) {
        SuspectRecord r = getOrCreateSuspect(playerUUID);
        if (clearer == Role.INVESTIGATOR) {
            // Only one rank can hold a clear; L cannot clear a suspect Near already cleared.
            if (r.clearedByNear) return false; // already cleared by Near
            r.clearedByL   = true;
            r.suspicionLevel = 0;
        } else if (clearer == Role.NEAR) {
            if (r.clearedByL) return false; // already cleared by L
            r.clearedByNear = true;
            r.suspicionLevel = 0;
        }
        // Also runs for other roles, which may create an empty record via getOrCreateSuspect and
        // mark it dirty.
        m_77762_();
        return true;
    }

    public void resetSuspect(String playerUUID) {
        SuspectRecord r = getOrCreateSuspect(playerUUID);
        r.clearedByL = false;
        r.clearedByNear = false;
        r.suspicionLevel = 0;
        m_77762_();
    }

    /** Clears as L when cleared is true, otherwise resets the suspect. */
    public void setCleared(String playerUUID, boolean cleared) {
        // Goes through the L path, so this does nothing when Near has already cleared the suspect.
        if (cleared) clearSuspect(playerUUID, Role.INVESTIGATOR);
        else resetSuspect(playerUUID);
    }

    public java.util.Map<String, SuspectRecord> allSuspects() {
        return java.util.Collections.unmodifiableMap(suspects);
    }

    // ── Mello wire assignments ────────────────────────────────────────────────

    public void setMelloWire(String melloUUID, String suspectUUID) {
        // Null removes the wire, so a Mello wires at most one suspect at a time.
        if (suspectUUID == null) melloWires.remove(melloUUID);
        else melloWires.put(melloUUID, suspectUUID);
        m_77762_();
    }

    public String getMelloWire(String melloUUID) {
        return melloWires.get(melloUUID);
    }

    public java.util.Map<String, String> getAllMelloWires() {
        return java.util.Collections.unmodifiableMap(melloWires);
    }

    /** List of Mellos currently wired on a given suspect. */
    public java.util.List<String> getMellosWiring(String suspectUUID) {
        java.util.List<String> list = new java.util.ArrayList<>();
        // equals is called on the stored target, so a null suspectUUID matches nothing.
        melloWires.forEach((mello, target) -> { if (target.equals(suspectUUID)) list.add(mello); });
        return list;
    }
}
