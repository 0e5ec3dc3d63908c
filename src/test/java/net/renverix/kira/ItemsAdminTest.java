/*
 * Checks the mod's items and admin commands through Game's console host: police uniform pieces put
 * on by use, the music discs in a jukebox, newspaper stacking, creative tab contents and order,
 * and the setNoteCount and debug commands with their bounds and permission checks. Items are
 * compared by the path of their registry key, and worn armour is read slot by slot from head to
 * feet.
 */
package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.renverix.kira.handler.KiraFaceBlocker;
import net.renverix.kira.init.KiraModTabs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 29 (police uniform, music discs, newspaper, creative tabs) and job 30 (admin commands). */
class ItemsAdminTest {
    @TempDir
    File gameDir;

    private static String id(ItemStack stack) {
        // Only the key's path is kept, so kira:newspaper compares as "newspaper".
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_();
    }

    private static List<String> worn(ServerPlayer p) {
        // Slots are read head, chest, legs, feet; an empty slot shows as "-".
        return List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET).stream()
                .map(s -> p.m_6844_(s).m_41619_() ? "-" : id(p.m_6844_(s))).toList();
    }

    @Test
    void policeUniformIsWornPieceByPieceAndOnlyTheHelmetCoversTheFace() {
        try (Game game = new Game(gameDir, "Bob")) {
            // Pieces are put on from the feet up by using each one, leaving the helmet for last so
            // face blocking can be checked both without it and with it.
            for (String piece : List.of("boots", "leggings", "chestplate"))
                game.run("as Bob give kira:police_uniform_" + piece, "as Bob use");
            ServerPlayer bob = game.player("Bob");
            assertEquals(List.of("-", "police_uniform_chestplate", "police_uniform_leggings", "police_uniform_boots"), worn(bob));
            assertFalse(KiraFaceBlocker.isFaceBlocked(bob), "no helmet: the face is visible");

            game.run("as Bob give kira:police_uniform_helmet", "as Bob use");
            assertEquals("police_uniform_helmet", worn(bob).get(0));
            assertTrue(bob.m_21205_().m_41619_(), "the worn piece leaves the hand");
            assertTrue(KiraFaceBlocker.isFaceBlocked(bob));
        }
    }

    @Test
    void eachMusicDiscPlaysItsOwnTrackInAJukebox() {
        try (Game game = new Game(gameDir)) {
            // Each pair is a disc item's id and the sound id it must play.
            List<String[]> discs = List.of(new String[]{"l_music_disc", "kira:deathnoteltheme"},
                    new String[]{"kira_music_disc", "kira:lightstheme8bit"},
                    new String[]{"the_world_music_disc", "kira:theworlddeathnoteopening"},
                    new String[]{"l_theme_b_music_disc", "kira:lthemeb"});
            for (String[] disc : discs) {
                List<String> out = game.expect("[sound -> Dev] " + disc[1] + " (records",
                        "give kira:" + disc[0], "useon 2 64 2 minecraft:jukebox");
                // Exactly one records sound line per disc, so a disc must not start more than one
                // track.
                assertEquals(1, out.stream().filter(l -> l.contains("(records")).count(), String.join("\n", out));
                assertTrue(game.player("Dev").m_21205_().m_41619_(), disc[0] + " stays in the jukebox");
            }
            // A disc on another block plays nothing and stays in hand; discs do not stack, newspapers do.
            List<String> out = game.run("give kira:l_music_disc", "useon 4 64 4 minecraft:stone", "give kira:l_music_disc");
            assertFalse(Game.has(out, "(records"), String.join("\n", out));
            assertEquals(1, game.player("Dev").m_21205_().getCount());
            // Using the newspaper reports the held count, 64 in a single stack.
            game.expect("holding 64 newspaper", "give kira:newspaper 64", "use");
            assertEquals("newspaper", id(game.player("Dev").m_21205_()));
            assertEquals(64, game.player("Dev").m_21205_().getCount());
        }
    }

    @Test
    void creativeTabsListTheItemsThenTheArmourInOrder() {
        try (Game game = new Game(gameDir)) {
            assertEquals(List.of("death_note", "id_card", "forgedidcard", "wire_tap", "anxiety_medication", "l_music_disc",
                            "kira_music_disc", "fake_death_note", "the_world_music_disc", "l_theme_b_music_disc"),
                    KiraModTabs.DEATH_NOTE_ITEMS.get().getDisplayItems().stream().map(ItemsAdminTest::id).toList());
            assertEquals(List.of("police_uniform_helmet", "police_uniform_chestplate", "police_uniform_leggings", "police_uniform_boots"),
                    KiraModTabs.DEATH_NOTE_ARMOR.get().getDisplayItems().stream().map(ItemsAdminTest::id).toList());
            // The armour tab is ordered after the items tab.
            assertEquals(List.of(new ResourceLocation("kira:death_note_items")), KiraModTabs.DEATH_NOTE_ARMOR.get().getTabsBefore());
            assertEquals("police_uniform_helmet", id(KiraModTabs.DEATH_NOTE_ARMOR.get().getIconItem()));
        }
    }

    @Test
    void setNoteCountIsBoundedAndLimitsSpawnsAndNeedsPermission() {
        try (Game game = new Game(gameDir, "Bob")) {
            // The count argument is bounded to 0 to 10, so 11 and -1 are refused by the argument
            // parser itself.
            game.expect("Integer must not be more than 10", "/kira setNoteCount 11");
            game.expect("Integer must not be less than 0", "/kira setNoteCount -1");
            // With a limit of 0, no note may be spawned.
            game.expect("[Kira] Max note count set to 0.", "/kira setNoteCount 0");
            game.expect("maximum number of Death Notes", "/kira spawnNote Bob");

            // Bob is not op, so both of his commands are refused as incorrect arguments, and the
            // count stays 0, so the spawn is still refused.
            List<String> out = game.run("as Bob /kira setNoteCount 5", "as Bob /kira debug tellName Dev", "/kira spawnNote Bob");
            assertTrue(Game.has(out, "[chat -> Bob] Incorrect argument for command"), String.join("\n", out));
            assertFalse(Game.has(out, "Max note count set"), String.join("\n", out));
            assertFalse(Game.has(out, "name is:"), String.join("\n", out));
            assertTrue(Game.has(out, "maximum number of Death Notes"), "Bob's refused command left the count at 0");

            // Once Bob is op, the same command works and a limit of 1 lets one note spawn.
            game.run("op Bob");
            game.expect("[chat -> Bob] [Kira] Max note count set to 1.", "as Bob /kira setNoteCount 1");
            game.expect("Death Note spawn event triggered on Bob.", "/kira spawnNote Bob");
        }
    }

    @Test
    void debugNameCommands() {
        try (Game game = new Game(gameDir, "Bob")) {
            game.expect("[Kira] Set Bob's name to Taro Kimura.", "/kira debug setName Bob Taro Kimura");
            game.expect("[chat -> Dev] [Kira] Bob's name is: Taro Kimura", "/kira debug tellName Bob");
            List<String> out = game.expect("[chat -> Bob] [Kira] Your name has changed: ", "/kira debug rerollName Bob");
            // Splitting at the first ": " keeps the name: "[chat -> Bob] [Kira] Your name has
            // changed: X" gives X.
            String rerolled = out.stream().filter(l -> l.contains("Your name has changed: ")).findFirst().get().split(": ", 2)[1];
            game.expect("Bob's name is: " + rerolled, "/kira debug tellName Bob");
            game.expect("No player was found", "/kira debug tellName Nobody");

            game.expect("[Kira] Name announcer enabled.", "/kira debug nameAnnouncer true");
            out = game.run("join Carol");
            // While the announcer is on, a new player's name is told to every player already
            // online, Dev and Bob alike.
            assertTrue(Game.has(out, "[chat -> Dev] [Kira] Carol is known as ") && Game.has(out, "[chat -> Bob] [Kira] Carol is known as "),
                    String.join("\n", out));
            game.expect("[Kira] Name announcer disabled.", "/kira debug nameAnnouncer false");
            assertFalse(Game.has(game.run("join Dan"), "is known as"));
        }
    }

    @Test
    void debugEffectVisibilityAndMobNameCommands() {
        try (Game game = new Game(gameDir, "Bob")) {
            // Before the effect is triggered the HUD shows no desaturate shader.
            assertFalse(Game.has(game.run("tick 2", "hud"), "kira_desaturate"));
            game.expect("[Kira] Write effect triggered.", "/kira debug testWriteEffect");
            game.expect("post effect: kira:shaders/post/kira_desaturate.json", "tick 5", "hud");

            List<String> out = game.expect("[Kira] Reloaded visibility for Bob.", "/kira debug reloadVisibility Bob");
            // Reloading sends Bob a visibility packet along with the confirmation.
            assertTrue(Game.has(out, "[packet -> Bob] KiraVisibilityPacket"), String.join("\n", out));

            game.expect("[Kira] No mobs have been named yet.", "/kira debug listMobNames");
            game.run("spawn minecraft:villager", "tick 20");
            // The villager's shown name has the §8 prefix removed to get the name the list prints.
            String name = game.overworld().m_45976_(net.minecraft.world.entity.npc.Villager.class,
                    game.player("Dev").m_20191_().m_82400_(10)).get(0).getCustomName().getString().replace("§8", "");
            out = game.expect("[Kira] Named mobs (1):", "/kira debug listMobNames");
            assertTrue(Game.has(out, "-> " + name), String.join("\n", out));
        }
    }
}
