/*
 * Holds Death Note kills waiting for their trigger tick in one ordered list that is saved under
 * DATA_KEY as the "kills" list. Callers add entries, read them through all(), then pass the ones
 * they fired to removeProcessed. Each KillEntry writes every field, including unused optional
 * ones, so load needs no presence checks.
 */
package net.renverix.kira.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-persistent store for scheduled Death Note kills.
 */
public class KiraScheduledKillData extends SavedData {

    private static final String DATA_KEY = "kira_scheduled_kills";

    public static class KillEntry {
        public String writerUUID;  // UUID of the writer
        public String targetName;
        public String cause;
        public long   triggerTick; // game tick at which the kill should fire

        // Optional secondary entry for a chained death.
        public String secondaryName = "";
        public long   secondaryTick = 0L;
        // Optional fake cause and hidden death location.
        public String  fakeCause     = "";
        public boolean fakeLocation  = false;

        /**
         * Only the four required fields are set here; the optional chained-death and fake fields
         * keep their defaults until assigned.
         */
        public KillEntry(String writerUUID, String targetName, String cause, long triggerTick) {
            this.writerUUID  = writerUUID;
            this.targetName  = targetName;
            this.cause       = cause;
            this.triggerTick = triggerTick;
        }

        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("writerUUID",     writerUUID);
            t.m_128359_("targetName",     targetName);
            t.m_128359_("cause",          cause);
            t.m_128356_("triggerTick",    triggerTick);
            t.m_128359_("secondaryName",  secondaryName);
            t.m_128356_("secondaryTick",  secondaryTick);
            t.m_128359_("fakeCause",      fakeCause);
            t.m_128379_("fakeLocation",   fakeLocation);
            return t;
        }

        public static KillEntry load(CompoundTag t) {
            KillEntry e = new KillEntry(
                t.m_128461_("writerUUID"),
                t.m_128461_("targetName"),
                t.m_128461_("cause"),
                t.m_128454_("triggerTick")
            );
            e.secondaryName = t.m_128461_("secondaryName");
            e.secondaryTick = t.m_128454_("secondaryTick");
            e.fakeCause     = t.m_128461_("fakeCause");
            e.fakeLocation  = t.m_128471_("fakeLocation");
            return e;
        }
    }

    /**
     * Insertion order is kept, and save and load preserve it.
     */
    private final List<KillEntry> entries = new ArrayList<>();

    public void add(KillEntry entry) { entries.add(entry); m_77762_(); }

    /** Unmodifiable view of all entries. */
    public List<KillEntry> all() { return Collections.unmodifiableList(entries); }

    /** Remove the given entries (after firing). */
    public void removeProcessed(List<KillEntry> toRemove) {
        // KillEntry does not override equals, so removal matches by identity: pass the same
        // instances taken from all(), not rebuilt copies. An instance added twice is removed
        // twice.
        entries.removeAll(toRemove);
        // Called for any non-empty list, even if none of its entries were present.
        if (!toRemove.isEmpty()) m_77762_();
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    public static KiraScheduledKillData load(CompoundTag tag) {
        KiraScheduledKillData d = new KiraScheduledKillData();
        ListTag list = tag.m_128437_("kills", 10);
        // Rebuilds entries in stored order from the list elements.
        for (int i = 0; i < list.size(); i++) d.entries.add(KillEntry.load(list.m_128728_(i)));
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (KillEntry e : entries) list.add(e.save());
        tag.m_128365_("kills", list);
        return tag;
    }

    public static KiraScheduledKillData get(ServerLevel overworld) {
        return overworld.m_8895_()
                .m_164861_(KiraScheduledKillData::load, KiraScheduledKillData::new, DATA_KEY);
    }
}
