package net.renverix.kira.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks the "first owner" of each death note item (identified by UUID stored
 * in the ItemStack NBT) and the contact history of that note, even after
 * ownership transfers or is given up.
 *
 * The note ID is stored in the stack's tag under "NoteID", so it travels with
 * the item stack wherever it is moved.
 *
 * All state is persisted to level.dat as opaque UUID strings.
 */
public class KiraNoteRegistry extends SavedData {

    private static final String DATA_KEY = "kira_note_registry";

    // ── KillLogEntry ──────────────────────────────────────────────────────

    /**
     * A single entry in a note's kill log, recording one confirmed kill.
     */
    public static class KillLogEntry {
        /** The resolved full name of the person who died. */
        public final String name;
        /** Cause label of the kill. */
        public final String cause;
        /** Game tick at time of confirmation. */
        public final long   gameTick;

        public KillLogEntry(String name, String cause, long gameTick) {
            this.name     = name;
            this.cause    = cause;
            this.gameTick = gameTick;
        }

        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("name",   name);
            t.m_128359_("cause",  cause);
            t.m_128356_("gameTick", gameTick);
            return t;
        }

        public static KillLogEntry load(CompoundTag t) {
            return new KillLogEntry(
                t.m_128461_("name"),
                t.m_128461_("cause"),
                t.m_128454_("gameTick"));
        }

        /** Returns a formatted day-and-time string, e.g. "Day 1  14:32". */
        public String formattedTime() {
            // 24000 ticks per day; days are counted from 1.
            long day = (gameTick / 24000L) + 1;
            long dayTick = gameTick % 24000L;
            // Adds 6000 because tick 0 is shown as 06:00; e.g. dayTick 18000 becomes 0, giving
            // 00:00, and dayTick 1000 gives 7000*1440/24000 = 420 minutes, i.e. 07:00.
            long minutes = (dayTick + 6000L) % 24000L * 24L * 60L / 24000L;
            // minutes is already below 1440, so hours is always 0..23.
            long hours = minutes / 60 % 24;
            long mins  = minutes % 60;
            return String.format("Day %d  %02d:%02d", day, hours, mins);
        }
    }

    // ── NoteRecord ────────────────────────────────────────────────────────

    /**
     * Full history for a single death note item, identified by UUID.
     *
     * <p>The touched-players set and kill log survive ownership transfers.
     */
    public static class NoteRecord {

        /** UUID of the player currently in possession of this note ("" if free). */
        public String ownerUUID = "";

        /** UUID of the first player to activate this note ("" if not yet acquired). */
        public String firstOwnerUUID = "";

        /**
         * UUID of the Shinigami whose free note this is, if applicable.
         * Empty string = not a free-note.
         */
        public String shinigamiUUID = "";

        /**
         * Server tick at which the note was acquired (ownership timestamp).
         * Zero if the note has not yet been acquired.
         */
        public long ownershipTimestamp = 0L;

        /**
         * {@code true} when the owner has explicitly given up the note.
         */
        public boolean ownerRelinquished = false;

        /**
         * Set of player UUID strings who have physically touched this note.
         */
        private final Set<String> touchedPlayers = new HashSet<>();

        /**
         * Ordered record of every kill logged by this note, in the order they
         * were confirmed.  Survives ownership transfers.
         */
        private final List<KillLogEntry> killLog = new ArrayList<>();

        // ── Touch helpers ──────────────────────────────────────────────

        /** Returns true if this player has touched the note. */
        public boolean isTouched(String uuid) { return touchedPlayers.contains(uuid); }

        /** Records that this player has physically touched the note. */
        public void addTouched(String uuid) { touchedPlayers.add(uuid); }

        /** Returns an unmodifiable view of all players who have touched this note. */
        public Set<String> getTouched() { return Collections.unmodifiableSet(touchedPlayers); }

        // ── KillLog helpers ───────────────────────────────────────────

        /** Returns an unmodifiable view of all recorded kills for this note. */
        public List<KillLogEntry> getKillLog() { return Collections.unmodifiableList(killLog); }

        /**
         * Appends a confirmed-kill entry to the log.
         *
         * @param name     resolved full name of the person who died
         * @param cause    cause label of the kill
         * @param gameTick game tick at time of confirmation
         */
        public void addKill(String name, String cause, long gameTick) {
            killLog.add(new KillLogEntry(name, cause, gameTick));
        }

        // ── Serialisation ──────────────────────────────────────────────

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("ownerUUID",          ownerUUID);
            tag.m_128359_("firstOwnerUUID",     firstOwnerUUID);
            tag.m_128359_("shinigamiUUID",      shinigamiUUID);
            tag.m_128356_("ownershipTimestamp", ownershipTimestamp);
            tag.m_128379_("ownerRelinquished",  ownerRelinquished);

            ListTag touched = new ListTag();
            // Each UUID is wrapped in its own compound so the list can be read back with type 10.
            for (String uuid : touchedPlayers) {
                CompoundTag e = new CompoundTag();
                e.m_128359_("uuid", uuid);
                touched.add(e);
            }
            tag.m_128365_("touchedPlayers", touched);

            ListTag log = new ListTag();
            for (KillLogEntry entry : killLog) {
                log.add(entry.save());
            }
            tag.m_128365_("killLog", log);
            return tag;
        }

        public static NoteRecord load(CompoundTag tag) {
            NoteRecord r = new NoteRecord();
            r.ownerUUID          = tag.m_128461_("ownerUUID");
            r.firstOwnerUUID     = tag.m_128461_("firstOwnerUUID");
            r.shinigamiUUID      = tag.m_128461_("shinigamiUUID");
            r.ownershipTimestamp = tag.m_128454_("ownershipTimestamp");
            r.ownerRelinquished  = tag.m_128471_("ownerRelinquished");

            ListTag touched = tag.m_128437_("touchedPlayers", 10);
            for (int i = 0; i < touched.size(); i++) {
                // Rebuilding a HashSet drops any duplicates; saved order is not kept.
                r.touchedPlayers.add(touched.m_128728_(i).m_128461_("uuid"));
            }

            ListTag log = tag.m_128437_("killLog", 10);
            for (int i = 0; i < log.size(); i++) {
                // The kill log keeps the order it was saved in, which is the order kills were
                // confirmed.
                r.killLog.add(KillLogEntry.load(log.m_128728_(i)));
            }
            return r;
        }
    }

    // ── State ─────────────────────────────────────────────────────────────

    /** noteId → NoteRecord */
    private final Map<String, NoteRecord> notes = new HashMap<>();

    // ── Serialisation ─────────────────────────────────────────────────────

    public static KiraNoteRegistry load(CompoundTag tag) {
        KiraNoteRegistry reg = new KiraNoteRegistry();
        CompoundTag notesTag = tag.m_128469_("notes");
        for (String key : notesTag.m_128431_()) {
            reg.notes.put(key, NoteRecord.load(notesTag.m_128469_(key)));
        }
        return reg;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag notesTag = new CompoundTag();
        notes.forEach((id, record) -> notesTag.m_128365_(id, record.save()));
        tag.m_128365_("notes", notesTag);
        return tag;
    }

    public static KiraNoteRegistry get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(KiraNoteRegistry::load, KiraNoteRegistry::new, DATA_KEY);
    }

    // ── API ────────────────────────────────────────────────────────────────

    /** Returns the record for the given note ID, creating it if absent. */
    public NoteRecord getOrCreate(String noteId) {
        // Creates a record without marking the data dirty; mutations made through the record need
        // a separate dirty mark.
        return notes.computeIfAbsent(noteId, k -> new NoteRecord());
    }

    /** Returns the record, or null if this note ID has never been seen. */
    public NoteRecord get(String noteId) { return notes.get(noteId); }

    /**
     * Removes all data for the given note ID from the registry and marks the
     * data dirty.
     *
     * @param noteId the note's persistent UUID string
     */
    public void remove(String noteId) {
        // Marks dirty even when the ID was absent.
        notes.remove(noteId);
        m_77762_();
    }

    /** Returns all records (read-only view). */
    public Map<String, NoteRecord> all() {
        return Collections.unmodifiableMap(notes);
    }

    /** Returns the number of notes that have an owner and were not relinquished. */
    public int activeNoteCount() {
        int count = 0;
        for (NoteRecord r : notes.values()) {
            // A note is considered "active" if it has an owner and was not
            // explicitly relinquished (tombstone).
            if (!r.ownerUUID.isEmpty() && !r.ownerRelinquished) count++;
        }
        return count;
    }

    // ── ItemStack NoteID helpers ───────────────────────────────────────────

    /**
     * Returns the persistent death-note UUID for the given item stack, generating
     * and writing a new one to the stack's NBT if none exists yet.
     *
     * <p>The UUID is stored under the "NoteID" key in the stack's CompoundTag.
     *
     * @param stack the death-note item stack
     * @return the note's unique ID string, or {@code ""} if the stack is null or empty
     */
    public static String getNoteId(ItemStack stack) {
        // Null or empty stacks get "" and never gain a tag.
        if (stack == null || stack.m_41619_()) return "";
        // Creates the stack tag if it is missing, so calling this changes the stack.
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_("NoteID")) {
            // Random UUID is written once; after that the same ID is returned and travels with the
            // stack.
            tag.m_128359_("NoteID", UUID.randomUUID().toString());
        }
        return tag.m_128461_("NoteID");
    }

    /**
     * Returns the note's UUID without generating one if absent.
     * Returns {@code ""} for items that have no note ID.
     *
     * @param stack the item stack to inspect
     * @return existing note UUID, or {@code ""} if absent
     */
    public static String peekNoteId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return "";
        // Reads the existing tag only, so looking up an ID never changes the stack.
        CompoundTag tag = stack.m_41783_(); // null-safe — no tag created
        return (tag != null && tag.m_128441_("NoteID")) ? tag.m_128461_("NoteID") : "";
    }
}
