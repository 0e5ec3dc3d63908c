package net.renverix.kira.client;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side state machine for the Shinigami whisper on-screen display.
 *
 * Typewriter effect: characters appear one-by-one at TW_CHAR_MS per char,
 * decoupled from partial-ticks so the text advances in real time.
 *
 * Queue: up to MAX_QUEUE pending whispers, dequeued after HOLD+FADE completes.
 */
@OnlyIn(Dist.CLIENT)
public final class KiraShinigamiClientState {

    // ── Timing constants ──────────────────────────────────────────────────────
    public static final long TW_CHAR_MS  = 38L;  // ms per character
    private static final long HOLD_MS    = 4200L;
    private static final long FADE_MS    = 800L;
    private static final int  MAX_QUEUE  = 6;

    private KiraShinigamiClientState() {}

    // ── Data ──────────────────────────────────────────────────────────────────
    private record QueuedWhisper(String shinigami, String message, boolean isEyeOffer) {}

    /**
     * Pending whispers in arrival order. receive() never lets it grow past MAX_QUEUE.
     */
    private static final Deque<QueuedWhisper> queue = new ArrayDeque<>();

    // ── Active whisper state ──────────────────────────────────────────────────
    private static String activeShinigami = "";
    private static String activeMessage   = "";
    private static int    twChars         = 0;
    private static long   twLastMs        = 0;

    public enum Phase { IDLE, TYPING, HOLD, FADING }
    private static Phase phase        = Phase.IDLE;
    private static long  phaseStartMs = 0;

    // Pending eye-deal notification
    private static boolean eyeOfferPending = false;

    // ── Public API ────────────────────────────────────────────────────────────

    public static void receive(String shinigami, String message, boolean isEyeOffer) {
        // Eye offers never enter the queue. Repeated offers before consumeEyeOffer() collapse into
        // one flag, and their shinigami and message are not kept.
        if (isEyeOffer) {
            // Hold the eye offer in a separate pending flag instead of the queue
            eyeOfferPending = true;
            return;
        }
        if (queue.size() >= MAX_QUEUE) return;   // drop silently if queue full
        queue.addLast(new QueuedWhisper(shinigami, message, false));
    }

    /** Called every client tick to advance the state machine. */
    public static void tick() {
        // Uses wall-clock milliseconds, so the timings do not depend on tick rate.
        long now = System.currentTimeMillis();

        switch (phase) {
            case IDLE:
                // A new whisper starts only on a tick spent in IDLE. The next one therefore begins
                // at least one tick after the previous fade ends.
                if (!queue.isEmpty()) {
                    QueuedWhisper next = queue.removeFirst();
                    activeShinigami = next.shinigami();
                    activeMessage   = next.message();
                    twChars         = 0;
                    twLastMs        = now;
                    phase           = Phase.TYPING;
                    phaseStartMs    = now;
                }
                break;

            case TYPING:
                // twLastMs moves only when at least one character is added. Shorter gaps build up
                // across ticks until a character is due. Example: 100 ms elapsed adds 2
                // characters.
                long elapsed = now - twLastMs;
                int newChars = (int)(elapsed / TW_CHAR_MS);
                if (newChars > 0) {
                    twChars  = Math.min(activeMessage.length(), twChars + newChars);
                    // The leftover milliseconds count toward the next character.
                    twLastMs += newChars * TW_CHAR_MS;
                }
                // An empty message moves to HOLD on its first TYPING tick.
                if (twChars >= activeMessage.length()) {
                    phase        = Phase.HOLD;
                    phaseStartMs = now;
                }
                break;

            case HOLD:
                // Once typing is done, the box stays for 4200 ms plus 800 ms of fade, 5000 ms in
                // total.
                if (now - phaseStartMs >= HOLD_MS) {
                    phase        = Phase.FADING;
                    phaseStartMs = now;
                }
                break;

            case FADING:
                if (now - phaseStartMs >= FADE_MS) {
                    phase           = Phase.IDLE;
                    activeShinigami = "";
                    activeMessage   = "";
                    twChars         = 0;
                }
                break;
        }
    }

    public static Phase   getPhase()          { return phase; }
    public static String  getActiveShinigami() { return activeShinigami; }
    public static String  getActiveMessage()   { return activeMessage; }
    public static int     getTypedChars()       { return twChars; }
    public static boolean hasContent()          { return phase != Phase.IDLE; }

    /**
     * Returns the current alpha [0..1] for the box.
     * Fading in during TYPING (first 300 ms), full during HOLD,
     * fading out during FADING.
     */
    public static float getAlpha() {
        long now = System.currentTimeMillis();
        return switch (phase) {
            case IDLE   -> 0f;
            // Fades in over the first 300 ms of TYPING. Example: 150 ms gives alpha 0.5.
            case TYPING -> Math.min(1f, (now - phaseStartMs) / 300f);
            case HOLD   -> 1f;
            // Example: 400 ms into FADING gives alpha 0.5.
            case FADING -> Math.max(0f, 1f - (now - phaseStartMs) / (float) FADE_MS);
        };
    }

    /** Returns true exactly once when an eye offer was received (then clears). */
    public static boolean consumeEyeOffer() {
        // Reports each pending offer once. Later calls return false until receive() gets another
        // offer.
        if (eyeOfferPending) { eyeOfferPending = false; return true; }
        return false;
    }
}
