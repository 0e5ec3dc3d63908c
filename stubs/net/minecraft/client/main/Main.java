// Stand-in for Minecraft 1.20.1's launcher: the console start. It loads the mods on the class
// path, starts the integrated server and the local client with a world folder (--gameDir,
// default "run"), logs the local player in (--username, default "Dev") and then reads the
// player's input from standard input, one line at a time (see ConsoleHost for the verbs).
// --mca tells it that the MCA mod is installed (its stand-in villager).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.mca.entity.VillagerEntityMCA;

public class Main {
    public static void main(String[] args) throws IOException {
        String gameDir = "run";
        String username = "Dev";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = args[++i];
                case "--username" -> username = args[++i];
                case "--mca" -> VillagerEntityMCA.install();
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        ConsoleHost host = new ConsoleHost(new File(gameDir), username, System.out::println);
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Unlike the real client, which opens a window, this reads commands from standard input.
        while ((line = in.readLine()) != null) {
            if (!host.run(line)) break;
        }
        host.stop();
    }
}
