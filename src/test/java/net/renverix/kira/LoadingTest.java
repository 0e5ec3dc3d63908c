/*
 * Starts a console host in a temporary game directory and collects every line it prints. It then
 * checks that the kira mod is reported as loaded and that its registrations are present: the
 * number of kira-namespace entries in several Forge registries, one registered item's class, the
 * packet handler's message count, the key mappings in order, renderer providers, model layer
 * locations and the printed command summary. The host is stopped in a finally block, so a failed
 * assertion does not leave it running.
 */
package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.ConsoleHost;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 1: the host loads the mod as the launcher does and the registrations are live.
 */
class LoadingTest {
    @TempDir
    File gameDir;

    /**
     * Counts only keys whose namespace is exactly "kira", so vanilla entries are ignored; 16 kira
     * item keys give 16.
     */
    private static long count(ForgeRegistry<?> registry) {
        return registry.entries().keySet().stream().filter(k -> k.getNamespace().equals("kira")).count();
    }

    @Test
    void hostLoadsTheModAndItsRegistrations() {
        List<String> out = new ArrayList<>();
        // Passing out::add as the output sink lets every printed line be searched afterwards, and
        // the output is joined into the failure message.
        ConsoleHost host = new ConsoleHost(gameDir, "Dev", out::add);
        host.start();
        try {
            assertTrue(out.contains("Loaded mod kira (net.renverix.kira.KiraMod)"), String.join("\n", out));
            assertEquals(16, count((ForgeRegistry<?>) ForgeRegistries.ITEMS));
            assertEquals(4, count((ForgeRegistry<?>) ForgeRegistries.ENTITY_TYPES));
            assertEquals(7, count((ForgeRegistry<?>) ForgeRegistries.SOUND_EVENTS));
            assertEquals(1, count((ForgeRegistry<?>) ForgeRegistries.MOB_EFFECTS));
            assertEquals(2, count((ForgeRegistry<?>) ForgeRegistries.MENU_TYPES));
            // This registry is looked up by its key rather than through a ForgeRegistries field,
            // and its entries are counted the same way.
            assertEquals(2, count(ForgeRegistries.byKey(net.minecraft.core.registries.Registries.f_279569_)));
            assertTrue(ForgeRegistries.ITEMS.getValue(new ResourceLocation("kira:death_note")) instanceof net.renverix.kira.item.DeathNoteItem);
            assertEquals(22, KiraMod.PACKET_HANDLER.messageCount());
            // The list is compared in order, so a reordering of the key mappings fails just as a
            // missing one does.
            assertEquals(List.of("key.kira.open_board", "key.kira.toggle_eyes", "key.kira.toggle_kill_hud"),
                    ModLoader.keyMappings().stream().map(KeyMapping::getName).toList());
            assertEquals(4, ModLoader.rendererProviders().size());
            assertEquals(5, EntityModelSet.locations().size());
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  commands (19): /kira setShinigami <type>")), String.join("\n", out));
        } finally {
            // Stops the host even when an assertion throws, so the temporary directory is left
            // free for cleanup.
            host.stop();
        }
    }
}
