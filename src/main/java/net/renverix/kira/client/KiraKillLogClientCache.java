/*
 * Holds the client's copy of the kill log: set replaces every entry with the incoming list, and
 * clear empties it.
 */
package net.renverix.kira.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renverix.kira.data.KiraNoteRegistry;

public final class KiraKillLogClientCache {
    private KiraKillLogClientCache() {}

    private static final List<KiraNoteRegistry.KillLogEntry> entries = new ArrayList<>();

    public static void set(List<KiraNoteRegistry.KillLogEntry> incoming) {
        entries.clear();
        entries.addAll(incoming);
    }

    /**
     * Read-only view of the live list, so it reflects later set or clear calls.
     */
    public static List<KiraNoteRegistry.KillLogEntry> get() {
        return Collections.unmodifiableList(entries);
    }

    public static void clear() {
        entries.clear();
    }
}
