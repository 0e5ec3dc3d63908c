/*
 * Tests a Death Note owner's shinigami companion: where it spawns, who sees it, that it follows
 * its owner and leaves with the note, and that setShinigami swaps it. It also checks that whispers
 * reach the owner for reactions, wire taps, tails, idle turns and mood, and that the eye deal
 * screen accepts, declines and toggles. Static helpers parse spawn lines, count whisper packets,
 * measure distances, and poll the HUD while real time passes until a line is fully typed;
 * ShinigamiIdleTest reuses awaitWhisper. Idle timing is read by reflection from
 * KiraShinigamiAliveHandler's static fields.
 */
package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.renverix.kira.data.KiraEyeData;
import net.renverix.kira.handler.KiraShinigamiAliveHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11-13: the shinigami companion, its whispers and the eye deal. */
class ShinigamiTest {
    @TempDir
    File dir;

    /** "Ryuk (kira:ryuk)" from the "[spawn] ..." line of the shinigami. */
    static String spawned(List<String> out) {
        String l = out.stream().filter(s -> s.startsWith("[spawn] ") && s.contains("(kira:")).findFirst().orElseThrow();
        // Cuts from after the 8-character "[spawn] " up to the first ')', so "[spawn] Ryuk
        // (kira:ryuk) at …" gives "Ryuk (kira:ryuk)".
        return l.substring(8, l.indexOf(')') + 1);
    }

    /** Lets real time pass, a tick at a time, until the owner's HUD shows the shinigami's line typed out in full. */
    static String awaitWhisper(Game g, String shinigami, List<String> lines) throws InterruptedException {
        // Up to 600 ticks with 40 ms sleeps each, about 24 seconds of sleep, so that the
        // typewriter has wall time to finish.
        for (int i = 0; i < 600; i++) {
            List<String> hud = g.run("tick 1", "hud");
            int k = hud.indexOf("hud text \"[" + shinigami + "]  \" 6,46 #FFAAAAAA");
            // The whisper must start the line after the shinigami's header with its closing quote
            // right after, so a half-typed line never matches.
            if (k >= 0) for (String line : lines) if (hud.get(k + 1).startsWith("hud text \"" + line + "\"")) return line;
            Thread.sleep(40);
        }
        // fail throws, so this return is never reached with a value.
        return fail("no whisper of " + shinigami + " from " + lines);
    }

    static long whispersTo(List<String> out, String name) {
        // Counts exact packet lines to that player, one per whisper sent.
        return out.stream().filter(l -> l.equals("[packet -> " + name + "] KiraShinigamiWhisperPacket")).count();
    }

    /** Whether the "[spawn]/[removed] NAME at X Y Z in ..." line places it within 2 blocks of (x, z). */
    static boolean near(String line, double x, double z) {
        // The greedy pattern drops everything up to the last " at ", so at[0] is X and at[2] is Z,
        // with Y ignored; "at 50.5 64 49.0" against (50, 50) gives hypot(0.5, 1.0) ≈ 1.12, which
        // is under 2.
        String[] at = line.replaceAll(".* at ", "").split(" ");
        return Math.hypot(Double.parseDouble(at[0]) - x, Double.parseDouble(at[2]) - z) < 2;
    }

    @Test
    void companionFollowsItsOwnerIsSeenByOwnerAndTouchersAndGoesWithTheNote() {
        try (Game g = new Game(dir, "Bob")) {
            g.run("tp 60 64 60"); // out of reach of the note falling on Bob
            List<String> out = g.takeNote("Bob");
            String shin = spawned(out);
            assertTrue(near(out.stream().filter(l -> l.startsWith("[spawn] " + shin)).findFirst().orElseThrow(),
                    g.player("Bob").m_20185_(), g.player("Bob").m_20189_()), "spawns at the owner:\n" + String.join("\n", out));
            // Dev neither owns the note nor has touched it, so the companion is listed as not
            // drawn for Dev.
            assertTrue(g.run("tick 5", "hud").contains("not drawn: " + shin), "Dev, a stranger, must not see it");
            // Bob drops the note and walks on; Dev picks it up: a touch, Bob keeps the note
            g.run("as Bob tp 40 64 40", "tick 5", "as Bob drop kira:death_note", "as Bob tp 50 64 50", "tp 40 64 40", "tick 50");
            assertTrue(g.run("hud").contains("drawn: " + shin), "a player who touched the note sees its shinigami");
            // Bob is opped so that he can run relinquish; the companion is removed near (50, 50),
            // where Bob last stood, and no draw line remains for it.
            out = g.run("op Bob", "as Bob /kira relinquish", "tick 5", "hud");
            String removed = out.stream().filter(l -> l.startsWith("[removed] " + shin)).findFirst().orElseThrow();
            assertTrue(near(removed, 50, 50), "it followed Bob: " + removed);
            assertFalse(out.contains("drawn: " + shin) || out.contains("not drawn: " + shin), String.join("\n", out));
        }
    }

    @Test
    void setShinigamiSwapsTheOwnersCompanionAndRefusesStrangersAndUnknownTypes() {
        try (Game g = new Game(dir, "Bob")) {
            g.run("as Bob tp 60 64 60"); // out of reach of the note falling on Dev
            String old = spawned(g.takeNote("Dev"));
            // The lowercase type name is accepted; the old companion is removed and Colin spawns
            // and is drawn for Dev.
            List<String> out = g.expect("[Kira] Your shinigami is now Colin.", "/kira setShinigami colin", "tick 5", "hud");
            assertTrue(Game.has(out, "[removed] " + old) && Game.has(out, "[spawn] Colin (kira:colin)"), String.join("\n", out));
            assertTrue(out.contains("drawn: Colin (kira:colin)"), "Colin's owner sees Colin:\n" + String.join("\n", out));

            // An unknown type is refused, and Bob, who holds no note, is refused too; neither
            // refusal spawns or removes anything, and Colin stays drawn.
            out = g.expect("Unknown shinigami 'Shinji'", "/kira setShinigami shinji", "op Bob", "as Bob /kira setShinigami Rem");
            assertTrue(out.contains("[chat -> Bob] [Kira] You don't own a Death Note."), String.join("\n", out));
            assertFalse(Game.has(out, "[spawn]") || Game.has(out, "[removed]"), String.join("\n", out));
            assertTrue(g.run("tick 1", "hud").contains("drawn: Colin (kira:colin)"));
        }
    }

    @Test
    void reactionsReachTheOwnersHudTypedOut() throws Exception {
        try (Game g = new Game(dir, "Misa")) {
            g.run("tick 200"); // the handler drops reactions in the server's first 200 ticks
            g.takeNote("Dev");
            g.run("/kira setShinigami Rem", "give minecraft:apple", "use");
            // Eating an apple triggers the reaction, and any one of these lines passes.
            awaitWhisper(g, "Rem", List.of("Eat. You need to think clearly.", "Rest a moment.", "Take a breath.", "Fine by me."));
            // a first pickup, seen from a player without a client
            g.run("tp 60 64 60");
            List<String> misa = g.takeNote("Misa");
            // Misa has no client HUD, so her whisper is checked as exactly one packet sent to her.
            assertEquals(1, whispersTo(misa, "Misa"), String.join("\n", misa));
        }
    }

    @Test
    void aWireTapWithin30AndATailWithin20WarnTheHolder() {
        try (Game g = new Game(dir, "Bob")) {
            g.run("/kira debug setName Bob Taro Kimura");
            g.run("tick 200", "tp 60 64 60"); // reactions in the server's first 200 ticks are dropped; the note must fall on Bob alone
            g.takeNote("Bob");
            // The tap goes at 0 63 0 while Bob is at 100,100, out of range of both the tap and the
            // tail.
            g.run("tick 40", "as Bob tp 100 64 100", "tp 0 64 0", "/kira setRole Dev L", "give kira:wire_tap", "useon 0 63 0");
            List<String> board = g.run("/kira openBoard", "tick 2", "screen");
            String card = board.stream().filter(l -> l.contains("text \"Taro Kimura\" 40,")).findFirst().orElseThrow();
            // Reads y from the card's "40,y" position; the click at x 235 on y + 3 starts the tail
            // on Bob.
            int y = Integer.parseInt(card.replaceAll(".* 40,(\\d+) .*", "$1"));
            List<String> far = g.run("click 235 " + (y + 3), "tick 80");
            // Each step counts the whisper packets to Bob over 80 ticks: none at 100,100, one at
            // 25 blocks from the tap, and one at 15 blocks.
            assertEquals(0, whispersTo(far, "Bob"), "tap and tail far away: " + String.join("\n", far));
            List<String> tap = g.run("as Bob tp 25 64 0", "tick 80");
            assertEquals(1, whispersTo(tap, "Bob"), "the tap, 25 blocks away:\n" + String.join("\n", tap));
            assertEquals(1, whispersTo(g.run("as Bob tp 15 64 0", "tick 80"), "Bob"), "the tail, 15 blocks away");
        }
    }

    @Test
    void eyeDealOnAskingAcceptGivesToggledEyesDeclineRefuses() {
        try (Game g = new Game(dir, "Bob")) {
            g.run("/kira debug setName Bob Taro Kimura", "as Bob tp 60 64 60");
            g.takeNote("Dev");
            List<String> out = g.run("as Bob tell me about your eyes", "tick 3", "screen");
            // Bob saying the phrase only reaches Dev as chat and opens no screen.
            assertTrue(out.contains("[chat -> Dev] <Bob> tell me about your eyes") && out.contains("No screen is open."), String.join("\n", out));

            // Dev's own ask, in different case, opens the deal screen and is not broadcast as
            // chat.
            out = g.expect("[screen] Shinigami Eye Deal (KiraShinigamiEyeScreen)", "Tell me about your eyes", "tick 3");
            assertFalse(Game.has(out, "<Dev>"), "the holder's ask stays private");
            // Accept sits at 160 233; decline, used later, sits at 250 233.
            g.expect("[chat -> Dev] [Kira] You have accepted the shinigami eye deal.", "click 160 233");
            // With the eyes gained, Bob's tag shows his true name in red.
            g.expect("name tag: Bob §cTaro Kimura", "as Bob tp 3 64 3", "look Bob", "tick 20", "hud");
            out = g.expect("[actionbar -> Dev] [Kira] Shinigami eyes: OFF", "key key.kira.toggle_eyes", "tick", "hud");
            assertFalse(Game.has(out, "Taro Kimura"), String.join("\n", out));
            g.expect("[actionbar -> Dev] [Kira] Shinigami eyes: ON", "key key.kira.toggle_eyes", "tick");

            g.expect("[chat -> Dev] Your vision returns to normal.", "/kira setEyes Dev false");
            g.expect("[screen] Shinigami Eye Deal", "tell me about your eyes", "tick 3");
            out = g.run("click 250 233", "tick 3", "screen", "key key.kira.toggle_eyes", "tick");
            // Declining closes the screen, and without eyes the toggle key gives no action bar
            // message.
            assertTrue(out.contains("No screen is open.") && !Game.has(out, "Shinigami eyes:"), String.join("\n", out));
            // The check after the escape reads this same object again, so it depends on the data
            // set updating this record in place.
            KiraEyeData.EyeRecord eyes = KiraEyeData.get(g.overworld()).get(g.player("Dev").m_20149_());
            assertTrue(eyes.offerDenied && !eyes.hasEyes);

            g.expect("[chat -> Bob] You feel your eyes change...", "/kira setEyes Bob true");
            assertTrue(KiraEyeData.get(g.overworld()).eyesActive(g.player("Bob").m_20149_()));

            // Escape on the eye screen counts as a decline
            g.expect("[screen] Shinigami Eye Deal", "/kira setEyes Dev false", "tell me about your eyes", "tick 3");
            // Taking the eyes away clears offerDenied, so the escape below is what sets it again.
            assertFalse(KiraEyeData.get(g.overworld()).get(g.player("Dev").m_20149_()).offerDenied);
            out = g.run("key escape", "tick 3", "screen");
            assertTrue(out.contains("No screen is open.") && eyes.offerDenied, String.join("\n", out));
        }
    }
}

/** Job 12's idle and mood whispers and job 13's offer after four idle whispers: in a JVM of their own, as the idle counts are kept in memory. */
class ShinigamiIdleTest {
    @TempDir
    File dir;

    /**
     * Rem's calm idle lines; the test passes on any one of them.
     */
    static final List<String> REM_BORED = List.of("I do not linger here by choice.", "This world is louder than it needs to be.",
            "I have watched humans for a very long time. Most of them never notice.",
            "The lifespan above your head says more than you probably want it to.", "You carry that notebook like you don't understand it.");
    /**
     * Rem's uneasy lines, expected after a wire tap is placed near the owner.
     */
    static final List<String> REM_UNEASY = List.of("Something has noticed you.", "Be still and think before you act.",
            "Don't make any obvious moves right now.", "Someone is paying attention. That is not a coincidence.",
            "I cannot intervene in what's coming. But I am watching.");

    /** Ticks until Dev's next idle whisper: the interval is random (3 to 7.5 minutes), so it is read from the handler's schedule. */
    @SuppressWarnings("unchecked")
    static long idleDue(Game g) throws ReflectiveOperationException {
        // nextIdleTick maps a player's UUID to the tick of the next idle turn, and serverTick
        // holds the current tick; their difference is the number of ticks left.
        var next = KiraShinigamiAliveHandler.class.getDeclaredField("nextIdleTick");
        var now = KiraShinigamiAliveHandler.class.getDeclaredField("serverTick");
        next.setAccessible(true);
        now.setAccessible(true);
        // Unboxing the Long throws if Dev has no scheduled turn yet.
        return ((Map<String, Long>) next.get(null)).get(g.player("Dev").m_20149_()) - now.getLong(null);
    }

    @Test
    void idleWhispersFollowTheMoodAndTheFifthIdleTurnOffersTheEyes() throws Exception {
        try (Game g = new Game(dir, "Bob")) {
            g.run("as Bob tp 60 64 60");
            g.takeNote("Dev");
            // Bob is made L and given a wire tap to place under Dev.
            g.run("/kira setShinigami Rem", "tick 2", "/kira setRole Bob L", "as Bob give kira:wire_tap");
            // Floors Dev's position to the block Dev stands on, so that the tap goes at y 63,
            // directly underneath.
            int x = (int) Math.floor(g.player("Dev").m_20185_()), z = (int) Math.floor(g.player("Dev").m_20189_());
            // a wire tap just before the idle turn makes Rem uneasy
            g.run("tick " + (idleDue(g) - 60), "as Bob useon " + x + " 63 " + z, "tick 80");
            ShinigamiTest.awaitWhisper(g, "Rem", REM_UNEASY);
            // Idle turns two to four, each reached by ticking exactly to its scheduled time, give
            // bored lines.
            for (int i = 2; i <= 4; i++) {
                g.run("tick " + idleDue(g));
                ShinigamiTest.awaitWhisper(g, "Rem", REM_BORED);
            }
            g.expect("No screen is open.", "screen");
            // No screen is open before, and two ticks past the fifth turn the eye deal screen
            // opens.
            g.expect("[screen] Shinigami Eye Deal (KiraShinigamiEyeScreen)", "tick " + (idleDue(g) + 2));
        }
    }
}
