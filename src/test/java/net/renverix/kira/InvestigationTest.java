/*
 * Checks the task force features through Game's console host: roles set by command, the suspect
 * board, tails, wire taps, Mello's wire, alibi snapshots and L's typed broadcast. Board buttons
 * are clicked at a fixed x for each button and a y read from the screen dump for the player's
 * card. Checks use printed lines, the server's role and tail data, and the board's client-side
 * session log, which is read by reflection. That log is static, so game empties it for every new
 * world; otherwise entries from an earlier test could satisfy a later one.
 */
package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.renverix.kira.client.gui.KiraSuspectBoardScreen;
import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.data.KiraRoleData.Role;
import net.renverix.kira.data.KiraTailData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14-20: roles, the suspect board, tails, wire taps, Mello's wire, alibis, L's broadcast. */
class InvestigationTest {
    @TempDir
    File dir;

    /**
     * x positions of a row's buttons: raise and lower suspicion, clear, reset, tail and notes. The
     * dump draws clear at 188 with width 15 and tail at 220 with width 35, so 195 and 237 fall
     * inside them.
     */
    private static final int UP = 163, DOWN = 179, CLEAR = 195, RESET = 211, TAIL = 237, NOTES = 273;

    private Game game(String... others) {
        Game g = new Game(dir, others);
        // The log outlives the world because it is static, so it is cleared before any board
        // activity in this test.
        KiraSuspectBoardScreen.clearLog();
        // Every other player's written name becomes "<login> Suspect", the text that the board
        // cards and log entries show.
        for (String name : others) g.run("/kira debug setName " + name + " " + name + " Suspect");
        return g;
    }

    private static String uuid(Game g, String name) {
        // The id string that the role and tail data are looked up by.
        return g.player(name).m_20149_();
    }

    private static KiraRoleData roles(Game g) {
        return KiraRoleData.get(g.overworld());
    }

    private static KiraTailData tails(Game g) {
        return KiraTailData.get(g.overworld());
    }

    /** The y to click on the board row of this player's card. */
    private static int row(Game g, String name) {
        // Matches the dump line that draws this card's text at x 40, and reads the y that follows
        // the comma.
        String card = "text \"" + name + " Suspect\" 40,";
        for (String l : g.run("screen"))
            if (l.contains(card)) return Integer.parseInt(l.substring(l.indexOf(card) + card.length()).split(" ")[0]) + 3;
        throw new AssertionError("no card for " + name);
    }

    private static List<String> click(Game g, int x, int y) {
        // The tick after the click lets its effect reach the saved data and the printed output
        // before the next check.
        return g.run("click " + x + " " + y, "tick");
    }

    /** The board's session log, kept on the client (the screen only shows it cut short). */
    @SuppressWarnings("unchecked")
    private static String boardLog() throws Exception {
        var f = KiraSuspectBoardScreen.class.getDeclaredField("SESSION_LOG");
        // setAccessible lets the field be read whatever its declared access; it must stay a static
        // list of strings.
        f.setAccessible(true);
        return String.join("\n", (List<String>) f.get(null));
    }

    private static void assertHas(List<String> printed, String... texts) {
        for (String t : texts) assertTrue(Game.has(printed, t), "expected \"" + t + "\" in:\n" + String.join("\n", printed));
    }

    private static void assertLog(boolean present, String... texts) throws Exception {
        // The log is read again for each text and for the message, so the failure shows the log as
        // it stood.
        for (String t : texts) assertEquals(present, boardLog().contains(t), t + " in the board log:\n" + boardLog());
    }

    @Test
    void rolesAreSetAndAnUnknownRoleIsRefused() {
        try (Game g = game("Bob")) {
            String bob = uuid(g, "Bob");
            // Role names are taken in any letter case: NEAR, mello and L all work.
            g.expect("[Kira] You have been assigned the role: Near", "/kira setRole Bob NEAR");
            assertEquals(Role.NEAR, roles(g).getRole(bob));
            g.expect("Set Bob's role to Mello.", "/kira setRole Bob mello");
            g.expect("Set Bob's role to L.", "/kira setRole Bob L");
            // The refused role leaves L in place, which the role data reports as INVESTIGATOR.
            g.expect("[Kira] Unknown role. Use L, NEAR, MELLO, or NONE.", "/kira setRole Bob WIZARD");
            assertEquals(Role.INVESTIGATOR, roles(g).getRole(bob));
            g.expect("Set Bob's role to None.", "/kira setRole Bob NONE");
            assertFalse(roles(g).isTaskForce(bob));
        }
    }

    @Test
    void lsDeathPassesTheLeadToNearOrToNoOne() {
        try (Game g = game("Bob", "Cy", "Ed")) {
            // Bob, as L, gets the debug heart attack; 401 ticks cover its countdown.
            g.run("/kira setRole Bob L", "/kira setRole Cy NEAR", "/kira debug heartAttack Bob");
            assertHas(g.run("tick 401"), "[chat -> Cy] [Task Force] L has fallen. Near, you are in command.",
                    "[chat -> Dev] [Task Force] L is gone. Cy leads the investigation.");
            // Bob loses his role and Cy, the Near, becomes acting L; Cy is addressed as Near,
            // while others such as Dev are told who leads.
            assertEquals(Role.NONE, roles(g).getRole(uuid(g, "Bob")));
            assertTrue(roles(g).isActingL(uuid(g, "Cy")));

            // With no Near left and Dev made Mello, L's death finds no successor, so Mello does
            // not take over.
            g.run("/kira setRole Cy NONE", "/kira setRole Ed L", "/kira setRole Dev MELLO", "/kira debug heartAttack Ed");
            g.expect("[chat -> Dev] [Task Force] L is gone. There is no successor.", "tick 401");
        }
    }

    @Test
    void boardButtonsSetSuspicionNotesClearAndReset() {
        try (Game g = game("Bob")) {
            g.run("/kira setRole Dev L");
            g.expect("[screen] Suspect Board (KiraSuspectBoardScreen)", "/kira openBoard", "tick");
            int y = row(g, "Bob");
            // The record's fields are read after the clicks, so the test expects the clicks to
            // change this same record.
            var bob = roles(g).getOrCreateSuspect(uuid(g, "Bob"));
            // Three raises and one lower leave suspicion at 2, shown as 2/10.
            for (int x : new int[] {UP, UP, UP, DOWN}) click(g, x, y);
            assertHas(g.run("screen"), "text \"2/10\"");
            assertEquals(2, bob.suspicionLevel);

            click(g, NOTES, y);
            // After the notes button, the typed text becomes the suspect's notes.
            g.run("click 350 100", "type seen at spawn", "tick");
            assertEquals("seen at spawn", bob.notes);

            click(g, CLEAR, y);
            assertHas(g.run("screen"), "CLEARED");
            assertTrue(bob.clearedByL);
            click(g, RESET, y);
            // Reset undoes the clear that L set just before.
            assertFalse(bob.isCleared());
        }
    }

    @Test
    void boardOpensForTheTaskForceOnly() {
        try (Game g = game("Bob")) {
            // With no role, both the key and the command refuse; the key's refusal shows on the
            // actionbar.
            g.run("/kira setRole Dev NONE");
            g.expect("[actionbar -> Dev] You don't have access to this...", "key key.kira.open_board", "tick");
            g.expect("You don't have access to this.", "/kira openBoard");
            g.run("/kira setRole Dev NEAR");
            g.expect("Suspect Board (KiraSuspectBoardScreen)", "key key.kira.open_board", "tick");
            g.expect("NEAR'S CASE FILE", "screen");
            // Escape closes the open board before the key opens it again under the new role.
            g.run("/kira setRole Dev MELLO", "key escape");
            g.expect("MELLO'S DOSSIER", "key key.kira.open_board", "tick", "screen");

            // the command opens it for L (job 15)
            g.run("/kira setRole Dev L");
            g.expect("L'S CASE FILE", "key escape", "/kira openBoard", "tick", "screen");
        }
    }

    @Test
    void nearCannotClearASuspectLClearedAndTailsStopAtThree() {
        try (Game g = game("Bob", "Cy", "Di", "Ed")) {
            g.run("/kira setRole Dev L", "/kira openBoard", "tick");
            click(g, CLEAR, row(g, "Bob"));
            // Ed takes over as L and Dev becomes Near, and the board is reopened so Dev sees it as
            // Near.
            g.run("/kira setRole Ed L", "/kira setRole Dev NEAR", "key escape", "key key.kira.open_board", "tick");
            int y = row(g, "Bob");
            // As Near, the clear button on Bob's row is inactive because L already cleared him, so
            // clicking it does not set Near's clear.
            assertHas(g.run("screen"), "imagebutton_clearbutton.png @188," + (y - 7) + " 15x15 [inactive]");
            click(g, CLEAR, y);
            assertTrue(roles(g).isClearedByL(uuid(g, "Bob")) && !roles(g).isClearedByNear(uuid(g, "Bob")));

            g.run("/kira setRole Ed NONE", "/kira setRole Dev L", "/kira openBoard", "tick");
            // Three tails reach the limit: Ed's tail button is then inactive and clicking it adds
            // no fourth tail.
            for (String s : new String[] {"Bob", "Cy", "Di"}) click(g, TAIL, row(g, s));
            assertEquals(3, tails(g).tailCount(uuid(g, "Dev")));
            int ed = row(g, "Ed");
            assertHas(g.run("screen"), "imagebutton_tailbutton.png @220," + (ed - 7) + " 35x15 [inactive]");
            click(g, TAIL, ed);
            assertFalse(tails(g).isTailing(uuid(g, "Dev"), uuid(g, "Ed")));
            // Clicking tail on a row already tailed stops that tail, which frees a slot so Ed can
            // then be tailed.
            g.expect("Stopped tailing suspect.", "click " + TAIL + " " + row(g, "Cy"), "tick");
            click(g, TAIL, row(g, "Ed"));
            assertTrue(tails(g).isTailing(uuid(g, "Dev"), uuid(g, "Ed")));
        }
    }

    @Test
    void tailedSuspectsMovesReachTheBoardLog() throws Exception {
        try (Game g = game("Bob", "Cy")) {
            g.run("/kira setRole Dev L", "/kira openBoard", "tick");
            click(g, TAIL, row(g, "Bob"));
            // Bob is left near Dev, then moved 300 blocks away, for 100 ticks each; the meeting
            // and location entries below come from this.
            g.run("tick 100", "as Bob tp 300 64 0", "tick 100");
            // Each step here, Bob's chat, the trip to the nether and the chest use, must add its
            // own log entry; Cy's chat must add none.
            g.run("as Bob hello there", "as Cy not tailed", "as Bob tp 0 64 0 minecraft:the_nether",
                    "as Bob useon 1 64 1 minecraft:chest", "tick");
            assertLog(true, "Bob Suspect met with another individual.", "Bob Suspect was spotted in a ",
                    "Bob Suspect said: \"hello there\"", "Bob Suspect entered: the nether.", "Bob Suspect opened a container in a ");
            assertLog(false, "not tailed");
            // Five entries on the board match the five texts found in the log.
            assertHas(g.run("/kira openBoard", "tick", "screen"), "text \"5 entries\"");
        }
    }

    @Test
    void lPlacesListsAndRetrievesAtMostFiveWireTaps() {
        try (Game g = game("Bob")) {
            g.run("/kira setRole Dev L");
            // Each tap uses a fresh wire_tap item, placed at x 1 to 5.
            for (int x = 1; x <= 5; x++)
                g.expect("Wire tap placed. Monitoring a 24-block radius.", "give kira:wire_tap", "useon " + x + " 64 1");
            // A sixth placement is refused once five taps are active.
            g.expect("You have reached the maximum number of wire taps (5).", "give kira:wire_tap", "useon 6 64 1");
            g.expect("Your active wire taps (5):", "/kira taps");
            // Sneak-using a tap's block takes it back, leaving four.
            g.expect("Wire tap retrieved.", "sneak on", "useon 1 64 1");
            assertEquals(4, tails(g).getTapsOwnedBy(uuid(g, "Dev")).size());
            g.expect("Your active wire taps (4):", "sneak off", "/kira taps");

            // At 100 64 100 no tap of Dev's is within 3 blocks, so there is nothing to retrieve.
            g.expect("No wire tap within 3 blocks.", "tp 100 64 100", "sneak on", "useon 100 64 100");
            // Bob has no role, so he may not place a tap.
            g.expect("Only investigators can place wire taps.", "as Bob give kira:wire_tap", "as Bob useon 9 64 9");
        }
    }

    @Test
    void aKillNearATapReachesItsOwnerAndMello() throws Exception {
        try (Game g = game("Bob", "Cy", "Ed")) {
            // Both Cy and Ed are L; Cy's tap sits near the origin and Ed's at 100 64 100, and Dev
            // is Mello.
            g.run("/kira setRole Cy L", "/kira setRole Ed L", "/kira setRole Dev MELLO",
                    "as Cy give kira:wire_tap", "as Cy useon 2 64 2", "as Ed give kira:wire_tap", "as Ed useon 100 64 100");
            g.takeNote("Dev");
            // Bob is placed 4 blocks along z from where Dev picked up the note, so the kill
            // happens near Cy's tap and far from Ed's.
            g.run("as Bob tp " + g.player("Dev").m_20185_() + " 64 " + (g.player("Dev").m_20189_() + 4), "look Bob", "tick 20");
            List<String> out = g.write("Bob Suspect, heart attack");
            out.addAll(g.run("tick"));
            assertHas(out, "[packet -> Cy] KiraTailLogPacket");
            assertFalse(Game.has(out, "[packet -> Ed] KiraTailLogPacket"));
            // Dev, as Mello, gets the anonymous tip in the board log even though Dev owns no tap.
            assertLog(true, "Anonymous tip: A cardiac event was reported.");
        }
    }

    @Test
    void storageUseNearATapIsReportedToItsOwner() throws Exception {
        try (Game g = game("Bob")) {
            g.run("/kira setRole Dev L", "give kira:wire_tap", "useon 2 64 2", "/kira openBoard", "tick");
            // Dev tails Bob and closes the board, then Bob opens a chest one block from Dev's tap.
            g.run("click " + TAIL + " " + row(g, "Bob"), "key escape", "as Bob useon 3 64 3 minecraft:chest", "tick");
            assertLog(true, "Storage access detected nearby.");
        }
    }

    @Test
    void mellosWireForwardsTheWiredSuspectsChat() throws Exception {
        try (Game g = game("Bob", "Cy")) {
            g.run("/kira setRole Dev MELLO", "key key.kira.open_board", "tick");
            // For Mello the tail button places a wire instead, and clicking it again removes the
            // wire.
            g.expect("Wire placed. Forwarding their public messages.", "click " + TAIL + " " + row(g, "Bob"), "tick");
            g.run("as Bob meet me at the bridge", "as Cy unrelated words", "tick");
            assertLog(true, "Bob Suspect: \"meet me at the bridge\"");
            // Only the wired suspect's chat is forwarded; Cy's words must not appear.
            assertLog(false, "unrelated words");
            g.expect("Wire removed.", "click " + TAIL + " " + row(g, "Bob"), "tick");
            g.run("as Bob now unheard", "tick");
            assertLog(false, "now unheard");
        }
    }

    @Test
    void alibiSnapshotsReachTheTaskForceBoard() {
        try (Game g = game("Bob", "Mel")) {
            g.run("/kira setRole Dev L", "/kira setRole Mel MELLO");
            // After 600 ticks the snapshot packet goes to Mel, who is on the task force, and not
            // to Bob, who has no role.
            List<String> out = g.run("tick 600");
            assertHas(out, "[packet -> Mel] KiraAlibiSyncPacket");
            assertFalse(Game.has(out, "[packet -> Bob] KiraAlibiSyncPacket"));
            g.run("/kira openBoard", "tick");
            // Clicks at x 2 and 12, three below each card's click point, pick Bob and Mel as A and
            // B to compare.
            g.run("click 2 " + (row(g, "Bob") + 3), "click 12 " + (row(g, "Mel") + 3), "tick");
            // Both stayed in plains at the origin, so their snapshots overlap once.
            assertHas(g.run("screen"), "A: Bob Suspect", "B: Mel Suspect", "] plains (0, 0)", "1 overlap detected");
        }
    }

    @Test
    void lsBroadcastIsTypedOutForEveryone() throws Exception {
        try (Game g = game("Bob")) {
            g.run("op Bob");
            // Being op is not enough; only L may broadcast.
            g.expect("Only L can broadcast to the world.", "as Bob /kira broadcast I am L");
            g.run("/kira setRole Dev L");
            assertHas(g.run("/kira broadcast The truth will out"), "[Kira] Broadcast sent.", "[packet -> Bob] KiraTypewriterPacket");
            List<String> banners = new ArrayList<>();
            // Polls up to 60 times with 60 ms sleeps, so wall-clock time passes between ticks; HUD
            // lines ending in #FFDDEEFF are taken to be the banner.
            for (int i = 0; i < 60 && !Game.has(banners, "\"The truth will out\""); i++) {
                Thread.sleep(60);
                g.run("tick");
                g.run("hud").stream().filter(l -> l.endsWith("#FFDDEEFF")).forEach(banners::add);
            }
            // The first banner holds only "T" or "Th" followed by a "_" cursor, which shows the
            // text is typed out rather than shown whole.
            assertTrue(banners.get(0).matches(".*\"Th?_\".*"), banners.get(0));
            assertHas(banners, "\"The truth will out\"");
        }
    }
}
