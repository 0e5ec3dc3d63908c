package net.renverix.kira.handler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.data.KiraServerConfig;
import net.renverix.kira.init.KiraModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "kira")
public final class KiraNoteSpawnHandler {

    private KiraNoteSpawnHandler() {}

    /**
     * 20 ticks × 60 × 45 = 54,000 ticks of game time.
     */
    private static final long BASE_INTERVAL = 20L * 60 * 45; // 45 min
    private static final int PITY_CHECK_INTERVAL = 6000; // 5 min
    private static final int PITY_CHANCE = 20;

    /**
     * A value of -1 means no tick has been seen yet, and the first ticking tick replaces it with
     * the current game time.
     */
    private static long lastSpawnTime = -1L;

    // Tracks falling notes: UUID → angle offset for spiral
    private static final Map<UUID, Float> fallingNotes = new LinkedHashMap<>();
    // Level each falling note was spawned in
    private static final Map<UUID, ServerLevel> fallingLevels = new LinkedHashMap<>();

    // Minimum distance from any holder
    private static final double MIN_HOLDER_DISTANCE = 80.0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, after the world has updated, so the trail positions reflect this
        // tick's movement.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        ServerLevel overworld = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        // VFX for all currently falling notes
        if (!fallingNotes.isEmpty()) {
            // Trails still animate when no players are online, because the player-count check
            // comes later.
            tickSpiralTrails(overworld);
        }

        if (server.m_7416_() < 1) return;

        long now = overworld.m_46467_();

        // Start counting the interval from the first tick, and again in a world whose clock is
        // behind the last spawn
        if (lastSpawnTime < 0 || now < lastSpawnTime) {
            lastSpawnTime = now;
        }

        long elapsed = now - lastSpawnTime;
        if (elapsed < BASE_INTERVAL) return;
        // Only game times that are exact multiples of 6000 ever roll, so an interval that has
        // passed waits for the next such tick.
        if (now % PITY_CHECK_INTERVAL != 0) return; // check every 5 minutes

        // Respect max count
        if (isAtCap(overworld)) return;

        // Pity system: chance increases the longer it's been
        long overdue = elapsed - BASE_INTERVAL;
        // overdue/6000 counts whole 5-minute steps. After 15 minutes overdue it is 3 steps, so 20
        // + 15 = 35%. The chance reaches 100% after 80 minutes overdue.
        int chance = (int) Math.min(100, PITY_CHANCE + (overdue / PITY_CHECK_INTERVAL) * 5); // 20% at threshold, +5% per 5 min
        if (overworld.f_46441_.m_188503_(100) < chance) {
            spawnNote(overworld);
        }
    }

    /**
     * Speeds each tracked note up to a constant fall and draws a spiral around it. A note stops
     * being tracked once it is gone or has landed.
     */
    private static void tickSpiralTrails(ServerLevel overworld) {
        Iterator<Map.Entry<UUID, Float>> it = fallingNotes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Float> entry = it.next();
            UUID uuid = entry.getKey();
            ServerLevel level = fallingLevels.getOrDefault(uuid, overworld);

            // Find the item entity
            ItemEntity found = null;
            // Searches the whole build height and world span every tick for each tracked note, so
            // the cost grows with both the number of notes and the number of item entities.
            for (ItemEntity ie : level.m_45976_(ItemEntity.class,
                    new net.minecraft.world.phys.AABB(-30_000_000, -64, -30_000_000, 30_000_000, 320, 30_000_000))) {
                if (ie.m_20148_().equals(uuid)) { found = ie; break; }
            }

            // Tracking is removed for a note that was picked up, despawned, or is in an unloaded
            // area, and both maps are kept in step.
            if (found == null || !found.m_6084_()) {
                it.remove();
                fallingLevels.remove(uuid);
                continue;
            }

            // Stop tracking once it has landed
            if (found.m_20096_() && Math.abs(found.m_20184_().f_82480_) < 0.6) {
                found.m_20242_(false); // restore normal gravity so it stays on the ground
                // Counts as the second item-state call on landing, following the one made at
                // spawn.
                found.m_32060_();
                it.remove();
                fallingLevels.remove(uuid);
                continue;
            }

            // Keep a steady fall speed
            found.m_20334_(0, -0.5, 0);
            found.f_19864_ = true; // sync the new velocity to clients

            float angle = entry.getValue();
            double ex = found.m_20185_(), ey = found.m_20186_(), ez = found.m_20189_();

            // Layered spiral: bright red outer + red middle + dark red inner
            for (int i = 0; i < 3; i++) {
                // Three strands spaced 120° apart (2π/3) make up the spiral.
                double sa = angle + i * (Math.PI * 2 / 3);

                // Bright crimson outer strand
                double r1 = 1.10;
                // Particles go to the note's own level, at the note's coordinates.
                level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(1.0f, 0.0f, 0.0f), 1.5f),
                        ex + r1 * Math.cos(sa), ey, ez + r1 * Math.sin(sa), 1, 0, 0, 0, 0);

                // Red middle strand
                double r2 = 0.65;
                double sa2 = sa + 0.4;
                level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(0.7f, 0.0f, 0.0f), 1.2f),
                        ex + r2 * Math.cos(sa2), ey + 0.2, ez + r2 * Math.sin(sa2), 1, 0, 0, 0, 0);

                // Dark blood red inner core
                double r3 = 0.30;
                level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(0.4f, 0.0f, 0.0f), 1.0f),
                        ex + r3 * Math.cos(sa - 0.3), ey + 0.1, ez + r3 * Math.sin(sa - 0.3), 1, 0, 0, 0, 0);
            }

            // Vertical red beam — makes the note easy to spot from far away
            if ((int)(angle * 10) % 3 == 0) {
                for (int h = 1; h <= 4; h++) {
                    level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(
                            new org.joml.Vector3f(0.9f, 0.0f, 0.0f), 0.8f),
                            ex, ey + h * 0.5, ez, 1, 0.05, 0, 0.05, 0);
                }
            }

            // Occasional sparks
            if (overworld.f_46441_.m_188503_(3) == 0) {
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                        ex, ey, ez, 2, 0.3, 0.1, 0.3, 0.02);
            }
            // Occasional bright red flash
            if (overworld.f_46441_.m_188503_(20) == 0) {
                level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(1.0f, 0.1f, 0.1f), 3.0f),
                        ex, ey, ez, 1, 0, 0, 0, 0);
            }

            // A 0.45-radian step per tick gives one full turn about every 14 ticks.
            entry.setValue(angle + 0.45f);
        }
    }

    /** Spawns a note near a chosen player — respects max count. */
    public static boolean triggerSpawn(ServerLevel overworld) {
        if (isAtCap(overworld)) return false;
        spawnNote(overworld);
        return true;
    }

    /** Spawns a note near the given player — respects max count. */
    public static boolean triggerSpawnFor(ServerLevel overworld, ServerPlayer target) {
        if (isAtCap(overworld)) return false;
        spawnNoteFor(overworld, target);
        return true;
    }

    /** Spawns a note near the given player — bypasses cap. */
    public static void forceSpawnFor(ServerLevel overworld, ServerPlayer target) {
        spawnNoteFor(overworld, target);
    }

    /**
     * Both notes already counted by the registry and notes lying as items in any level count
     * toward the cap, so a falling note cannot push the total over it.
     */
    private static boolean isAtCap(ServerLevel overworld) {
        KiraNoteRegistry reg = KiraNoteRegistry.get(overworld);
        int maxNotes = KiraServerConfig.get(overworld).maxNoteCount;
        return (reg.activeNoteCount() + countFloatingNotes(overworld)) >= maxNotes;
    }

    private static int countFloatingNotes(ServerLevel overworld) {
        int count = 0;
        for (ServerLevel lvl : overworld.m_7654_().m_129785_()) {
            // Half the world border size is used, capped at 30,000,000, so the search box covers
            // the whole border area.
            double r = Math.min(lvl.m_6857_().m_61959_() / 2.0, 30_000_000);
            for (ItemEntity ie : lvl.m_45976_(ItemEntity.class,
                    new net.minecraft.world.phys.AABB(-r, -64, -r, r, 320, r))) {
                // Every death-note item entity is counted, whether it is falling or was dropped on
                // the ground.
                if (ie.m_32055_().m_150930_(KiraModItems.DEATH_NOTE.get())) count++;
            }
        }
        return count;
    }

    /**
     * Prefers non-holders at least 80 blocks from every holder. Failing that, any non-holder is
     * used, and if there is none, no note spawns.
     */
    private static void spawnNote(ServerLevel overworld) {
        // Draws players from the whole server, not only those in the overworld.
        List<ServerPlayer> players = overworld.m_7654_().m_6846_().m_11314_();
        if (players.isEmpty()) return;

        KiraPlayerData pd = KiraPlayerData.get(overworld);

        // Isolation rule: eligible = not a holder AND ≥ MIN_HOLDER_DISTANCE from all holders
        List<ServerPlayer> eligible = players.stream()
                .filter(p -> {
                    KiraPlayerData.PlayerRecord rec = pd.get(p.m_20149_());
                    if (rec != null && rec.deathNoteHolder) return false;
                    return isFarFromHolders(p, players, pd);
                })
                .toList();

        ServerPlayer target;
        if (eligible.isEmpty()) {
            // Relax isolation — still require non-holder, drop distance check
            List<ServerPlayer> nonHolders = players.stream()
                    .filter(p -> {
                        KiraPlayerData.PlayerRecord rec = pd.get(p.m_20149_());
                        return rec == null || !rec.deathNoteHolder;
                    })
                    .toList();
            if (nonHolders.isEmpty()) {
                // Every player on the server holds a note — skip entirely
                logSpawnStatus(overworld, "No eligible targets (all players hold notes). Skipping spawn.");
                return;
            }
            target = nonHolders.get(overworld.f_46441_.m_188503_(nonHolders.size()));
        } else {
            target = eligible.get(overworld.f_46441_.m_188503_(eligible.size()));
        }

        spawnNoteFor(overworld, target);
    }

    /** True if candidate is at least MIN_HOLDER_DISTANCE from every current holder. */
    private static boolean isFarFromHolders(ServerPlayer candidate, List<ServerPlayer> allPlayers,
                                             KiraPlayerData pd) {
        for (ServerPlayer p : allPlayers) {
            if (p == candidate) continue;
            KiraPlayerData.PlayerRecord rec = pd.get(p.m_20149_());
            if (rec == null || !rec.deathNoteHolder) continue;

            // Squared distances are compared so no square root is needed (80² = 6400). A holder in
            // another level is far away whatever the coordinates.
            if (candidate.m_9236_() != p.m_9236_()) continue;
            if (candidate.m_20280_(p) < (MIN_HOLDER_DISTANCE * MIN_HOLDER_DISTANCE)) return false;
        }
        return true;
    }

    /**
     * Spawns the note within ±3 blocks horizontally and 20 blocks above the target, in the
     * target's own level, then starts tracking it.
     */
    private static void spawnNoteFor(ServerLevel overworld, ServerPlayer target) {
        ServerLevel spawnLevel = target.m_284548_();
        double spawnX = target.m_20185_() + (spawnLevel.f_46441_.m_188500_() - 0.5) * 6.0;
        double spawnZ = target.m_20189_() + (spawnLevel.f_46441_.m_188500_() - 0.5) * 6.0;
        double spawnY = target.m_20186_() + 20.0;

        ItemStack note = new ItemStack(KiraModItems.DEATH_NOTE.get());
        ItemEntity entity = new ItemEntity(spawnLevel, spawnX, spawnY, spawnZ, note);
        entity.m_20242_(true);  // disable gravity — we handle it manually
        entity.m_20334_(0, -0.08, 0); // gentle fall speed
        // Skips any check that this is the player's turn or a cap, so callers decide whether the
        // cap applies.
        entity.m_146915_(true);
        entity.m_32062_();
        spawnLevel.m_7967_(entity);

        // Track for spiral VFX
        fallingNotes.put(entity.m_20148_(), 0f);
        fallingLevels.put(entity.m_20148_(), spawnLevel);

        // Resets the spawn timer on every spawn, including forced and triggered ones.
        lastSpawnTime = overworld.m_46467_();

        // Spawn VFX — ominous dark burst
        spawnLevel.m_8767_(new net.minecraft.core.particles.DustParticleOptions(
                new org.joml.Vector3f(1.0f, 0.00f, 0.00f), 2.0f), spawnX, spawnY, spawnZ, 60, 0.8, 0.8, 0.8, 0);
        spawnLevel.m_8767_(new net.minecraft.core.particles.DustParticleOptions(
                new org.joml.Vector3f(0.6f, 0.00f, 0.00f), 1.5f), spawnX, spawnY, spawnZ, 40, 1.2, 0.4, 1.2, 0);
        spawnLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                spawnX, spawnY, spawnZ, 30, 0.5, 0.5, 0.5, 0.06);

        // Vertical beam
        for (int h = 0; h < 10; h++) {
            spawnLevel.m_8767_(new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(1.0f, 0.00f, 0.00f), 1.2f), spawnX, spawnY + h * 1.5, spawnZ, 4, 0.2, 0, 0.2, 0);
        }

        // Sound cues
        target.m_6330_(net.minecraft.sounds.SoundEvents.f_215776_, net.minecraft.sounds.SoundSource.AMBIENT, 1.0f, 0.3f);
        target.m_6330_(net.minecraft.sounds.SoundEvents.f_215762_, net.minecraft.sounds.SoundSource.AMBIENT, 0.8f, 0.5f);
        spawnLevel.m_6263_(null, spawnX, spawnY, spawnZ,
                net.minecraft.sounds.SoundEvents.f_215776_, net.minecraft.sounds.SoundSource.AMBIENT, 2.0f, 0.35f);

        // Chat warnings
        target.m_213846_(Component.m_237113_("[Kira] ")
                .m_7220_(Component.m_237113_("You feel a presence nearby...").m_130938_(s -> s.m_178520_(0xFF6666))));
        target.m_213846_(Component.m_237113_("[Kira] ")
                .m_7220_(Component.m_237113_("Something has fallen from the sky...").m_130938_(s -> s.m_178520_(0xAA3333))));

        logSpawnStatus(overworld, "Death Note spawned near player: " + target.m_7755_().getString());
    }

    /**
     * The falling count here comes from a full scan of every level, the same scan used by the cap
     * check.
     */
    private static void logSpawnStatus(ServerLevel overworld, String context) {
        KiraNoteRegistry reg = KiraNoteRegistry.get(overworld);
        int active   = reg.activeNoteCount();
        int floating = countFloatingNotes(overworld);
        int max      = KiraServerConfig.get(overworld).maxNoteCount;
        int total    = active + floating;
        org.apache.logging.log4j.LogManager.getLogger("KiraMod")
                .info("[KiraMod] Death Notes: {}/{} (active={}, falling={}) — {}",
                        total, max, active, floating, context);
    }
}
