/*
 * Drives the mod's social features end to end through a Game harness fed console-style lines: "!k"
 * and "!l" channel chat, spoken alliance phrases such as "i trust you" and "i am kira", and use of
 * ID card items. Each test builds the same scene with kira(), runs lines, and checks the returned
 * output with told, which matches chat addressed to one player, or with Game.has. Alliance state
 * is read back from KiraAllianceData for the overworld, keyed by the string each player's m_20149_
 * gives.
 */
package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.renverix.kira.data.KiraAllianceData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 21-23: the private chats, the alliances and the ID cards, driven by chat lines and item use.
 */
class SocialTest {
    @TempDir
    File dir;

    /** Dev holds a note and is "Light Yagami"; Bob is "Taro Kimura", Cy "Ken Ito", Cy stands 3 blocks off. */
    private Game kira() {
        // Dev is not passed here, yet lines without an "as" prefix act as Dev, as the refusals and
        // replies sent to Dev below show.
        Game g = new Game(dir, "Bob", "Cy");
        g.takeNote("Dev");
        // Dev is at the origin and Cy 3 blocks along x, inside the reach the offers test relies
        // on, while Bob at 30 blocks is out of range.
        g.run("/kira debug setName Dev Light Yagami", "/kira debug setName Bob Taro Kimura", "/kira debug setName Cy Ken Ito",
                "tp 0 64 0", "as Cy tp 3 64 0", "as Bob tp 30 64 0");
        return g;
    }

    private static boolean told(List<String> out, String who, String text) {
        // A line counts only if it starts with that player's chat tag, so text sent to someone
        // else or to the action bar is not a match; the text may sit anywhere after the tag.
        return out.stream().anyMatch(l -> l.startsWith("[chat -> " + who + "]") && l.contains(text));
    }

    private static String all(List<String> lines) {
        return String.join("\n", lines);
    }

    private static KiraAllianceData alliances(Game g) {
        // Looked up afresh on each call, so every assertion sees the state after the lines run
        // just before it.
        return KiraAllianceData.get(g.overworld());
    }

    @Test
    void privateChannelsReachOnlyTheirMembers() {
        try (Game g = kira()) {
            // With Bob as L, Dev, the note holder, should reach only the Kira channel and Bob only
            // the task force channel.
            g.run("/kira setRole Bob L");
            List<String> k = g.run("!k meet at dawn");
            assertTrue(told(k, "Dev", "[KIRA] [Kira] Light Yagami » meet at dawn"), all(k));
            // Checks that the message does not leak into the other players' chat.
            assertFalse(told(k, "Bob", "meet at dawn") || told(k, "Cy", "meet at dawn"), all(k));

            List<String> l = g.run("as Bob !l watch the holder");
            assertTrue(told(l, "Bob", "[TASK FORCE] [L] Taro Kimura » watch the holder"), all(l));
            assertFalse(told(l, "Dev", "watch the holder") || told(l, "Cy", "watch the holder"), all(l));
        }
    }

    @Test
    void outsidersAreRefusedUntilCleared() {
        try (Game g = kira()) {
            // The three lines run in one batch and their output is checked together; Dev, who is
            // not L yet, is refused on the task force channel just like Cy.
            List<String> out = g.run("as Cy !k let me in", "as Cy !l let me in", "!l me too");
            assertTrue(told(out, "Cy", "[Kira] You cannot access this channel."), all(out));
            assertTrue(told(out, "Cy", "[L] You cannot access this channel."), all(out));
            assertTrue(told(out, "Dev", "[L] You cannot access this channel."), all(out));
            // A refused line is not relayed to anyone.
            assertFalse(Game.has(out, "let me in") || Game.has(out, "me too"), all(out));

            // Dev becomes L and clears Cy on the suspect board: Cy now speaks on the task force channel.
            g.run("/kira setRole Dev L", "key key.kira.open_board", "tick");
            // Finds the screen line that draws Cy's name on the open board.
            String card = g.run("screen").stream().filter(s -> s.contains("text \"Ken Ito\"")).findFirst().orElseThrow();
            // Takes the y after the quoted text's "x,y" pair and clicks 3 pixels below it at x
            // 195; a line like text "Ken Ito" 120,58 ... gives a click at 195,61.
            g.run("click 195 " + (Integer.parseInt(card.replaceAll(".*\" -?\\d+,(\\d+) .*", "$1")) + 3));
            out = g.run("as Cy !l I am innocent");
            // Dev sees the task force prefix, while Cy's own copy is checked only for the rank and
            // message.
            assertTrue(told(out, "Dev", "[TASK FORCE] [Cleared] Ken Ito » I am innocent"), all(out));
            assertTrue(told(out, "Cy", "[Cleared] Ken Ito » I am innocent"), all(out));
        }
    }

    @Test
    void supporterJoinsTheKiraChannelAndLeaves() {
        try (Game g = kira()) {
            String cy = g.player("Cy").m_20149_();
            // Dev speaks with Cy 3 blocks away, so the offer reaches Cy.
            assertTrue(told(g.run("i trust you"), "Cy", "Light Yagami has taken you into their confidence."));
            // The Second Kira answer does not take a supporter offer, and leaves it standing.
            assertTrue(told(g.run("as Cy i know"), "Cy", "That's not what was asked of you."));
            // Accepting reveals the names both ways and makes Cy a supporter.
            List<String> out = g.run("as Cy i understand");
            assertTrue(told(out, "Cy", "Your Kira's name is: Light Yagami"), all(out));
            assertTrue(told(out, "Dev", "Your ally's name is: Ken Ito"), all(out));
            assertTrue(alliances(g).isSupporter(cy));
            assertTrue(told(g.run("as Cy !k ready"), "Dev", "[KIRA] [Supporter] Ken Ito » ready"));

            // Breaking from the supporter's side notifies Dev without naming who left.
            out = g.run("as Cy i no longer trust you");
            assertTrue(told(out, "Cy", "You have severed the alliance."), all(out));
            assertTrue(told(out, "Dev", "One of your allies has broken the alliance."), all(out));
            assertFalse(alliances(g).isAlly(cy));
            assertTrue(told(g.run("as Cy !k hello?"), "Cy", "You cannot access this channel."));
        }
    }

    @Test
    void secondKiraAllianceBetweenTwoHolders() {
        try (Game g = kira()) {
            g.takeNote("Bob");
            // Dev is put back at the origin so Bob stands 4 blocks away and Cy 3.
            g.run("as Bob tp 0 64 4", "tp 0 64 0");
            String bob = g.player("Bob").m_20149_();
            // Cy (3 blocks) holds no note, so Bob (4 blocks) is the one who hears it.
            assertTrue(told(g.run("i am kira"), "Bob", "Light Yagami has revealed themselves to you as Kira."));
            List<String> out = g.run("as Bob i know");
            assertTrue(told(out, "Bob", "You are now Second Kira."), all(out));
            assertTrue(alliances(g).isSecondKira(bob));
            assertTrue(told(g.run("as Bob !k two of us"), "Dev", "[KIRA] [2nd Kira] Taro Kimura » two of us"));

            // Here Kira breaks the alliance, and both sides get their own message.
            out = g.run("i no longer trust you");
            assertTrue(told(out, "Dev", "The alliance has been broken."), all(out));
            assertTrue(told(out, "Bob", "Your alliance with Kira has been terminated."), all(out));
            assertFalse(alliances(g).isAlly(bob));
        }
    }

    @Test
    void offersNeedAHolderSomeoneWithinFiveBlocksAndExpire() {
        try (Game g = kira()) {
            // Each line below hits a different refusal: Cy holds no note, has made no offer, or
            // has none to answer, and Dev has no alliance yet.
            assertTrue(told(g.run("as Cy i am kira"), "Cy", "You don't have the power to make that offer."));
            assertTrue(told(g.run("as Cy i trust you"), "Cy", "You have nothing to offer."));
            // Cy is close but holds no note, so nobody qualifies to hear the Kira reveal.
            assertTrue(told(g.run("i am kira"), "Dev", "There is no one nearby to hear you..."));
            assertTrue(told(g.run("as Cy i understand"), "Cy", "There is no offer waiting for you."));
            assertTrue(told(g.run("i no longer trust you"), "Dev", "You have no alliances to break."));
            // At 6 blocks Cy is beyond the five-block reach.
            assertTrue(told(g.run("as Cy tp 6 64 0", "i trust you"), "Dev", "There is no one suitable nearby..."));

            // The offer is made at 4 blocks, then 601 ticks pass before Cy answers, and by then it
            // can no longer be accepted.
            g.run("as Cy tp 4 64 0", "i trust you", "tick 601");
            assertTrue(told(g.run("as Cy i understand"), "Cy", "There is no offer waiting for you."));
            assertFalse(alliances(g).isAlly(g.player("Cy").m_20149_()));
        }
    }

    @Test
    void idCardsStampTheRealOrAFakeName() {
        try (Game g = kira()) {
            g.run("give kira:id_card");
            assertTrue(Game.has(g.run("use"), "[actionbar -> Dev] ID registered: Light Yagami"));
            CompoundTag tag = g.player("Dev").m_21205_().m_41784_();
            assertEquals("Light Yagami", tag.m_128461_("kira_registered_name"));
            // The 8 is the NBT string tag type, so the lore is read as a list of strings.
            assertTrue(tag.m_128469_("display").m_128437_("Lore", 8).m_7916_().contains("Light Yagami"));
            // A stamped card keeps its name.
            assertTrue(Game.has(g.run("/kira debug setName Dev Mikami Teru", "use"), "ID Card: Light Yagami"));

            g.run("give kira:forgedidcard");
            // The forged name is not fixed; it is taken from the action bar message and then
            // checked against the tag.
            String fake = g.run("use").stream().filter(l -> l.contains("ID registered: ")).findFirst().orElseThrow()
                    .replaceAll(".*ID registered: ", "");
            tag = g.player("Dev").m_21205_().m_41784_();
            assertEquals(fake, tag.m_128461_("kira_forged_name"));
            assertTrue(Game.has(g.run("use"), "ID Card: " + fake));
            // Using the card while sneaking wipes the forged identity.
            assertTrue(Game.has(g.run("sneak on", "use"), "[actionbar -> Dev] Identity cleared."));
            tag = g.player("Dev").m_21205_().m_41784_();
            // Both the forged name and the lore have to be gone.
            assertFalse(tag.m_128441_("kira_forged_name") || tag.m_128469_("display").m_128441_("Lore"));
            assertTrue(Game.has(g.run("use"), "No identity registered."));
        }
    }
}
