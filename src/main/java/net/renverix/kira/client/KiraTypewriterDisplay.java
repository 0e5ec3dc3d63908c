package net.renverix.kira.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Tracks the state of the KIRA system typewriter panel.
 *
 * Flow:
 *   1. trigger(message, source) — starts a new message, alpha=1.0, text reveal begins.
 *   2. tick()                  — advances character count, starts hold timer, fades after 4s.
 *   3. Renderer reads getVisibleText() every frame.
 */
@OnlyIn(Dist.CLIENT)
public final class KiraTypewriterDisplay {

    private KiraTypewriterDisplay() {}

    private static String  fullText    = "";
    private static String  source      = "SYSTEM";
    private static int     charsShown  = 0;
    /**
     * Reveal runs on wall-clock time, but fading counts ticks, so fade speed depends on how often
     * tick() is called.
     */
    private static long    lastCharTime= 0L;       // ms timestamp of last revealed char
    private static long    holdUntil   = 0L;       // ms timestamp when to start fading
    private static float   alpha       = 0.0F;
    private static boolean active      = false;
    private static boolean holding     = false;    // true once all chars shown, waiting to fade

    /**
     * 50 ms per character gives at most one character per tick() call; a slower call rate slows
     * typing down.
     */
    private static final long    CHAR_INTERVAL_MS = 50L;    // ~20 chars/second
    private static final long    HOLD_MS          = 4000L;  // 4 seconds visible after done typing
    private static final float   FADE_PER_TICK    = 0.025F; // 40 ticks to fully fade

    /**
     * A new trigger replaces any message in progress and restarts it from the first character at
     * full alpha.
     */
    public static void trigger(String message, String src) {
        fullText    = message;
        source      = src;
        charsShown  = 0;
        lastCharTime= System.currentTimeMillis();
        holdUntil   = 0L;
        alpha       = 1.0F;
        active      = true;
        holding     = false;
    }

    public static void tick() {
        if (!active) return;
        long now = System.currentTimeMillis();

        if (!holding) {
            // Phase 1: reveal characters
            if (charsShown < fullText.length()) {
                if (now - lastCharTime >= CHAR_INTERVAL_MS) {
                    charsShown++;
                    lastCharTime = now;
                }
            } else {
                // All chars shown — start hold timer
                holdUntil = now + HOLD_MS;
                holding   = true;
            }
        } else {
            // Phase 2: hold, then fade
            if (now >= holdUntil) {
                // Example: 1.0 / 0.025 = 40 calls after the hold ends before alpha reaches 0.
                alpha -= FADE_PER_TICK;
                if (alpha <= 0.0F) {
                    alpha  = 0.0F;
                    // Clamped to 0 so that isActive false and alpha 0 always go together.
                    active = false;
                }
            }
        }
    }

    public static boolean isActive()       { return active; }
    public static float   getAlpha()       { return alpha; }
    public static String  getSource()      { return source; }
    public static boolean isTyping()       { return active && !holding; }

    /** Returns the currently visible portion of the message text. */
    public static String getVisibleText() {
        if (fullText.isEmpty()) return "";
        // The min guards against a shorter message replacing the text mid-reveal.
        return fullText.substring(0, Math.min(charsShown, fullText.length()));
    }
}
