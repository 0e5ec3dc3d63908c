package net.renverix.kira.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache for the local player's investigation role.
 */
@OnlyIn(Dist.CLIENT)
public final class KiraClientRoleCache {

    private KiraClientRoleCache() {}

    /** True if this client is a task force member. */
    private static boolean taskForce     = false;
    /** True if this client is a board member. */
    private static boolean boardMember   = false;
    /** True if this client is Mello. */
    private static boolean mello         = false;
    /** Human-readable role title. */
    private static String  roleDisplayName = "";

    // --- Write --------------------------------------------------------------

    /**
     * Updates all cached role fields.
     * @param isTaskForce true if local player is a task force member
     * @param isBoardMember true if local player is a board member
     * @param isMello true if local player is Mello
     * @param displayName role title string, or empty
     */
    public static void update(boolean isTaskForce, boolean isBoardMember, boolean isMello, String displayName) {
        // Each call replaces every field, so a sync must carry the full role state.
        taskForce     = isTaskForce;
        boardMember   = isBoardMember;
        mello         = isMello;
        roleDisplayName = displayName;
    }

    // --- Read ---------------------------------------------------------------

    /** Returns true if the local player is a task force member. */
    public static boolean isTaskForce() {
        return taskForce;
    }

    /** Returns true if the local player is a board member. */
    public static boolean isBoardMember() {
        return boardMember;
    }

    /** Returns true if the local player is Mello. */
    public static boolean isMello() {
        return mello;
    }

    /**
     * Returns the role title, or empty if none is set.
     */
    public static String getRoleDisplayName() {
        return roleDisplayName;
    }

    /** Resets all role state. */
    public static void clear() {
        taskForce = false;
        boardMember = false;
        mello = false;
        roleDisplayName = "";
    }
}
