/*
 * Keeps a client-side copy of suspect entries keyed by UUID string. update swaps in a fresh copy
 * of the whole map, and each lookup reads a single entry. Any lookup on an unknown UUID returns
 * false, 0 or "" rather than null.
 */
package net.renverix.kira.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.renverix.kira.network.KiraSuspectSyncPacket;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache of server-synced person database.
 * Updated by KiraSuspectSyncPacket.
 */
@OnlyIn(Dist.CLIENT)
public class KiraSuspectCache {

    private static Map<String, KiraSuspectSyncPacket.Entry> data = new HashMap<>();

    public static void update(Map<String, KiraSuspectSyncPacket.Entry> incoming) {
        // Copying the map means later edits to the caller's map never reach the cache, and a view
        // returned earlier by getAll keeps showing the old map.
        data = new HashMap<>(incoming);
    }

    public static void clear() { data.clear(); }

    public static boolean isSuspected(String uuid) {
        KiraSuspectSyncPacket.Entry e = data.get(uuid);
        // A cleared entry never counts as suspected; for example, level 3 with isCleared true
        // gives false.
        return e != null && e.suspicionLevel() > 0 && !e.isCleared();
    }

    public static boolean isCleared(String uuid) {
        KiraSuspectSyncPacket.Entry e = data.get(uuid);
        return e != null && e.isCleared();
    }

    public static boolean isClearedByL(String uuid) {
        KiraSuspectSyncPacket.Entry e = data.get(uuid);
        return e != null && e.clearedByL();
    }

    public static boolean isClearedByNear(String uuid) {
        KiraSuspectSyncPacket.Entry e = data.get(uuid);
        return e != null && e.clearedByNear();
    }

    public static int getSuspicionLevel(String uuid) {
        KiraSuspectSyncPacket.Entry e = data.get(uuid);
        return e == null ? 0 : e.suspicionLevel();
    }

    public static String getNotes(String uuid) {
        KiraSuspectSyncPacket.Entry e = data.get(uuid);
        return e == null ? "" : e.notes();
    }

    public static Map<String, KiraSuspectSyncPacket.Entry> getAll() {
        // This is a read-only view over the current map, so it reflects clear() but not a later
        // update(), which replaces the map.
        return Collections.unmodifiableMap(data);
    }
}
