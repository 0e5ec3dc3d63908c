/*
 * Runs one game that fills every saved data set, checks that each one's .dat file exists under
 * world/data, and then starts a second Game on the same directory to read the values back and use
 * them. Values known only at run time, namely the villager's generated name, the scheduled kill's
 * trigger tick, the alibi snapshot count and world paranoia, are captured in locals before the
 * first game closes. The second test restarts in the middle of a heart attack after the note was
 * relinquished, and checks that the countdown carries on and the note stays given up.
 */
package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.renverix.kira.data.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 31: every saved data set is written to the world folder and read back by a new server. */
class PersistenceTest {
    @TempDir
    File gameDir;

    /**
     * Offline-mode UUID strings, used as keys into the data sets.
     */
    private static final String DEV = Player.offlineUUID("Dev").toString(), BOB = Player.offlineUUID("Bob").toString();

    private static String villagerName(Game game) {
        // Villagers in Dev's bounding box grown by 10; the first one in the list is taken, and the
        // §8 colour code is stripped from its name.
        List<Villager> v = game.overworld().m_45976_(Villager.class, game.player("Dev").m_20191_().m_82400_(10));
        return v.get(0).getCustomName().getString().replace("§8", "");
    }

    private static KiraNoteRegistry.NoteRecord devNote(ServerLevel level) {
        // Dev's note is the first registry record owned by Dev; orElseThrow fails the test if
        // there is none.
        return KiraNoteRegistry.get(level).all().values().stream().filter(n -> n.ownerUUID.equals(DEV)).findFirst().orElseThrow();
    }

    @Test
    void everySavedDataSetSurvivesARestart() {
        String victim, named;
        long trigger, snapshots;
        float paranoia;
        try (Game game = new Game(gameDir, "Bob")) {
            // Fills each data set: config values, the name announcer, Bob's Death Note name, Dev
            // as L with Bob holding eyes, a wire tap at 3 64 3, two suspicion clicks and a tail
            // click on the board's first card, and a villager.
            game.run("/kira setNoteCount 7", "/kira debug nameAnnouncer true", "/kira debug setName Bob Taro Kimura",
                    "/kira setRole Dev L", "/kira setEyes Bob true", "give kira:wire_tap", "useon 3 64 3 minecraft:stone",
                    "/kira openBoard", "click 160 40", "click 160 40", "click 230 40", "spawn minecraft:villager", "tick 20");
            victim = villagerName(game);
            game.takeNote("Dev");
            double x = game.player("Dev").m_20185_(), z = game.player("Dev").m_20189_();
            // Bob is brought 3 blocks from Dev and the two exchange the chat phrases that form the
            // alliance.
            game.expect("The alliance is formed", "as Bob tp " + x + " 64 " + (z + 3), "look Bob", "tick 20", "i trust you", "as Bob i understand");
            // Schedules a heart attack on Taro Kimura 100 seconds out; this pending kill is what
            // must survive the restart.
            game.expect("The clock is ticking.", "use", "click 70 38", "type Taro Kimura, 100s, heart attack", "click 190 35");
            game.expect("died: fall", "use", "click 70 38", "type " + victim + ", fall", "click 190 35");
            // The second villager gives the mob-name data a new entry, and 600 ticks let alibi
            // snapshots build up.
            game.run("spawn minecraft:villager", "tick 600");
            named = villagerName(game);
            ServerLevel w = game.overworld();
            trigger = KiraScheduledKillData.get(w).all().get(0).triggerTick;
            snapshots = KiraAlibiData.get(w).getSnapshots(DEV).size();
            paranoia = KiraParanoiaData.get(w).worldParanoia;
            // The kill must still be pending (its trigger is after the current time) so that there
            // is something to resume after the restart.
            assertTrue(snapshots > 0 && trigger > w.m_46467_() && KiraRoleData.get(w).getSuspect(BOB).suspicionLevel == 2);
        }
        for (String name : List.of("kira_player_data", "kira_note_registry", "kira_role_data", "kira_eye_data", "kira_alibi_data",
                "kira_alliance_data", "kira_tail_data", "kira_scheduled_kills", "kira_paranoia", "kira_mob_names", "kira_server_config"))
            assertTrue(new File(gameDir, "world/data/" + name + ".dat").isFile(), name);

        try (Game game = new Game(gameDir, "Bob")) {
            ServerLevel w = game.overworld();
            // Read back before any tick can change them.
            assertEquals(7, KiraServerConfig.get(w).maxNoteCount);
            assertTrue(KiraServerConfig.get(w).nameAnnouncer);
            assertTrue(KiraEyeData.get(w).hasEyes(BOB) && KiraEyeData.get(w).eyesActive(BOB));
            assertTrue(KiraAllianceData.get(w).isSupporter(BOB));
            assertEquals(DEV, KiraAllianceData.get(w).getAlly(BOB).leaderUUID);
            assertTrue(KiraTailData.get(w).isTailing(DEV, BOB));
            assertEquals(2, KiraRoleData.get(w).getSuspect(BOB).suspicionLevel);
            assertEquals(List.of(victim + "/fall"), devNote(w).getKillLog().stream().map(e -> e.name + "/" + e.cause).toList());
            assertTrue(KiraPlayerData.get(w).get(DEV).seenFaces.contains("Taro Kimura"));
            assertEquals(1, KiraParanoiaData.get(w).totalKills);
            // The float is compared exactly, because a reloaded value must equal the saved one
            // before any tick decays it.
            assertEquals(paranoia, KiraParanoiaData.get(w).worldParanoia);
            assertEquals(snapshots, KiraAlibiData.get(w).getSnapshots(DEV).size());
            assertEquals(1, KiraScheduledKillData.get(w).all().size());

            // And the mod acts on them.
            game.expect("Bob's name is: Taro Kimura", "/kira debug tellName Bob");
            game.expect("[Kira] Your shinigami is now Rem.", "/kira setShinigami Rem");
            game.expect("[Kira] Broadcast sent.", "/kira broadcast hello");
            game.expect("(3, 65, 3) in minecraft:overworld", "/kira taps");
            game.expect("-> " + named, "/kira debug listMobNames");
            game.expect("text \"2/10\"", "/kira openBoard", "screen");
            // Carol joins before Bob rejoins, so she receives the name announcer's line about him.
            game.expect("[chat -> Carol] [Kira] Bob is known as Taro Kimura", "join Carol", "leave Bob", "join Bob");
            long now = w.m_46467_();
            // Ticks to two short of the trigger with no warning: trigger 2000 at time 1000 gives
            // 998 ticks, reaching 1998; the next 5 ticks must bring the warning.
            assertFalse(Game.has(game.run("tick " + (trigger - now - 2)), "chest tightens"));
            game.expect("[actionbar -> Bob] Your chest tightens...", "tick 5");
        }
    }

    @Test
    void aRunningHeartAttackResumesAfterARestartAndAGivenUpNoteStaysGivenUp() {
        try (Game game = new Game(gameDir, "Bob")) {
            game.takeNote("Dev");
            // 300 ticks into Bob's heart attack, Dev relinquishes the note before the game closes.
            game.expect("Heart attack triggered on Bob.", "/kira debug heartAttack Bob", "tick 300");
            game.run("/kira relinquish");
        }
        try (Game game = new Game(gameDir, "Bob")) {
            // About 100 ticks, give or take 2, remain on Bob's death timer after the restart.
            assertEquals(100, KiraPlayerData.get(game.overworld()).get(BOB).deathTimer, 2);
            game.expect("You don't own a Death Note.", "/kira setShinigami Rem");
            assertTrue(devNote(game.overworld()).ownerRelinquished);
            // Bob survives the next 90 ticks and dies within the 20 after them, which matches the
            // restored timer.
            assertFalse(Game.has(game.run("tick 90"), "Bob died"));
            game.expect("Bob died: heart_attack_damage_type", "tick 20");
        }
    }
}
