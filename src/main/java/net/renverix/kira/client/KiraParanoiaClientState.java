package net.renverix.kira.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client copy of the server's paranoia values plus a smoothed display value used by the HUD and
 * music.
 */
@OnlyIn(Dist.CLIENT)
public class KiraParanoiaClientState {
    private static float paranoia  = 0.03f;
    // Smoothed display value — ramps up/down even when server value snaps
    private static float displayParanoia = 0.03f;
    private static boolean isInvestigator = false;
    private static boolean isEyeUser      = false;
    private static int totalKills         = 0;
    private static boolean killHudVisible = true;

    /** Spike timer: while the spike is active the display value is forced to 1.0. */
    private static int spikeTicks = 0;
    private static boolean spikeActive = false;

    /**
     * Sets only the target; displayParanoia catches up through tick().
     */
    public static void update(float newParanoia, boolean investigator, boolean eyeUser, int kills) {
        paranoia        = newParanoia;
        isInvestigator  = investigator;
        isEyeUser       = eyeUser;
        totalKills      = kills;
    }

    /** Forces the display paranoia to maximum for the given number of ticks. */
    public static void triggerSpike(int ticks) {
        spikeTicks    = ticks;
        spikeActive   = true;
        // Instantly snap display to max.
        displayParanoia = 1.0f;
    }

    /**
     * Moves {@code displayParanoia} towards the real paranoia value by
     * {@code 0.02} per tick in either direction.
     * Spike: holds the display value at 1.0 until the spike timer runs out.
     */
    public static void tick() {
        // A spike holds the display at 1.0 and skips smoothing; when it ends, the display falls
        // back at 0.02 per tick.
        if (spikeActive) {
            spikeTicks--;
            displayParanoia = 1.0f;
            if (spikeTicks <= 0) {
                spikeActive = false;
                spikeTicks = 0;
            }
            return;
        }
        float speed = 0.02f; // ~2 %/tick towards target
        // Stepping is capped at the target, so it never overshoots. Example: from 0.03 to 0.60
        // takes about 29 ticks.
        if (displayParanoia < paranoia) {
            displayParanoia = Math.min(paranoia, displayParanoia + speed);
        } else {
            displayParanoia = Math.max(paranoia, displayParanoia - speed);
        }
    }

    // ── Other investigators paranoia ─────────────────────────────────────────
    private static final Map<UUID, Float> otherLevels
            = new ConcurrentHashMap<>();

    public static void updateOthers(Map<UUID, Float> levels) {
        otherLevels.clear();
        otherLevels.putAll(levels);
    }

    /** Returns paranoia for another investigator by UUID. 0 if unknown. */
    public static float getOtherParanoia(UUID uuid) {
        return otherLevels.getOrDefault(uuid, 0f);
    }

    public static float getParanoia()         { return paranoia; }
    public static float getDisplayParanoia()  { return displayParanoia; }
    public static boolean isInvestigator()    { return isInvestigator; }
    public static boolean isEyeUser()         { return isEyeUser; }
    public static boolean isSpikeActive()     { return spikeActive; }
    public static int     getTotalKills()        { return totalKills; }
    public static boolean isKillHudVisible()     { return killHudVisible; }
    public static void    toggleKillHud()        { killHudVisible = !killHudVisible; }
}
