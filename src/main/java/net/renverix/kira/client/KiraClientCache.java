package net.renverix.kira.client;

import java.util.HashSet;
import java.util.Set;

public final class KiraClientCache {

    private KiraClientCache() {}

    /** UUIDs of Shinigami visible to this client. */
    private static final Set<String> visibleShinigami = new HashSet<>();

    public static void addVisible(String shinigamiUUID) {
        visibleShinigami.add(shinigamiUUID);
    }

    public static void removeVisible(String shinigamiUUID) {
        visibleShinigami.remove(shinigamiUUID);
    }

    /**
     * Returns true if this client should render the given Shinigami entity,
     * i.e. if the shinigami is on the visible list. The viewer is not checked.
     */
    public static boolean canSee(String viewerUUID, String shinigamiUUID) {
        // viewerUUID is not used; visibility depends only on the Shinigami's UUID.
        return visibleShinigami.contains(shinigamiUUID);
    }

    /** Clears the visible list. */
    public static void clear() {
        visibleShinigami.clear();
    }
}
