package net.renverix.kira.handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraEyeData;
import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.data.KiraParanoiaData;
import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.network.KiraParanoiaOthersSyncPacket;
import net.renverix.kira.network.KiraParanoiaSyncPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * KiraParanoiaHandler
 *
 * Computes and syncs world and per-player paranoia.
 *
 * RULES:
 *   - Each player has their own vanilla paranoia contribution (0.0–0.6) stored
 *     in a static ConcurrentHashMap.
 *   - paranoia = min(1.0, worldParanoia + vanillaBonus + roleBonus)
 *   - vanillaBonus: rises in the dark, when alone at night, or when hit by a
 *     Monster mob, and decays otherwise. Capped at 0.6 — leaves 0.4
 *     headroom for Kira roles/kills. Updated every tick before the periodic sync.
 */
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraParanoiaHandler {

    private KiraParanoiaHandler() {}

    // ── Vanilla contribution tuning ────────────────────────────────────────────

    /** How fast worldParanoia decays toward its floor every server tick. */
    private static final float WORLD_DECAY_PER_TICK   = 6.9444446e-05F;

    /** Per-tick chance check interval for ambient world pulse (every 45s). */
    private static final int   AMBIENT_INTERVAL        = 900;
    private static final int   AMBIENT_CHANCE          = 35;

    /** Amount worldParanoia rises on a single ambient pulse — small tension blip. */
    private static final float AMBIENT_PULSE           = 0.04f;

    /** Amount worldParanoia spikes on any Kira Notebook kill regardless of count. */
    public  static final float KILL_SPIKE              = 0.18f;

    /** Per-hit contribution added to player's vanillaBonus when struck by a Monster. */
    private static final float MOB_HIT_BOOST           = 0.12f;

    /** Per-tick rate vanillaBonus rises while in darkness (light ≤ 7). */
    private static final float DARK_BOOST_PER_TICK     = 0.006f;

    /** Per-tick rate vanillaBonus rises at night with no other players nearby. */
    private static final float ALONE_NIGHT_PER_TICK    = 0.003f;

    /** Max contribution vanilla conditions can push — leaves 0.4 for Kira roles/kills. */
    private static final float VANILLA_BONUS_CAP       = 0.6f;

    /** Per-tick decay of vanillaBonus when in lit/social conditions. */
    private static final float VANILLA_DECAY_TICK      = 0.004f;  // clears in ~150 ticks (~7.5s) in-the-light

    /** Kira Eye user role contribution added to personal paranoia baseline. */
    private static final float BONUS_EYE_USER          = 0.28f;

    /** Kira Note carrier — minor tension boost. */
    private static final float BONUS_NOTE_HOLDER       = 0.10f;

    /** Sync personal paranoia to each player every N ticks (~2s). */
    private static final int   SYNC_INTERVAL           = 40;

    // ── Personal vanilla bonus store ───────────────────────────────────────────

    private static long tick = 0;
    private static final Random rng = new Random();

    // Per-player vanilla contribution — kept in memory only, so it resets on server restart.
    private static final ConcurrentHashMap<String, Float> vanillaBonus = new ConcurrentHashMap<>();

    /**
     * Absent players read as zero, so a player who has never been updated contributes no vanilla
     * bonus.
     */
    private static float getVanilla(String uuid) { return vanillaBonus.getOrDefault(uuid, 0f); }
    /**
     * Every write is clamped to the range 0 to VANILLA_BONUS_CAP, so callers may pass values
     * outside it.
     */
    private static void setVanilla(String uuid, float v) { vanillaBonus.put(uuid, Math.max(0f, Math.min(VANILLA_BONUS_CAP, v))); }

    /** Resets the player's vanilla contribution to zero. */
    public static void clearVanillaBonus(String uuid) { vanillaBonus.put(uuid, 0f); }

    // ── Server tick ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tick++;

        MinecraftServer server = event.getServer();
        ServerLevel overworld  = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraParanoiaData pd = KiraParanoiaData.get(overworld);
        KiraEyeData eyeData = KiraEyeData.get(overworld);
        KiraRoleData roles  = KiraRoleData.get(overworld);
        KiraNoteRegistry noteReg = KiraNoteRegistry.get(overworld);

        // ── Global world decay ─────────────────────────────────────────────────
        // Never decays below the world floor.
        pd.worldParanoia = Math.max(pd.worldFloor, pd.worldParanoia - WORLD_DECAY_PER_TICK);

        // The suppression ceiling is applied after decay so the floor cannot lift world paranoia
        // back above the medication ceiling within this tick.
        if (KiraAnxietyMedicationHandler.isSuppressionActive()) {
            // Active suppression meds cap world paranoia at their ceiling
            pd.worldParanoia = Math.min(pd.worldParanoia, KiraAnxietyMedicationHandler.getSuppressCeiling());
        }

        // Floor decay runs after the clamp; the world value this tick was bounded by the floor as
        // it stood before decaying.
        pd.decayFloor();

        // ── Ambient world pulse — your note is out there somewhere ────────────
        if (tick % AMBIENT_INTERVAL == 0 && rng.nextInt(100) < AMBIENT_CHANCE) {
            pd.spikeWorld(AMBIENT_PULSE);
        }
        // Marks the saved data dirty every tick because world paranoia changes whenever it is
        // above its floor.
        pd.m_77762_();

        // ── Per-player vanilla bonus + role bonus ─────────────────────────────
        // vanillaBonus is updated every tick so the periodic sync always
        // carries current values.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String uuid = player.m_20149_();

            // ── Vanilla bonus update ───────────────────────────────────────────
            float vBonus = getVanilla(uuid);

            // Dark: presence in darkness (light ≤ 7)
            int lightLevel = player.m_9236_().m_45524_(player.m_20183_(), 0);
            // At 0.006 per tick, darkness alone takes the bonus from zero to the 0.6 cap in 100
            // ticks, about 5 seconds.
            if (lightLevel <= 7) {
                vBonus = Math.min(VANILLA_BONUS_CAP, vBonus + DARK_BOOST_PER_TICK);
            }

            // Alone at night: night + other players online but none within 32 blocks
            long dayTime = player.m_9236_().m_46468_() % 24000L;
            // Night is day-time 13000 to 23000 inclusive, taken modulo the 24000-tick day so
            // multi-day clocks still map correctly.
            boolean isNight = dayTime >= 13000 && dayTime <= 23000;
            List<ServerPlayer> allPlayers = server.m_6846_().m_11314_();
            // A lone player online is never counted as alone at night; the condition needs someone
            // else on the server who is far away.
            boolean otherPlayersExist = allPlayers.size() > 1;
            // Distance is squared, so 1024 is 32 blocks; players in another dimension never count
            // as nearby.
            boolean hasNearbyPlayer = otherPlayersExist && allPlayers.stream()
                    .anyMatch(p -> p != player
                            && p.m_9236_().m_46472_().equals(player.m_9236_().m_46472_())
                            && p.m_20280_(player) <= 1024.0); // 32 blocks

            // Dark and alone-at-night stack, giving up to 0.009 per tick when both hold.
            boolean aloneNight = isNight && otherPlayersExist && !hasNearbyPlayer;
            if (aloneNight) {
                vBonus = Math.min(VANILLA_BONUS_CAP, vBonus + ALONE_NIGHT_PER_TICK);
            }

            // Decay when in lit, social, or day environment
            boolean inDark = lightLevel <= 7;
            // Decay only happens when neither condition holds, so standing in the dark at night
            // never lowers the bonus.
            if (!inDark && !aloneNight) {
                vBonus = Math.max(0f, vBonus - VANILLA_DECAY_TICK);
            }

            setVanilla(uuid, vBonus);

            // ── Power-user check: eyes active OR owns a registered note ───────
            boolean eyesAreOn = eyeData.eyesActive(uuid);
            // The note registry is scanned only when eyes are off, because eye use outranks note
            // holding and the scan would be wasted.
            boolean holdsKira = false;
            if (!eyesAreOn) {
                holdsKira = noteReg.all().values().stream()
                        .anyMatch(r -> r.ownerUUID.equals(uuid) && !r.ownerRelinquished);
            }

            // ── Role bonus ────────────────────────────────────────────────────
            float roleBonus = 0f;
            // Role bonuses do not stack: an eye user gets 0.28, not 0.38, even while also holding
            // a note.
            if (eyesAreOn) {
                roleBonus = BONUS_EYE_USER;
            } else if (holdsKira) {
                roleBonus = BONUS_NOTE_HOLDER;
            }
            pd.setPlayerBonus(uuid, roleBonus);
        }

        // ── Sync interval ──────────────────────────────────────────────────────
        if (tick % SYNC_INTERVAL != 0) return;

        // Batch all levels once — reuse for both the broadcast and per-player sync
        Map<UUID, Float> allLevels = new HashMap<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String   uuid   = player.m_20149_();
            float    vBonus = getVanilla(uuid);
            float    rBonus = pd.getPlayerBonus(uuid);
            // Summed and clamped to 1.0; with vanilla capped at 0.6 and eye bonus 0.28, a world
            // value of 0.12 or more reaches full paranoia.
            float    p      = Math.min(1f, pd.worldParanoia + vBonus + rBonus);
            boolean  isInv  = roles.isBoardMember(uuid);
            boolean  isEye  = eyeData.eyesActive(uuid);

            // Keyed by the UUID object, whereas the stores above key by its string form.
            allLevels.put(player.m_20148_(), p);
            KiraMod.PACKET_HANDLER.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new KiraParanoiaSyncPacket(p, isInv, isEye, pd.totalKills));
        }

        // Broadcast all player levels to all players in one packet
        KiraParanoiaOthersSyncPacket othersPacket = new KiraParanoiaOthersSyncPacket(allLevels);
        // Sent once to everyone after the loop, so each client receives every online player's
        // level in a single packet.
        KiraMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), othersPacket);
    }

    // ── vanilla conditions ──────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Only server-side players are tracked; client copies and non-player entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        DamageSource src = event.getSource();
        Entity attacker  = src.m_7639_();
        // Only Monster attackers raise the bonus; other damage sources, including other players,
        // are ignored.
        if (!(attacker instanceof Monster)) return;

        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraParanoiaData pd = KiraParanoiaData.get(overworld);
        String uuid = player.m_20149_();
        float current = getVanilla(uuid);

        // Add to vanilla contribution — capped at VANILLA_BONUS_CAP so Kira roles
        // can still push them the remaining 0.4 to full paranoia.
        setVanilla(uuid, Math.min(VANILLA_BONUS_CAP, current + MOB_HIT_BOOST));
        // This handler writes only the in-memory map, yet still marks the paranoia data dirty.
        pd.m_77762_();
    }

    // ── Public API ─────────────────────────────────────────────────────────────

    /**
     * Called every time the Kira Notebook kills a name.
     * Applies the kill spike to world paranoia and broadcasts a kill
     * milestone if one was reached.
     */
    public static void onKiraKill(ServerLevel overworld) {
        KiraParanoiaData pd = KiraParanoiaData.get(overworld);
        // A negative return means no milestone was reached; any other value is looked up among
        // KILL_MILESTONES to get its index.
        int milestone = pd.onKiraKill(KILL_SPIKE, KiraParanoiaData.FLOOR_RAISE_PER_KILL);

        // Broadcast milestone if hit
        if (milestone >= 0) {
            for (int i = 0; i < KiraParanoiaData.KILL_MILESTONES.length; i++) {
                // The broadcast takes the milestone's position in the array, not the milestone
                // value itself.
                if (KiraParanoiaData.KILL_MILESTONES[i] == milestone) {
                    KiraBroadcastHandler.broadcastKiraMilestone(
                            overworld.m_7654_(), i);
                    break;
                }
            }
        }
    }
}
