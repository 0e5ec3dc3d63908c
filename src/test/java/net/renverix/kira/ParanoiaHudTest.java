/*
 * Drives a Game with Dev and other players through commands, ticks and HUD dumps. It checks
 * paranoia from darkness, solitude, roles and hits, world paranoia from kills, and what Dev's HUD
 * draws: the meter, banners, the kill counter, post effects, heartbeat effects and name tags.
 * Client paranoia is read from KiraParanoiaClientState, and world values from KiraParanoiaData for
 * the overworld. Helpers set fixed Death Note names, give Dev a note with active eyes, and poll
 * the HUD while real time passes, because some effects run on the wall clock. Methods run in
 * @Order order, so the medication test, with the largest order, runs after all the others.
 */
package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.renverix.kira.client.KiraParanoiaClientState;
import net.renverix.kira.data.KiraParanoiaData;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 24-28: paranoia, and what Dev's screen shows of it, of kills and of name tags. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ParanoiaHudTest {
    /**
     * Handed out by position in game(): the first other player gets index 0, and so on, so at most
     * three others may be passed.
     */
    private static final String[] NAMES = {"Taro Kimura", "Ken Ito", "Sho Mori"};

    @TempDir
    File dir;

    /**
     * The client-side value, which moves only when a sync reaches the client, unlike data(g),
     * which reads the server directly.
     */
    private static float p() {
        return KiraParanoiaClientState.getParanoia();
    }

    /** The others get fixed Death Note names, in order. */
    private Game game(String... others) {
        Game g = new Game(dir, others);
        for (int i = 0; i < others.length; i++) g.run("/kira debug setName " + others[i] + " " + NAMES[i]);
        return g;
    }

    /** Dev holds a note with active eyes, so no face is needed to write. */
    private Game writer(String... others) {
        Game g = game(others);
        g.takeNote("Dev");
        g.run("/kira setEyes Dev true");
        return g;
    }

    private static String all(List<String> lines) {
        return String.join("\n", lines);
    }

    /**
     * The world-wide paranoia state for the overworld, read from the server with no sync delay.
     */
    private static KiraParanoiaData data(Game g) {
        return KiraParanoiaData.get(g.overworld());
    }

    /** The meter's image line and the flavour line after it, over some frames (its shake runs on the clock). */
    private static List<String> meter(Game g, int frames) throws InterruptedException {
        // Each frame sleeps 5 ms, so the clock-driven shake has time to move between frames.
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            Thread.sleep(5);
            List<String> hud = g.run("tick", "hud");
            // Stops one line short of the end so that j + 1 always exists; each meter line is
            // paired with the flavour line that follows it.
            for (int j = 0; j < hud.size() - 1; j++)
                if (hud.get(j).contains("paranoiachecker.png")) seen.add(hud.get(j) + " | " + hud.get(j + 1));
        }
        return seen;
    }

    /** Ticks until Dev's HUD shows the whole typewriter banner. */
    private static void banner(Game g, String text) throws InterruptedException {
        // Up to 10 seconds of wall time, ticking and sleeping 30 ms a turn; a half-typed banner
        // never matches, because the closing quote must follow the full text.
        long end = System.currentTimeMillis() + 10_000;
        while (!Game.has(g.run("tick", "hud"), "hud text \"" + text + "\"")) {
            assertTrue(System.currentTimeMillis() < end, "no banner: " + text);
            Thread.sleep(30);
        }
    }

    /** How much Dev's synced paranoia moves over one sync when hit just before it. */
    private static float hitJump(Game g, Entity attacker) {
        // The body is empty because each check of the condition runs one tick; the loop stops on
        // the tick a paranoia sync goes to Bob, or after 40 ticks.
        for (int i = 0; i < 40 && !Game.has(g.run("tick"), "[packet -> Bob] KiraParanoiaSyncPacket"); i++) { }
        float before = p();
        // The 39 ticks place the hit just before the next sync, and the last tick delivers it, so
        // before and after span that one sync.
        g.run("tick 39");
        ServerPlayer dev = g.player("Dev");
        // Hurts Dev by 1 through a damage source that takes the attacker for both its arguments,
        // so the attacker's kind decides what is added.
        dev.m_6469_(dev.m_269291_().m_269036_(attacker, attacker), 1f);
        g.run("tick");
        return p() - before;
    }

    /** The name tags of a frame, without formatting codes. */
    private static List<String> tags(List<String> hud) {
        // Drops the 10-character "name tag: " prefix and each § code with the character after it,
        // so "§cTaro" becomes "Taro".
        return hud.stream().filter(l -> l.startsWith("name tag: ")).map(l -> l.substring(10).replaceAll("\u00a7.", "")).toList();
    }

    /** Clicks a button on NAME's card of the open suspect board: 0 suspicion up, 2 clear. */
    private static void board(Game g, String name, int button) {
        // Takes the card's text line and reads the y after the comma in its "x,y" position; the
        // regex allows a negative x.
        String card = g.run("screen").stream().filter(l -> l.contains("text \"" + name + "\"")).findFirst().orElseThrow();
        // Button n sits at x = 163 + 16n, so button 0 is at 163 and button 2 at 195; y + 3 places
        // the click inside the card's row.
        g.run("click " + (163 + 16 * button) + " " + (Integer.parseInt(card.replaceAll(".*\" -?\\d+,(\\d+) .*", "$1")) + 3));
    }

    @Test
    void darknessRaisesParanoiaTheMeterShakesAndLightBringsItDown() throws InterruptedException {
        try (Game g = new Game(dir, "Bob")) {
            // At y 40 the player stands in darkness, and 120 ticks let the paranoia sync rise to
            // at least 0.6.
            g.run("tp 0 40 0", "tick 120");
            assertTrue(p() >= 0.6f, "dark: " + p());
            List<String> dark = meter(g, 30);
            // Any frame off the resting 6,6 position shows that the meter shook.
            assertTrue(dark.stream().anyMatch(l -> !l.contains(" 6,6 ")), all(dark));
            // The 30th and last frame's flavour line must end in the red colour.
            assertTrue(dark.get(29).endsWith("#FFCC2222"), dark.get(29));

            g.run("tp 0 64 0", "tick 200");
            assertTrue(p() < 0.2f, "light: " + p());
            List<String> light = meter(g, 20);
            // In light, every frame sits at 6,6 with the grey flavour colour.
            assertTrue(light.stream().allMatch(l -> l.contains(" 6,6 ") && l.endsWith("#FF888888")), all(light));
        }
    }

    @Test
    void solitudeAtNightRaisesParanoiaOnlyWithSomeoneFarAway() {
        try (Game g = new Game(dir, "Bob")) {
            // Puts the world at night by setting the second time value to 14000, while the first
            // keeps the level's current reading.
            g.overworld().setTimes(g.overworld().m_46467_(), 14000);
            g.run("as Bob tp 3 64 0", "tick 160");
            assertTrue(p() < 0.15f, "in company: " + p());
            g.run("as Bob tp 100 64 100", "tick 120");
            assertTrue(p() > 0.2f, "alone: " + p());
            // With Bob gone, nobody is far away, so solitude adds nothing and paranoia falls back
            // under 0.15.
            g.run("leave Bob", "tick 160");
            assertTrue(p() < 0.15f, "nobody else online: " + p());
        }
    }

    @Test
    void rolesAndMonsterHitsAddToAPlayersParanoia() {
        try (Game g = new Game(dir, "Bob")) {
            String dev = g.player("Dev").m_20149_();
            g.takeNote("Dev");
            // Holding a note gives Dev a 0.10 bonus; active eyes raise it to 0.28, which is 0.18
            // more.
            assertEquals(0.10f, data(g).getPlayerBonus(dev), 1e-4);
            g.run("/kira setEyes Dev true", "tick");
            assertEquals(0.28f, data(g).getPlayerBonus(dev), 1e-4);

            g.run("tick 160");
            // After 160 ticks, the first Monster in the overworld serves as the attacker;
            // orElseThrow fails the test if there is none.
            Entity shinigami = g.overworld().entities().stream().filter(e -> e instanceof Monster).findFirst().orElseThrow();
            float byMonster = hitJump(g, shinigami);
            float byPlayer = hitJump(g, g.player("Bob"));
            // A monster's hit must move the synced value by more than 0.1, while a player's hit
            // moves it by less than 0.01.
            assertTrue(byMonster > 0.1f, "monster hit: " + byMonster);
            assertTrue(byPlayer < 0.01f, "player hit: " + byPlayer);
        }
    }

    @Test
    void killsRaiseWorldParanoiaWhichDecaysAndMilestonesAreBroadcast() throws InterruptedException {
        try (Game g = writer("Bob", "Cy", "Ed")) {
            float before = data(g).worldParanoia;
            List<String> out = g.write("Taro Kimura, heart attack");
            assertEquals(1, data(g).totalKills);
            // One kill adds exactly 0.18 to world paranoia and sets the floor to 0.08.
            assertEquals(before + 0.18f, data(g).worldParanoia, 1e-4);
            assertEquals(0.08f, data(g).worldFloor, 1e-3);
            assertTrue(Game.has(out, "[packet -> Bob] KiraTypewriterPacket"), all(out));
            banner(g, "A new god of justice has arrived.");

            float after = data(g).worldParanoia;
            g.run("tick 100");
            // After 100 ticks the value has decayed but stays at or above the floor.
            assertTrue(data(g).worldParanoia < after && data(g).worldParanoia >= data(g).worldFloor);

            // The second kill brings no typewriter banner; the third brings the next one.
            assertFalse(Game.has(g.write("Ken Ito, heart attack"), "KiraTypewriterPacket"));
            assertTrue(Game.has(g.write("Sho Mori, heart attack"), "[packet -> Bob] KiraTypewriterPacket"));
            banner(g, "The corrupt and wicked will be purged from this world.");
        }
    }

    @Test
    void highParanoiaBringsWhispersAndTheInvestigatorTheme() {
        try (Game g = new Game(dir, "Bob")) {
            // Dev as L spends 1500 ticks in the dark: the theme must play exactly once, and at
            // least one ambient-category sound must play.
            List<String> out = g.run("/kira setRole Dev L", "tp 0 40 0", "tick 1500");
            assertEquals(1, out.stream().filter(l -> l.startsWith("[client sound] kira:deathnoteltheme")).count(), all(out));
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[client sound]") && l.contains("(ambient,")), "no whisper");
        }
    }

    @Test
    void killCountHudTogglesWithH() {
        try (Game g = writer("Bob")) {
            String count = "hud text \"\u2620 1 confirmed dead\"";
            // Before any kill the counter is not drawn; 40 ticks after the first kill it reads 1.
            assertFalse(Game.has(g.run("tick 40", "hud"), "confirmed dead"));
            g.write("Taro Kimura, heart attack");
            assertTrue(Game.has(g.run("tick 40", "hud"), count));
            // Each press of the toggle key flips the counter, so the second press brings it back.
            assertFalse(Game.has(g.run("key key.kira.toggle_kill_hud", "tick", "hud"), count));
            assertTrue(Game.has(g.run("key key.kira.toggle_kill_hud", "tick", "hud"), count));
        }
    }

    @Test
    void writerSeesRedThenGreyWithTheKanji() {
        try (Game g = writer("Bob")) {
            String effect = "post effect: kira:shaders/post/kira_desaturate.json", kanji = "death_kanji.png";
            g.write("Taro Kimura, heart attack");
            String early = g.run("tick 20", "hud").stream().filter(l -> l.startsWith(effect)).findFirst().orElseThrow();
            // 20 ticks after a kill, the desaturate effect's RedAmount must be above 0.5.
            assertTrue(Float.parseFloat(early.replaceAll(".*RedAmount=([0-9.]+).*", "$1")) > 0.5f, early);
            List<String> hud = g.run("tick 50", "hud");
            // By 70 ticks it is fully grey, and exactly one kanji image is drawn in the frame.
            assertTrue(Game.has(hud, "RedAmount=0.00 GrayAmount=1.00"), all(hud));
            assertEquals(1, hud.stream().filter(l -> l.contains(kanji)).count(), "one kanji a frame:\n" + all(hud));
            hud = g.run("tick 60", "hud");
            // By 130 ticks after the kill, neither the effect nor the kanji is drawn.
            assertFalse(Game.has(hud, effect) || Game.has(hud, kanji), all(hud));
        }
    }

    @Test
    void heartAttackVictimSeesVignetteHearsHeartbeatThenBlurAndShake() {
        try (Game g = new Game(dir, "Bob")) {
            List<String> out = g.run("/kira debug heartAttack Bob", "tick 30", "hud");
            // Another player's heart attack shows no red vignette and plays no heartbeat on Dev's
            // screen.
            assertFalse(Game.has(out, "AA0000") || Game.has(out, "heartbeat"), all(out));

            // A beat starts: heartbeat and vignette, no blur yet.
            g.run("/kira debug heartAttack Dev");
            // Ticks to one past the next multiple of 20 of the level's time: at 45, 45 % 20 = 5,
            // so 16 ticks reach 61, the first tick of the beat that began at 60.
            out = g.run("tick " + (21 - g.overworld().m_46467_() % 20), "hud");
            assertTrue(Game.has(out, "[client sound] minecraft:entity.warden.heartbeat"), all(out));
            assertEquals(1, out.stream().filter(l -> l.startsWith("hud fill 0,0..") && l.endsWith("AA0000")).count(), "one vignette a frame");
            assertFalse(Game.has(out, "blur.json"));
            // Later the world blurs; the camera shakes only early in each beat.
            out = g.run("tick 110", "hud");
            assertTrue(Game.has(out, "post effect: minecraft:shaders/post/blur.json Radius="), all(out));
            // 110 ticks later, at 171, the time is 11 ticks into a beat, so the camera is at rest;
            // 10 ticks more reach 181, early in the next beat, where some angle is non-zero.
            assertTrue(out.contains("camera yaw 0.00 pitch 0.00 roll 0.00"), all(out));
            out = g.run("tick 10", "hud");
            assertTrue(out.stream().anyMatch(l -> l.matches("camera .*[1-9].*")), all(out));
        }
    }

    @Test
    void nameTagsFlagSuspectsWithTheirLevelAndMarkClearedPlayers() {
        try (Game g = game("Bob", "Cy", "Ed")) {
            g.run("/kira setRole Dev L", "key key.kira.open_board", "tick");
            // Two suspicion clicks on Bob's card (Taro Kimura) give level 2, and clearing Ken Ito
            // marks Cy; Ed, untouched, shows only his plain name.
            board(g, NAMES[0], 0);
            board(g, NAMES[0], 0);
            board(g, NAMES[1], 2);
            // Escape closes the board, and the others are moved within a few blocks of Dev so that
            // their tags are drawn.
            g.run("key escape", "as Bob tp 0 64 3", "as Cy tp 2 64 3", "as Ed tp 4 64 3");
            List<String> tags = tags(g.run("tick", "hud"));
            assertTrue(tags.contains("\u2691 Bob [2]") && tags.contains("Ed"), all(tags));
            assertTrue(tags.contains("\u2714 Cy"), all(tags));
        }
    }

    @Test
    void activeEyesShowTrueNamesAndLifespans() {
        try (Game g = game("Bob", "Ed")) {
            g.run("/kira setEyes Dev true", "as Bob tp 0 64 3", "as Ed tp 4 64 3");
            List<String> hud = g.run("tick", "hud"), tags = tags(hud);
            // With eyes active, each tag adds the true name, and one world text line is drawn for
            // each of the two others.
            assertTrue(tags.contains("Bob " + NAMES[0]) && tags.contains("Ed " + NAMES[1]), all(tags));
            assertEquals(2, hud.stream().filter(l -> l.startsWith("world text: ")).count(), all(hud));
        }
    }

    /** Last: the medication's cooldown and suppression are wall-clock and outlive a game. */
    @Test
    @Order(Integer.MAX_VALUE)
    void anxietyMedicationLowersParanoiaOnceThenCoolsDown() {
        // One use drops world paranoia to about 0.08 and the floor to 0.02, and uses one of the
        // two pills; a second use a tick later is refused and leaves the count at 1.
        try (Game g = writer("Bob")) {
            g.write("Taro Kimura, heart attack");
            g.run("give kira:anxiety_medication 2");
            assertTrue(Game.has(g.run("use"), "[actionbar -> Dev] You swallow the medication. Your nerves settle..."));
            assertEquals(0.08f, data(g).worldParanoia, 0.005);
            assertEquals(0.02f, data(g).worldFloor, 1e-4);
            assertEquals(1, g.player("Dev").m_21205_().getCount());

            assertTrue(Game.has(g.run("tick", "use"), "The medication hasn't worn off yet..."));
            assertEquals(1, g.player("Dev").m_21205_().getCount());
        }
    }
}
