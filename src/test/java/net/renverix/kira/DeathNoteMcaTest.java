package net.renverix.kira;

import java.io.File;

import net.mca.entity.VillagerEntityMCA;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 8 with MCA present (the launcher's --mca): an MCA villager away from every player is found
 * by its own name.
 */
class DeathNoteMcaTest {
    @TempDir
    File dir;

    @BeforeAll
    static void installMca() {
        // Runs once before any test, so the MCA villager type exists when the game spawns one.
        VillagerEntityMCA.install();
    }

    @Test
    void mcaVillagersAreFoundByTheirName() {
        try (Game g = new Game(dir)) {
            g.takeNote("Dev");
            // Anna is left more than 20 blocks from every player.
            g.run("tp 0 64 0", "spawn mca:male_villager Anna", "tp 100 64 0", "tick 20");
            // Without her face seen the write is refused. After setEyes, the same clicks and text
            // kill her by fire.
            g.expect("You have not seen this person's face...", "use", "click 70 38", "type Anna, fire", "click 190 35");
            g.run("/kira setEyes Dev true");
            g.expect("[death] Anna died: onFire", "use", "click 70 38", "type Anna, fire", "click 190 35");
        }
    }
}
