/*
 * Drives a scripted game through Game by running command strings, then checks both the returned
 * output lines and the saved data. That data is KiraPlayerData records keyed by player UUID and
 * KiraNoteRegistry records keyed by note id, both read from the overworld by the static helpers
 * below. Each test opens its own Game in a fresh temporary directory inside try-with-resources.
 * Dev is present in every game, and the names passed to the constructor are present too. Most
 * tests first hand one player the note with takeAlone, since the ownership, shinigami and
 * relinquish checks all need an owner.
 */
package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.init.KiraModItems;
import net.renverix.kira.manager.KiraShinigamiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2, 3, 9, 10: Death Note names, notes falling and owned or touched, giving a note up, heart-attack admin. */
class DeathNoteOwnershipTest {
    /**
     * JUnit injects a new directory for each test, so no world data carries over from one test to
     * the next.
     */
    @TempDir
    File gameDir;

    /**
     * Joins the output lines with newlines, so a failed assertion prints the whole log.
     */
    private static String s(List<String> out) {
        return String.join("\n", out);
    }

    /**
     * Looks up the record by the player's id string, the same key that KiraPlayerData stores
     * records under.
     */
    private static KiraPlayerData.PlayerRecord record(Game game, String name) {
        return KiraPlayerData.get(game.overworld()).get(game.player(name).m_20149_());
    }

    /**
     * Takes the first Death Note stack in the inventory; orElseThrow fails the test when the
     * player holds none. The registry lookup returns null for an id it no longer knows, as the
     * despawn test checks.
     */
    private static KiraNoteRegistry.NoteRecord noteHeldBy(Game game, String name) {
        ItemStack note = game.player(name).m_150109_().allStacks().stream()
                .filter(st -> st.m_150930_(KiraModItems.DEATH_NOTE.get())).findFirst().orElseThrow();
        return KiraNoteRegistry.get(game.overworld()).get(KiraNoteRegistry.peekNoteId(note));
    }

    /**
     * Resolves the shinigami from the UUID stored on the owner's record; after a relinquish that
     * field is the empty string.
     */
    private static Entity shinigamiOf(Game game, String name) {
        return KiraShinigamiManager.findEntityByUUID(game.overworld(), record(game, name).shinigamiUUID);
    }

    private static boolean sees(Game game, String name, Entity shinigami) {
        return KiraShinigamiManager.canSee(game.player(name), shinigami, game.overworld());
    }

    /**
     * Counts only item entities carrying a Death Note, so notes in inventories or containers are
     * not included.
     */
    private static long notesLying(Game game) {
        return StreamSupport.stream(game.overworld().m_8583_().spliterator(), false).filter(e -> e instanceof ItemEntity i
                && i.m_32055_().m_150930_(KiraModItems.DEATH_NOTE.get())).count();
    }

    /** Everyone starts at the spawn: the others step far off so only the named player picks the note up. */
    private static List<String> takeAlone(Game game, String name, String... others) {
        game.run("tp 200 64 200");
        for (String o : others) game.run("as " + o + " tp -200 64 -200");
        // Returns the takeNote output, so callers can check the fall and chill messages.
        return game.takeNote(name);
    }

    /** The player drops the note where they stand and walks 50 blocks away; returns the spot. */
    private static String dropAndLeave(Game game, String name) {
        var p = game.player(name);
        // The spot is "x 64 z" with the player's current x and z, ready to append to a tp command;
        // the height is always 64.
        String spot = p.m_20185_() + " 64 " + p.m_20189_();
        // Moving 50 blocks along x leaves the dropped note unattended, so the next player who
        // reaches the spot picks it up.
        game.run("as " + name + " drop kira:death_note", "as " + name + " tp " + (p.m_20185_() + 50) + " 64 " + p.m_20189_());
        return spot;
    }

    @Test
    void firstJoinGivesAPoolNameAndTheAnnouncerTellsEveryone() {
        try (Game game = new Game(gameDir)) {
            List<String> out = game.run("join Bob");
            String name = record(game, "Bob").playerName;
            // The first word may be a single capital letter, while the second needs a capital
            // followed by at least one lower-case letter.
            assertTrue(name.matches("[A-Z][a-z]* [A-Z][a-z]+"), name);
            assertTrue(out.contains("[chat -> Bob] [Kira] Your name is: " + name), s(out));
            assertFalse(Game.has(out, "is known as"), "the announcer is off by default");

            // Leaving and joining again must not draw a new name.
            out = game.run("leave Bob", "join Bob");
            assertTrue(out.contains("[chat -> Bob] [Kira] Your name is: " + name), "a later join keeps the name:\n" + s(out));

            // With the announcer on, the new player's name goes to every online player, the
            // newcomer included.
            out = game.run("/kira debug nameAnnouncer true", "join Carl");
            String carl = record(game, "Carl").playerName;
            for (String to : List.of("Dev", "Bob", "Carl"))
                assertTrue(out.contains("[chat -> " + to + "] [Kira] Carl is known as " + carl), to + ":\n" + s(out));
        }
    }

    @Test
    void aFallenNoteMakesItsFinderTheOwnerWithAShinigami() {
        try (Game game = new Game(gameDir, "Bob")) {
            List<String> out = takeAlone(game, "Bob");
            assertTrue(out.contains("[chat -> Bob] [Kira] Something has fallen from the sky..."), s(out));
            assertTrue(out.contains("[chat -> Bob] You feel a chill run down your spine..."), s(out));

            KiraNoteRegistry.NoteRecord note = noteHeldBy(game, "Bob");
            assertNotNull(note, "the picked-up note carries a registered NoteID");
            String bob = game.player("Bob").m_20149_();
            // Ownership is linked both ways: the note names Bob, and the shinigami names Bob and
            // is named by the note.
            assertEquals(bob, note.ownerUUID);
            assertTrue(record(game, "Bob").deathNoteHolder);
            Entity shinigami = shinigamiOf(game, "Bob");
            assertNotNull(shinigami, "Bob's shinigami spawned");
            assertEquals(bob, KiraShinigamiManager.getOwnerUUID(shinigami));
            assertEquals(shinigami.m_20149_(), note.shinigamiUUID);
        }
    }

    @Test
    void spawnNoteFallsOnANonHolderAndRespectsTheNoteCount() {
        try (Game game = new Game(gameDir, "Bob")) {
            takeAlone(game, "Bob");
            // With a cap of 2, Bob's note counts as one, so the next spawn picks Dev, the player
            // with no note.
            game.expect("Max note count set to 2.", "/kira setNoteCount 2");
            List<String> out = game.run("/kira spawnNote");
            assertTrue(out.contains("[chat -> Dev] [Kira] Something has fallen from the sky..."), "Bob holds one:\n" + s(out));
            // one owned note and one lying in the world: the cap of 2 is reached
            out = game.expect("already has the maximum number of Death Notes", "/kira spawnNote Dev", "/kira spawnNote");
            assertFalse(Game.has(out, "Something has fallen"), s(out));
            // One note is owned and one lies in the world, so neither spawn command adds a third.
            assertEquals(1, notesLying(game));
        }
    }

    @Test
    void aNoteFallsByItselfOnceItsTimerIsDue() {
        try (Game game = new Game(gameDir, "Bob")) {
            // At 20 ticks a second, 45 minutes is 54000 ticks, so 53000 ticks is still too early
            // for a note to fall.
            assertFalse(Game.has(game.run("tick 53000"), "Something has fallen"), "not before 45 minutes");
            List<String> out = List.of();
            // Advances 6000 ticks, about five minutes, at a time, for up to 20 rounds, and stops
            // at the first fall message.
            for (int i = 0; i < 20 && !Game.has(out, "Something has fallen"); i++) out = game.run("tick 6000");
            assertTrue(Game.has(out, "Something has fallen from the sky..."), "no note by game time " + game.overworld().m_46467_());
            assertTrue(Game.has(out, "[spawn] item 1 death_note at"), s(out));
        }
    }

    @Test
    void anotherPlayersPickupOfAnOwnedNoteIsATouchThatRevealsTheShinigami() {
        try (Game game = new Game(gameDir, "Bob", "Carl")) {
            takeAlone(game, "Bob", "Carl");
            Entity shinigami = shinigamiOf(game, "Bob");
            assertFalse(sees(game, "Carl", shinigami));

            // The 45 ticks give Carl time to pick up the note at Bob's drop spot.
            List<String> out = game.run("as Carl tp " + dropAndLeave(game, "Bob"), "tick 45");
            assertTrue(Game.has(out, "[pickup] Carl picked up"), s(out));
            assertFalse(Game.has(out, "[chat -> Carl] You feel a chill"), "a touch is not ownership");
            KiraNoteRegistry.NoteRecord note = noteHeldBy(game, "Carl");
            assertEquals(game.player("Bob").m_20149_(), note.ownerUUID);
            assertTrue(note.isTouched(game.player("Carl").m_20149_()));
            assertFalse(record(game, "Carl").deathNoteHolder);
            assertTrue(sees(game, "Carl", shinigami), "the touch reveals Bob's shinigami");
            // Dev never touched the note, so the shinigami stays hidden from Dev.
            assertFalse(sees(game, "Dev", shinigami));
            // After a further 40 ticks, the note in Carl's inventory still leaves Bob as its
            // owner.
            game.run("tick 40");
            assertTrue(record(game, "Bob").deathNoteHolder, "Bob still owns the note Carl holds");
        }
    }

    @Test
    void sayingIRelinquishWhileHoldingTheNoteGivesItUp() {
        try (Game game = new Game(gameDir, "Bob", "Carl")) {
            takeAlone(game, "Bob", "Carl");
            Entity shinigami = shinigamiOf(game, "Bob");
            // The phrase is sent as Bob's chat; the following tick lets the result show in the
            // output.
            List<String> out = game.run("as Bob I Relinquish", "tick");
            assertTrue(out.contains("[chat -> Bob] [Kira] You have relinquished the Death Note. Your memories of it fade..."), s(out));
            assertTrue(out.contains("[chat -> Bob] [Kira] Drop the note — it no longer belongs to you."), s(out));
            assertFalse(Game.has(out, "<Bob>"), "the phrase never reaches chat");
            assertTrue(shinigami.isRemoved(), "the shinigami is gone");
            assertFalse(record(game, "Bob").deathNoteHolder);
            // The record's shinigami link is cleared to the empty string, not left pointing at the
            // removed entity.
            assertEquals("", record(game, "Bob").shinigamiUUID);
            assertTrue(noteHeldBy(game, "Bob").ownerRelinquished);
        }
    }

    @Test
    void relinquishCommandAndItsRefusals() {
        try (Game game = new Game(gameDir, "Bob", "Carl")) {
            // Bob is no operator: relinquish is every owner's
            game.expect("[chat -> Bob] [Kira] You don't own a Death Note.", "as Bob /kira relinquish");
            takeAlone(game, "Bob", "Carl");
            // the phrase counts only with the note in hand: otherwise it is plain chat
            List<String> out = game.run("as Bob give kira:newspaper", "as Bob i relinquish", "tick");
            // With the newspaper in hand, the lower-case phrase reaches Carl as ordinary chat and
            // the note stays owned.
            assertTrue(out.contains("[chat -> Carl] <Bob> i relinquish"), s(out));
            assertTrue(record(game, "Bob").deathNoteHolder);

            // a non-owner holding the note is refused
            game.run("as Carl tp " + dropAndLeave(game, "Bob"), "tick 45");
            game.expect("[chat -> Carl] [Kira] You are not the owner of this Death Note.", "as Carl i relinquish");
            assertTrue(record(game, "Bob").deathNoteHolder);

            // the command needs no note in hand
            Entity shinigami = shinigamiOf(game, "Bob");
            game.expect("[chat -> Bob] [Kira] You have relinquished the Death Note.", "as Bob /kira relinquish");
            assertTrue(shinigami.isRemoved());
            assertFalse(record(game, "Bob").deathNoteHolder);
        }
    }

    @Test
    void relinquishingAgainGivesUpTheNoteNowOwned() {
        try (Game game = new Game(gameDir, "Bob")) {
            // A cap of 10 leaves room for the four notes Bob takes in this test, and op lets Bob
            // run the command.
            game.run("/kira setNoteCount 10", "op Bob");
            takeAlone(game, "Bob");
            game.run("as Bob /kira relinquish", "tick");
            // each earlier note stays relinquished and owned by Bob; the next one is the one given up
            for (int i = 0; i < 3; i++) {
                game.takeNote("Bob");
                assertTrue(record(game, "Bob").deathNoteHolder);
                // Picks the one note that is not yet relinquished; the notes from earlier rounds
                // all carry the flag.
                ItemStack newest = game.player("Bob").m_150109_().allStacks().stream().filter(st -> st.m_150930_(KiraModItems.DEATH_NOTE.get()))
                        .filter(st -> !KiraNoteRegistry.get(game.overworld()).get(KiraNoteRegistry.peekNoteId(st)).ownerRelinquished).findFirst().orElseThrow();
                game.run("as Bob /kira relinquish", "tick");
                assertTrue(KiraNoteRegistry.get(game.overworld()).get(KiraNoteRegistry.peekNoteId(newest)).ownerRelinquished, "round " + i);
            }
        }
    }

    @Test
    void aNoteInAChestOrEnderChestKeepsItsOwner() {
        try (Game game = new Game(gameDir, "Bob", "Carl")) {
            takeAlone(game, "Bob", "Carl");
            game.run("as Bob useon 3 64 3 minecraft:chest", "as Bob store kira:death_note");
            game.takeNote("Carl");
            // Each container is placed where its player stands, and the 40 ticks let any ownership
            // check run before the assertions.
            game.run("as Carl useon -197 64 -197 minecraft:ender_chest", "as Carl store kira:death_note", "tick 40");
            for (String name : List.of("Bob", "Carl")) {
                assertTrue(record(game, name).deathNoteHolder, name);
                assertFalse(shinigamiOf(game, name).isRemoved(), name);
            }
        }
    }

    @Test
    void aNoteThatNoLongerExistsLosesItsOwner() {
        try (Game game = new Game(gameDir, "Bob")) {
            takeAlone(game, "Bob");
            String noteId = KiraNoteRegistry.peekNoteId(game.player("Bob").m_21205_());
            Entity shinigami = shinigamiOf(game, "Bob");
            dropAndLeave(game, "Bob");
            // While the dropped note still exists as an item entity, Bob keeps both the note and
            // the shinigami.
            game.run("tick 100");
            assertTrue(record(game, "Bob").deathNoteHolder, "a note lying in the world keeps its owner");

            game.run("tick 6000"); // the dropped item despawns
            assertEquals(0, notesLying(game));
            assertFalse(record(game, "Bob").deathNoteHolder);
            assertTrue(shinigami.isRemoved());
            // Once the item is gone, the registry forgets the note id as well as the owner.
            assertNull(KiraNoteRegistry.get(game.overworld()).get(noteId));
        }
    }

    @Test
    void heartAttackCountsDownFourHundredTicksThenKills() {
        try (Game game = new Game(gameDir, "Bob")) {
            // After 399 ticks Bob is still alive; the single tick that follows brings the total to
            // 400 and kills Bob.
            List<String> out = game.expect("[Kira] Heart attack triggered on Bob.", "/kira debug heartAttack Bob", "tick 399");
            assertTrue(out.contains("[chat -> Bob] Your chest tightens..."), s(out));
            assertTrue(out.contains("[actionbar -> Bob] Your heart is about to give out..."), s(out));
            assertFalse(Game.has(out, "[death]"), "not before 400 ticks");
            out = game.expect("[death] Bob died: heart_attack_damage_type", "tick");
            assertFalse(Game.has(out, "slips from your grasp"), "Bob never held a note:\n" + s(out));
        }
    }

    @Test
    void clearTimerStopsTheCountdownAndNeedsOne() {
        try (Game game = new Game(gameDir, "Bob")) {
            game.expect("[chat -> Dev] [Kira] Bob has no active death timer.", "/kira debug clearTimer Bob");
            // The timer is cleared after 100 ticks, and a further 400 ticks pass with no death.
            List<String> out = game.run("/kira debug heartAttack Bob", "tick 100", "/kira debug clearTimer Bob", "tick 400");
            assertTrue(out.contains("[chat -> Dev] [Kira] Cleared death timer for Bob."), s(out));
            assertTrue(out.contains("[actionbar -> Bob] You feel your heart steady itself..."), s(out));
            assertFalse(Game.has(out, "[death]"), s(out));
            game.expect("Bob has no active death timer.", "/kira debug clearTimer Bob");
            // the debug commands are for operators only
            game.expect("[chat -> Bob] Incorrect argument for command", "as Bob /kira debug heartAttack Dev");
            // The refused command leaves Dev's death timer at 0.
            assertEquals(0, record(game, "Dev").deathTimer);
        }
    }

    @Test
    void aHeartAttackDeathDropsTheNote() {
        try (Game game = new Game(gameDir, "Bob", "Carl")) {
            takeAlone(game, "Bob", "Carl");
            List<String> out = game.run("/kira debug heartAttack Bob", "tick 400");
            // Dying while owning a note drops it and ends Bob's ownership.
            assertTrue(out.contains("[chat -> Bob] [Kira] The Death Note slips from your grasp..."), s(out));
            assertFalse(record(game, "Bob").deathNoteHolder);
        }
    }
}
