package net.renverix.kira.handler;

/**
 * Turns the text of one Death Note page into targets, a cause and a delay; parse never returns
 * null.
 */
public final class KiraWriteParser
{
    /** Hard cap on death delay: 2400 ticks (2 minutes). */
    private static final int MAX_DELAY_TICKS = 2400;

    private KiraWriteParser() {}

    // ── Result data class ─────────────────────────────────────────────────────

    public static class ParseResult
    {
        /** Primary target name as written (first comma-separated segment). */
        public final String primaryName;

        /** Death cause identifier: heart_attack / fall / drown / explosion /
         *  fire / lightning / wither / starve / poison / suffocate /
         *  void / illness / suicide / execution / accident */
        public final String cause;

        /** Exact death delay in server ticks (0 = immediate). Capped at 2400 (2 min). */
        public final int delayTicks;

        /**
         * Secondary person name — non-empty only when the Death Note page
         * contains "also &lt;name&gt;".  Empty string means single target.
         */
        public final String secondaryName;

        public ParseResult(String primaryName, String cause, int delayTicks, String secondaryName)
        {
            this.primaryName   = primaryName;
            this.cause         = cause;
            this.delayTicks    = delayTicks;
            this.secondaryName = secondaryName;
        }

        public boolean isValid() { return primaryName != null && !primaryName.isBlank(); }
    }

    // ── Parser ────────────────────────────────────────────────────────────────

    /**
     * Parses the raw text from one page of a Death Note.
     *
     * Handles:
     *   • Primary target name (no keyword required)
     *   • Optional "also &lt;secondaryName&gt;" on its own comma-separated segment
     *   • Optional delay: "&lt;N&gt;s" or "&lt;N&gt;min" in a comma segment
     *   • Optional cause keywords in comma segments:
     *     fall/falling, drown/drowning, creeper/explosion/explode,
     *     fire/burning/burned, lightning/thunder, wither, starve/hunger,
     *     poison/poisoned, suffocate/crushed, void/abyss,
     *     illness/ill/sick, suicide, execution/execute, accident
     *   • Default cause: heart_attack
     *
     * Examples:
     *   "PlayerA,also PlayerB,50s,burning"
     *      → PlayerA + PlayerB, 50s delay, fire
     *   "PlayerA,2min,fall"
     *      → PlayerA, 2 min delay, fall
     *   "PlayerA"
     *      → PlayerA, heart attack, immediate
     */
    public static ParseResult parse(String raw)
    {
        if (raw == null || raw.isBlank())
            return new ParseResult("", "heart_attack", 0, "");

        // Leading segment is the primary name; later segments are read in order and the last
        // matching one of each kind wins.
        String[] parts         = raw.split(",");
        // Input made only of commas splits into no parts at all
        if (parts.length == 0)
            return new ParseResult("", "heart_attack", 0, "");
        // May be empty, e.g. ",fall" gives a blank name and isValid() returns false.
        String   primaryName   = parts[0].trim();
        String   cause         = "heart_attack";
        int      delayTicks    = 0;
        String   secondaryName = "";

        for (int i = 1; i < parts.length; i++)
        {
            String seg = parts[i].trim();
            if (seg.isEmpty()) continue;

            // "also <name>" — may appear as its own comma-segment
            if (seg.toLowerCase().startsWith("also "))
            {
                // Drops the five-character "also " prefix; "also" alone with no name is not
                // matched and falls through.
                secondaryName = seg.substring(5).trim();
                continue;
            }

            // Try delay first
            int delay = parseDelay(seg);
            if (delay >= 0)
            {
                // Seconds become ticks at 20 per second, then capped: "50s" gives 1000, "2min"
                // gives 2400, "3min" gives 3600 capped to 2400.
                delayTicks = (int) Math.min(MAX_DELAY_TICKS, delay * 20L);
                continue;
            }

            // Try cause keyword
            String causeId = parseCause(seg);
            // Unrecognised segments are ignored and leave the previous cause in place.
            if (causeId != null) { cause = causeId; }
        }

        return new ParseResult(primaryName, cause, delayTicks, secondaryName);
    }

    // ── Cause parser ──────────────────────────────────────────────────────────

    private static String parseCause(String seg)
    {
        // Normalise: lowercase, remove spaces / underscores / hyphens
        String key = seg.toLowerCase().replaceAll("[\\s_\\-]+", "");
        return switch (key)
        {
            // Keys have spaces, underscores and hyphens removed, so "heart attack" and
            // "heart-attack" both match "heartattack".
            case "heartattack", "heart"                                     -> "heart_attack";
            case "fall", "falling", "fell"                                  -> "fall";
            case "drown", "drowning", "drowned"                             -> "drown";
            case "creeper", "explosion", "explode", "exploded",
                 "blownup", "blowup"                                        -> "explosion";
            case "fire", "burning", "burned", "burnt", "flames"             -> "fire";
            case "lightning", "thunder", "struckbylightning", "lightningstrike" -> "lightning";
            case "wither", "withering"                                      -> "wither";
            case "starve", "starvation", "starved", "hunger"               -> "starve";
            case "poison", "poisoned", "poisoning"                          -> "poison";
            case "suffocate", "suffocation", "suffocated", "crushed"       -> "suffocate";
            case "void", "fellintovoid", "abyss"                            -> "void";
            case "illness", "ill", "sick", "disease"                        -> "illness";
            case "suicide"                                                  -> "suicide";
            case "execution", "execute", "executed"                         -> "execution";
            case "accident", "accidental"                                   -> "accident";
            default                                                         -> null;
        };
    }

    // ── Delay parser ──────────────────────────────────────────────────────────

    /**
     * Parses "50s" → 50  or  "2min" → 120.
     * Returns -1 if the segment is not a delay indicator.
     */
    private static int parseDelay(String seg)
    {
        // All whitespace is removed, so "50 s" reads as 50 seconds.
        String clean = seg.toLowerCase().replaceAll("\\s+", "");

        // A trailing "ss" is excluded so words such as "illness" are not treated as seconds; a
        // non-number before "s" falls through.
        if (clean.endsWith("s") && !clean.endsWith("ss"))
        {
            try { return Integer.parseInt(clean.substring(0, clean.length() - 1)); }
            catch (NumberFormatException ignored) {}
        }
        if (clean.endsWith("minutes") || clean.endsWith("mins") || clean.endsWith("min"))
        {
            // Strips every letter, so "2min" and "2 minutes" both yield 2, giving 120 seconds.
            String num = clean.replaceAll("[a-z]", "");
            try { return (int) Math.min(Integer.MAX_VALUE, Integer.parseInt(num) * 60L); }
            catch (NumberFormatException ignored) {}
        }
        // Negative means "not a delay", which is why parse only accepts results of 0 or more.
        return -1;
    }
}
