package net.renverix.kira.client;

import net.renverix.kira.entity.RenverixEntity;
import net.renverix.kira.entity.RemEntity;
import net.renverix.kira.entity.RyukEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Pure utility class — contains the rule for whether a shinigami
 * entity is visible to a given player.
 */
public final class KiraShinigamiVisibility {

    /**
     * Holds only static methods and is never instantiated.
     */
    private KiraShinigamiVisibility() {}

    /**
     * Returns true if {@code viewer} is allowed to see / target {@code shinigami}.
     *
     * Rules (evaluated client-side via KiraClientCache):
     *   - Null entity or viewer → not visible.
     *   - Viewer IS the shinigami's owner → always visible.
     *   - Otherwise: visible only if the client cache grants this viewer permission.
     */
    public static boolean shouldRender(Entity shinigami, Player viewer) {
        // A missing entity or viewer is never visible.
        if (shinigami == null || viewer == null) return false;

        // Unknown entity types give "", which matches no player UUID, so only the cache decides
        // for them.
        String ownerUUID = getOwnerUUID(shinigami);

        // Owner always sees their own shinigami.
        if (viewer.m_20149_().equals(ownerUUID)) return true;

        // Consult the client-side cache.
        return KiraClientCache.canSee(viewer.m_20149_(), shinigami.m_20149_());
    }

    /**
     * Reads the owner UUID string from whichever shinigami type this entity is.
     * Returns an empty string for unrecognised types.
     */
    private static String getOwnerUUID(Entity shinigami) {
        // Each shinigami type keeps its owner as a string in synced entity data, so the UUID
        // comparison happens on strings.
        if (shinigami instanceof RyukEntity ryuk)  return ryuk.m_20088_().m_135370_(RyukEntity.DATA_OwnerUUID);
        if (shinigami instanceof RemEntity rem)    return rem.m_20088_().m_135370_(RemEntity.DATA_OwnerUUID);
        if (shinigami instanceof RenverixEntity renverix) return renverix.m_20088_().m_135370_(RenverixEntity.DATA_OwnerUUID);
        return "";
    }
}
