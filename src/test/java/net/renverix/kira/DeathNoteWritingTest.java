/*
 * Drives the mod through Game's console host to check Death Note writing from start to finish.
 * Each test builds a world where Dev holds a note and places the other players. It makes Dev look
 * at someone, then writes a line of text. It then checks the printed lines (actionbar, chat,
 * packets, sounds, deaths) and the server's saved data. A `look` is followed by `tick 20` so the
 * face tracker can record the face before anything is written. In the note screen, 190 35 is the
 * kill button that Game.write presses, and 70 55 tears the written page out instead.
 */
package net.renverix.kira;

import static net.renverix.kira.Game.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.renverix.kira.client.KiraWriteEffect;
import net.renverix.kira.data.KiraMobNameData;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.data.KiraScheduledKillData;
import net.renverix.kira.handler.KiraFaceTracker;
import net.renverix.kira.init.KiraModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 4-8: writing in the Death Note screen, delays and second names, torn and hidden pages,
 * faces and mob names.
 */
class DeathNoteWritingTest {
    /**
     * JUnit gives each test method a fresh directory here, so saved world data from one test
     * cannot leak into the next.
     */
    @TempDir
    File dir;

    /**
     * Handed out by position among the extra players, so owner can take at most two of them: the
     * first is named Taro Kimura and the second Ken Ito.
     */
    private static final String[] NAMES = {"Taro Kimura", "Ken Ito"};

    /** Dev owns a note and stands at 0 64 0 facing +z; the others are far away, unseen. */
    private Game owner(String... others) {
        Game g = new Game(dir, others);
        for (int i = 0; i < others.length; i++)
            g.run("as " + others[i] + " tp " + (100 + 10 * i) + " 64 100", "/kira debug setName " + others[i] + " " + NAMES[i]);
        g.takeNote("Dev");
        // takeNote leaves Dev at the note's x and z, so Dev is sent back to the origin that every
        // coordinate in these tests is measured from.
        g.run("tp 0 64 0");
        return g;
    }

    private static boolean seen(Game g, String who) {
        // Reads the player's written name, not the login name, from the overworld's player data,
        // because the face tracker is asked by that name.
        String name = KiraPlayerData.get(g.overworld()).get(g.player(who).m_20149_()).playerName;
        return KiraFaceTracker.hasSeen(g.player("Dev"), name, g.overworld());
    }

    /**
     * Bob stands 4 blocks in front of Dev and Carl 60 blocks off. 399 ticks after the write, Bob
     * has had all four stage messages, the death sound and the paranoia packet but is alive; the
     * 400th tick kills him.
     */
    @Test
    void heartAttackCountsDown400TicksThenKillsAndIsLogged() {
        try (Game g = owner("Bob", "Carl")) {
            g.run("as Bob tp 0 64 4", "as Carl tp 60 64 0", "look Bob", "tick 20");
            // Checked before writing, so the later true result can only come from the write.
            assertFalse(KiraWriteEffect.isActive());
            List<String> out = g.write("Taro Kimura, heart attack");
            assertTrue(has(out, "[actionbar -> Dev] Name written in the Death Note..."), String.join("\n", out));
            assertTrue(KiraWriteEffect.isActive(), "the writer gets the write confirmation");
            // out holds everything since the write, so every stage message over the 399 ticks is
            // searched at once.
            out.addAll(g.run("tick 399"));
            assertTrue(has(out, "[packet -> Bob] KiraParanoiaSpikePacket"));
            assertFalse(has(out, "[packet -> Carl] KiraParanoiaSpikePacket"), "Carl is 60 blocks away");
            for (String stage : new String[] {"Your chest tightens...", "Your vision blurs...", "You can barely breathe...",
                    "Your heart is about to give out...", "[sound -> Bob] minecraft:entity.warden.death"})
                assertTrue(has(out, stage), stage);
            assertFalse(has(out, "Bob died"));
            g.expect("[death] Bob died: heart_attack_damage_type", "tick 1");
            // Reopening the note and dumping the screen shows the name as the first entry of the
            // written list.
            g.expect("1. Taro Kimura", "use", "screen");
        }
    }

    @Test
    void otherCausesKillOnlyWhenTheFaceWasSeenOrTheEyesAreActive() {
        try (Game g = owner("Bob", "Carl")) {
            // Bob is behind Dev, who faces +z, and Carl is off to the side, so neither face is
            // seen during these 20 ticks.
            g.run("as Bob tp 0 64 -4", "as Carl tp 4 64 0", "tick 20");
            List<String> out = g.write("Taro Kimura, drown");
            out.addAll(g.run("tick 5"));
            // Any cause other than a heart attack needs the face, so here the note refuses and Bob
            // lives.
            assertTrue(has(out, "You have not seen this person's face...") && !has(out, "Bob died"), String.join("\n", out));
            g.run("look Bob", "tick 20");
            // The same steps as Game.write, run through expect so the death line is asserted once
            // Bob's face has been seen.
            g.expect("[death] Bob died: drown", "use", "click 70 38", "type Taro Kimura, drown", "click 190 35");
            // With the eyes on, Carl's face, which Dev never looked at, is not needed: seen stays
            // false and yet the fall kills him.
            g.run("/kira setEyes Dev true");
            assertFalse(seen(g, "Carl"));
            g.expect("[death] Carl died: fall", "use", "click 70 38", "type Ken Ito, fall", "click 190 35", "tick 100");
        }
    }

    @Test
    void namesThatCannotBeKilledAreRefused() {
        try (Game g = owner("Bob")) {
            // Bob's face is seen before he leaves, so the refusal is for being offline, not for
            // being unseen.
            g.run("as Bob tp 0 64 4", "look Bob", "tick 20", "leave Bob");
            assertTrue(has(g.write("Taro Kimura"), "This person is not online..."));
            // A name that no player or mob holds gets a separate message.
            g.expect("This name does not exist in this world...", "use", "click 70 38", "type Nobody Here", "click 190 35");
        }
    }

    @Test
    void delayedNamesFireOnTimeAndTheSecondName28800TicksLater() {
        try (Game g = owner("Bob", "Carl")) {
            // Both faces get recorded: Bob's first, then Bob steps aside and Carl takes his place
            // in front of Dev.
            g.run("as Bob tp 0 64 4", "look Bob", "tick 20", "as Bob tp -4 64 0", "as Carl tp 0 64 4", "look Carl", "tick 20");
            // This delayed entry for an unknown name must not stay scheduled; the empty
            // scheduled-kill store at the end checks that.
            g.write("Nobody Here, 1s, fire");
            // 5s is 100 ticks at 20 per second, so Bob survives 99 ticks and dies on the 100th.
            // The second name, Ken Ito, is Carl and dies 28800 ticks after Bob.
            g.expect("The clock is ticking.", "use", "click 70 38", "type Taro Kimura, 5s, fire, also Ken Ito", "click 190 35");
            assertFalse(has(g.run("tick 99"), "Bob died"));
            g.expect("[death] Bob died: onFire", "tick 1");
            assertFalse(has(g.run("tick 28799"), "Carl died"));
            List<String> out = g.run("tick 1");
            assertTrue(has(out, "[death] Carl died: onFire") && has(out, "The second name has been claimed."), String.join("\n", out));
            assertTrue(KiraScheduledKillData.get(g.overworld()).all().isEmpty(), "the unknown name was dropped");
        }
    }

    @Test
    void lightningStrikesOnlyTheNamedPlayerOrVillager() {
        try (Game g = owner("Bob", "Carl")) {
            // Carl stands one block from Bob, so a missing "Carl takes" line shows that the strike
            // hit Bob alone.
            g.run("as Bob tp 0 64 4", "as Carl tp 1 64 5", "look Bob", "tick 20");
            List<String> out = g.write("Taro Kimura, lightning");
            out.addAll(g.run("tick 5"));
            assertTrue(has(out, "[death] Bob died: lightningBolt") && !has(out, "Carl takes"), String.join("\n", out));
            // Carl is sent away and Dev moves to 0 64 20, so both villagers spawn side by side
            // near Dev and get names.
            g.run("as Carl tp 100 64 100", "tp 0 64 20", "spawn minecraft:villager", "spawn minecraft:villager", "tick 20");
            List<Villager> villagers = g.overworld().m_45976_(Villager.class, new AABB(-50, 0, -50, 50, 300, 50));
            String name = KiraMobNameData.get(g.overworld()).getName(villagers.get(0).m_20149_());
            g.expect(name + " died: lightningBolt", "use", "click 70 38", "type " + name + ", lightning", "click 190 35", "tick 5");
            // The second villager's two health readings must still match after the first villager
            // is struck.
            assertEquals(villagers.get(1).m_21233_(), villagers.get(1).m_21223_(), "the villager beside it is unhurt");
        }
    }

    @Test
    void tornPageCarriesTheWritingAndKillsWhenUsed() {
        try (Game g = owner("Bob")) {
            g.run("as Bob tp 0 64 4", "look Bob", "tick 20", "swap");
            // Clicking 70 55 instead of the kill button tears the page, and a line with only a
            // cause and no name is refused as blank.
            g.expect("The page is blank...", "use", "click 70 38", "type , fire", "click 70 55");
            g.expect("You tear the page from the note...", "use", "click 70 38", "type Taro Kimura, fire", "click 70 55");
            ItemStack page = g.player("Dev").m_21205_();
            assertTrue(page.m_150930_(KiraModItems.TORN_PAGE.get()));
            // The torn page's tag holds the name and the cause under KiraTarget and KiraCause.
            assertEquals("Taro Kimura", page.m_41783_().m_128461_("KiraTarget"));
            assertEquals("fire", page.m_41783_().m_128461_("KiraCause"));
            // Using the page is enough to carry out its kill, since no delay was written.
            g.expect("[death] Bob died: onFire", "use");
        }
    }

    @Test
    void pageHiddenInABookFiresWhenTheBookIsSneakUsed() {
        try (Game g = owner("Bob")) {
            // The page is torn with a 2s delay, the second swap puts it in the off hand, and
            // sneaking while holding a writable book makes the next use hide the page in it.
            g.run("as Bob tp 0 64 4", "look Bob", "tick 20", "swap", "use", "click 70 38", "type Taro Kimura, 2s, fire", "click 70 55",
                    "swap", "give minecraft:writable_book", "sneak on");
            g.expect("You slip the page between the covers...", "use");
            assertTrue(g.player("Dev").m_21206_().m_41619_(), "the page left the off hand");
            // For 60 ticks with the page only hidden nothing happens, so the delay has not started
            // yet.
            assertFalse(has(g.run("tick 60"), "Bob died"));
            // A second sneak-use starts the page; 2s is 40 ticks, so Bob survives 39 ticks and
            // dies on the 40th.
            g.expect("The page begins to work...", "use");
            assertFalse(has(g.run("tick 39"), "Bob died"));
            g.expect("[death] Bob died: onFire", "tick 1");
        }
    }

    @Test
    void facesAreSeenWithin20BlocksUnlessCoveredOrWalledOff() {
        try (Game g = owner("Bob")) {
            g.run("join Carl", "join Eve", "join Finn");
            // Bob starts 25 blocks ahead, and Carl, Eve and Finn stand 5 blocks around Dev for the
            // covered-face checks.
            g.run("as Bob tp 0 64 25", "as Carl tp 5 64 0", "as Eve tp -5 64 0", "as Finn tp 0 64 -5");
            g.run("look Bob", "tick 20");
            assertFalse(seen(g, "Bob"), "25 blocks is too far");
            // Bob comes to 10 blocks, and a stone block at 0 65 5 stands between his head and
            // Dev's.
            g.run("as Bob tp 0 64 10", "useon 0 65 5 minecraft:stone", "tick 20");
            assertTrue(has(g.write("Taro Kimura, drown"), "You have not seen this person's face..."), "a wall hides the face");
            // Turning the block back to air clears the line of sight again.
            g.run("useon 0 65 5 minecraft:air", "tick 20");
            assertTrue(seen(g, "Bob"));
            g.run("as Carl give kira:police_uniform_helmet", "as Carl use");
            // Eve and Finn have the item put straight into the head slot, while Carl equips his
            // helmet by using it.
            g.player("Eve").setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.f_42047_));
            g.player("Finn").setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.f_42680_));
            for (String who : new String[] {"Carl", "Eve", "Finn"}) {
                g.run("look " + who, "tick 20");
                assertFalse(seen(g, who), who + "'s face is covered");
            }
            // Clearing Finn's head slot makes his face count as seen again within 20 ticks.
            g.player("Finn").setItemSlot(EquipmentSlot.HEAD, ItemStack.f_41583_);
            g.run("tick 20");
            assertTrue(seen(g, "Finn"));
        }
    }

    @Test
    void villagersNearPlayersGetNamesThatCanBeWrittenAndAreForgottenWhenDead() {
        try (Game g = owner()) {
            // A villager is spawned where Dev stands at x 100 and another at the origin, but Dev
            // ends at the origin, so only the second is near a player when names are given.
            g.run("tp 100 64 0", "spawn minecraft:villager", "tp 0 64 0", "spawn minecraft:villager", "tick 20");
            List<Villager> villagers = g.overworld().m_45976_(Villager.class, new AABB(-200, 0, -200, 200, 300, 200));
            // x 50 splits the two villagers: the one at the origin and the one at x 100.
            Villager near = villagers.stream().filter(v -> v.m_20185_() < 50).findFirst().orElseThrow();
            Villager far = villagers.stream().filter(v -> v.m_20185_() > 50).findFirst().orElseThrow();
            KiraMobNameData names = KiraMobNameData.get(g.overworld());
            String name = names.getName(near.m_20149_());
            // The name is shown above the villager with the §8 formatting code in front.
            assertEquals("§8" + name, near.getCustomName().getString());
            assertTrue(near.isCustomNameVisible());
            assertNull(names.getName(far.m_20149_()), "the far villager is not named");
            // A bare name with no cause still kills, so the death line is matched only up to its
            // cause.
            g.expect(name + " died: ", "use", "click 70 38", "type " + name, "click 190 35");
            assertFalse(near.m_6084_());
            // The dead villager's name is removed from the name data, so writing it again is
            // refused as a name that does not exist.
            assertNull(names.getUUIDByName(name));
            g.expect("This name does not exist in this world...", "use", "click 70 38", "type " + name, "click 190 35");
        }
    }
}
