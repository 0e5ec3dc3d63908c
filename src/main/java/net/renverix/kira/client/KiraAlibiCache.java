package net.renverix.kira.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache for player snapshot (alibi) data.
 *
 * Entries are encoded on the server as:
 * {@code "displayLine|dimension|blockX|blockZ|gameTick"}
 */
@OnlyIn(Dist.CLIENT)
public final class KiraAlibiCache {

    private KiraAlibiCache() {}

    // --- Inner data class ---

    /**
     * Parsed snapshot entry with display text and timeline coordinates.
     */
    public static class SnapshotEntry {
        public final String displayLine;
        public final String dimension;
        public final int blockX;
        public final int blockZ;
        public final long gameTick;

        public SnapshotEntry(String displayLine, String dimension, int blockX, int blockZ, long gameTick) {
            this.displayLine = displayLine;
            this.dimension = dimension;
            this.blockX = blockX;
            this.blockZ = blockZ;
            this.gameTick = gameTick;
        }

        /**
         * Parses a server-encoded entry string.
         * Expected format: {@code "line|dimension|blockX|blockZ|gameTick"}.
         * Falls back gracefully if the encoded fields are missing or malformed.
         */
        public static SnapshotEntry decode(String encoded) {
            // The limit of 5 keeps any extra '|' inside the last field; that field then fails the
            // long parse and falls back.
            String[] p = encoded.split("\\|", 5);
            if (p.length < 5) {
                // Plain-text fallback — no coordinate data
                return new SnapshotEntry(encoded, "", 0, 0, 0L);
            }
            try {
                return new SnapshotEntry(
                    p[0], p[1],
                    Integer.parseInt(p[2]),
                    Integer.parseInt(p[3]),
                    Long.parseLong(p[4])
                );
            } catch (NumberFormatException e) {
                return new SnapshotEntry(encoded, "", 0, 0, 0L);
            }
        }
    }

    // --- Storage ---

    /** playerUUID -> ordered snapshot entries */
    private static Map<String, List<SnapshotEntry>> data = new HashMap<>();

    // --- Write ---

    /**
     * Replaces all cached alibi data with a fresh sync from the server.
     * @param incoming map of playerUUID -> list of encoded snapshot strings
     */
    public static void update(Map<String, List<String>> incoming) {
        Map<String, List<SnapshotEntry>> parsed = new HashMap<>();
        incoming.forEach((uuid, lines) -> {
            List<SnapshotEntry> entries = new ArrayList<>();
            for (String line : lines) entries.add(SnapshotEntry.decode(line));
            parsed.put(uuid, entries);
        });
        // A new map is swapped in instead of filling the old one in place, so readers never see a
        // half-parsed sync.
        data = parsed;
    }

    // --- Read ---

    /**
     * Returns all snapshot entries for a player, parsed with timeline coordinates.
     * @param playerUUID the subject's UUID string
     * @return ordered list of snapshot entries; never null
     */
    public static List<SnapshotEntry> getEntries(String playerUUID) {
        // Returns the cached list itself, not a copy; callers should not modify it.
        return data.getOrDefault(playerUUID, Collections.emptyList());
    }

    /**
     * Convenience method that returns just the display-line strings.
     */
    public static List<String> getLines(String playerUUID) {
        // The result is a new list, so callers may change it freely.
        List<SnapshotEntry> entries = data.getOrDefault(playerUUID, Collections.emptyList());
        List<String> lines = new ArrayList<>();
        for (SnapshotEntry e : entries) lines.add(e.displayLine);
        return lines;
    }

    /**
     * Returns true if a non-empty alibi has been synced for this player.
     * @param playerUUID the subject's UUID string
     */
    public static boolean hasData(String playerUUID) {
        List<SnapshotEntry> e = data.get(playerUUID);
        // Both an unknown player and an empty synced list count as no data.
        return e != null && !e.isEmpty();
    }

    /** Clears the entire cache. */
    public static void clear() {
        data.clear();
    }
}
