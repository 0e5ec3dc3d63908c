package net.renverix.kira;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.ConsoleHost;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod as the console launcher runs it: a host with the local player Dev, driven by console
 * lines; each run returns the lines printed meanwhile.
 */
final class Game implements AutoCloseable {
    final ConsoleHost host;
    private final List<String> out = new ArrayList<>();

    Game(File gameDir, String... others) {
        // Every line the host prints goes into out; run() slices it by index.
        host = new ConsoleHost(gameDir, "Dev", out::add);
        host.start();
        for (String name : others) run("join " + name);
    }

    /** Runs the lines and returns what they printed; an error the host caught fails the test. */
    List<String> run(String... lines) {
        // Only what these lines print is returned, not earlier output.
        int from = out.size();
        for (String line : lines) host.run(line);
        List<String> printed = new ArrayList<>(out.subList(from, out.size()));
        // A caught error fails the test even when the text a caller looks for is present.
        assertTrue(printed.stream().noneMatch(l -> l.startsWith("[error]")), String.join("\n", printed));
        return printed;
    }

    /** Runs the lines and checks that some printed line contains the text. */
    List<String> expect(String text, String... lines) {
        List<String> printed = run(lines);
        assertTrue(printed.stream().anyMatch(l -> l.contains(text)), "expected \"" + text + "\" in:\n" + String.join("\n", printed));
        return printed;
    }

    /** A note falls on the player and they pick it up: they own it. */
    List<String> takeNote(String name) {
        List<String> printed = run("/kira spawnNote " + name, "tick 50");
        net.minecraft.world.entity.item.ItemEntity note = player(name).m_284548_()
                .m_45976_(net.minecraft.world.entity.item.ItemEntity.class, player(name).m_20191_().m_82400_(10)).get(0);
        // Dev is the local player and needs no "as" prefix.
        String prefix = name.equals("Dev") ? "" : "as " + name + " ";
        // The height is fixed at 64; the 15 ticks give the pickup time to happen.
        printed.addAll(run(prefix + "tp " + note.m_20185_() + " 64 " + note.m_20189_(), "tick 15"));
        return printed;
    }

    /** Dev writes in the Death Note held in the main hand: opens it, types, presses the kill button. */
    List<String> write(String text) {
        // 70 38 is clicked before typing and 190 35 submits; the tests share these screen
        // positions.
        return run("use", "click 70 38", "type " + text, "click 190 35");
    }

    static boolean has(List<String> printed, String text) {
        return printed.stream().anyMatch(l -> l.contains(text));
    }

    ServerPlayer player(String name) {
        return host.server().m_6846_().getPlayerByName(name);
    }

    ServerLevel overworld() {
        return host.server().overworld();
    }

    Minecraft mc() {
        return host.client().minecraft();
    }

    @Override
    public void close() {
        host.stop();
    }
}
