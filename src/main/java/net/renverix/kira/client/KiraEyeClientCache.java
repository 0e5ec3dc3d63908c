package net.renverix.kira.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side mirror of eye and Death Note state, filled by update(); all maps are keyed by UUID
 * string and unknown UUIDs read as false or "".
 */
public final class KiraEyeClientCache {
    private KiraEyeClientCache() {}

    private static boolean localHasEyes    = false;
    /** True while the local player's eyes are active. */
    private static boolean localEyesActive = false;
    private static Map<String, Boolean> eyeHolders  = new HashMap<>();
    /** UUID -> whether that player holds a Death Note. */
    private static Map<String, Boolean> noteHolders = new HashMap<>();
    private static Map<String, String>  playerNames = new HashMap<>();

    /**
     * UUID -> remaining lifespan in minutes.
     * Generated randomly on first access and kept across later update calls.
     */
    private static final Map<String, Long> lifespans    = new HashMap<>();
    private static final Map<String, Integer> tickCounters = new HashMap<>();
    private static final int LIFESPAN_TICK_INTERVAL = 100;

    /**
     * Replaces the holder and name maps wholesale, but lifespans and tick counters are only ever
     * added to, so a UUID dropped from the maps keeps its lifespan.
     */
    public static void update(boolean hasEyes, boolean eyesActive,
                              Map<String, Boolean> eyes,
                              Map<String, Boolean> notes,
                              Map<String, String> names) {
        localHasEyes    = hasEyes;
        localEyesActive = eyesActive;
        // Copies are taken so later changes to the caller's maps do not leak into the cache.
        eyeHolders  = new HashMap<>(eyes);
        noteHolders = new HashMap<>(notes);
        playerNames = new HashMap<>(names);
        // Seed per-UUID lifespans for any newly appeared eye holders or note-holding players
        eyes.forEach((uuid, has) ->
                lifespans.computeIfAbsent(uuid, k -> generateLifespan()));
        // A UUID listed in both maps is seeded once, because computeIfAbsent skips keys already
        // present.
        notes.forEach((uuid, isHolder) ->
                lifespans.computeIfAbsent(uuid, k -> generateLifespan()));
    }

    public static boolean localHasEyes()    { return localHasEyes; }
    public static boolean localEyesActive() { return localEyesActive; }

    /** Returns true if the given UUID currently has a Death Note on this client. */
    public static boolean isNoteHolder(String uuid) {
        return noteHolders.getOrDefault(uuid, false);
    }

    public static boolean hasEyes(String uuid) {
        return eyeHolders.getOrDefault(uuid, false);
    }

    public static String getPlayerName(String uuid) {
        return playerNames.getOrDefault(uuid, "");
    }

    /**
     * Returns the per-player countdown lifespan for this UUID as “DDD HH MM”,
     * or {@code null} if this player holds a Death Note.
     */
    public static String getLifespanDisplay(String uuid) {
        // Note holders get no lifespan text, even if a lifespan was seeded for them earlier.
        if (isNoteHolder(uuid)) return null;
        Long lifespan = lifespans.computeIfAbsent(uuid, k -> generateLifespan());
        return formatLifespan(lifespan);
    }

    /**
     * Counts calls for this UUID and drains its lifespan every
     * {@code LIFESPAN_TICK_INTERVAL} calls (client-side estimate).
     */
    public static void clientTick(String uuid) {
        // Only UUIDs that already have a lifespan are counted, so ticking never creates one.
        if (!lifespans.containsKey(uuid)) return;
        int count = tickCounters.merge(uuid, 1, Integer::sum);
        if (count % LIFESPAN_TICK_INTERVAL == 0) {
            long current = lifespans.get(uuid);
            // Drain 1-3 minutes, varying with the call count
            long modifier = 1 + (count % 3);
            // Clamped so the countdown stops at zero instead of going negative.
            lifespans.put(uuid, Math.max(0L, current - modifier));
        }
    }

    /** Generates a random starting lifespan between 10,000 and 1,000,000 minutes. */
    private static long generateLifespan() {
        // Math.random() is below 1.0, so the result lies in 10,000 to 999,999 minutes.
        return 10_000L + (long)(Math.random() * 990_000);
    }

    /**
     * Example: 100,000 minutes gives 69 days, 10 hours, 40 minutes, shown as "069 10 40".
     */
    private static String formatLifespan(long totalMinutes) {
        long days  = totalMinutes / (60L * 24L);
        long hours = (totalMinutes % (60L * 24L)) / 60L;
        long mins  = totalMinutes % 60L;
        // Days wrap at 365, so 400 days display as "035".
        return String.format("%03d %02d %02d", days % 365L, hours, mins);
    }

    // ── Villager (Human) lifespan ─────────────────────────────────────────────

    /** Villager UUID -> display name. */
    private static final Map<String, String> villagerNames = new HashMap<>();

    /**
     * Returns a formatted countdown string “DDD HH MM” for the given villager UUID.
     * The lifespan is generated randomly when the UUID is first seen and drains
     * as this method is called (client-side only estimate).
     */
    public static String getVillagerLifespanDisplay(String uuid) {
        // Shares the lifespan and counter maps with players, so calling this and clientTick for
        // one UUID drains it faster.
        Long lifespan = lifespans.computeIfAbsent(uuid, k -> generateLifespan());
        // Advance the countdown every 100 calls
        int count = tickCounters.merge(uuid, 1, Integer::sum);
        if (count % LIFESPAN_TICK_INTERVAL == 0) {
            lifespans.put(uuid, Math.max(0L, lifespan - (1 + count % 3)));
        }
        return formatLifespan(lifespans.get(uuid));
    }

    /** Cache a villager's display name. */
    public static void cacheVillagerName(String uuid, String name) {
        villagerNames.put(uuid, name);
    }

    /** Returns cached villager name, or empty string if not received yet. */
    public static String getVillagerName(String uuid) {
        return villagerNames.getOrDefault(uuid, "");
    }
}
