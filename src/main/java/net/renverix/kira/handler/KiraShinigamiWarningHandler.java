/*
 * Every 40 server ticks, each online player who owns at least one note record not relinquished is
 * checked for two threats: a wire tap in the same dimension within 30 blocks horizontally, and
 * another player tailing them within 20 blocks in the same dimension. Each threat found is passed
 * to KiraShinigamiAliveHandler.onThreatNearby, at most once per minute per player per threat type.
 * The two cooldown maps and the tick counter are static, so they are shared across every check.
 */
package net.renverix.kira.handler;

import java.util.concurrent.ConcurrentHashMap;

import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.data.KiraTailData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * KiraShinigamiWarningHandler — fires shinigami reactions when note owners
 * are near a wire tap or a player who is tailing them.
 *
 * Calls KiraShinigamiAliveHandler.onThreatNearby.
 * isWireTap=true  → ReactType.THREAT_WIRE
 * isWireTap=false → ReactType.THREAT_TAIL
 */
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraShinigamiWarningHandler {

    private KiraShinigamiWarningHandler() {}

    private static final double WIRE_TAP_WARN_RADIUS = 30.0;
    private static final double TAIL_WARN_RADIUS     = 20.0;
    /**
     * Measured in wall-clock milliseconds, not ticks, so the one-minute spacing holds even if the
     * server runs slow.
     */
    private static final long   COOLDOWN_MS          = 60_000L;
    /**
     * At the usual 20 ticks per second this is one check every two seconds.
     */
    private static final int    CHECK_INTERVAL        = 40;

    /**
     * Keyed by player UUID. A missing entry reads as 0, so a player's first warning fires at once.
     */
    private static final ConcurrentHashMap<String, Long> lastWireTapWarn = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Long> lastTailWarn    = new ConcurrentHashMap<>();
    /**
     * Counts END-phase ticks only. Because it is pre-incremented, the first check runs on tick 40.
     */
    private static long tick = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (++tick % CHECK_INTERVAL != 0) return;

        MinecraftServer server = event.getServer();
        ServerLevel overworld  = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraNoteRegistry noteReg  = KiraNoteRegistry.get(overworld);
        KiraTailData     tailData = KiraTailData.get(overworld);
        long now = System.currentTimeMillis();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String uuid = player.m_20149_();

            // The whole registry is scanned for each player on each check.
            boolean isKira = noteReg.all().values().stream().anyMatch(
                    r -> r.ownerUUID.equals(uuid) && !r.ownerRelinquished);
            if (!isKira) continue;

            String dimKey = player.m_9236_().m_46472_().m_135782_().toString();
            double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();

            // Wire tap proximity
            boolean wireTapNear = false;
            for (KiraTailData.TapRecord tap : tailData.allTaps()) {
                if (!tap.dimension.equals(dimKey)) continue;
                // Only x and z are compared, so a tap directly overhead counts as near at any
                // height.
                double dist = Math.sqrt(Math.pow(tap.x - px, 2) + Math.pow(tap.z - pz, 2));
                if (dist <= WIRE_TAP_WARN_RADIUS) { wireTapNear = true; break; }
            }
            if (wireTapNear) {
                // Wire taps and tails use separate cooldowns, so one warning never holds back the
                // other.
                long last = lastWireTapWarn.getOrDefault(uuid, 0L);
                if (now - last >= COOLDOWN_MS) {
                    lastWireTapWarn.put(uuid, now);
                    KiraShinigamiAliveHandler.onThreatNearby(player, true);
                }
            }

            // Living tail proximity
            boolean tailNear = false;
            for (ServerPlayer investigator : server.m_6846_().m_11314_()) {
                if (investigator == player) continue;
                // Compares squared distance with 20 × 20 = 400 to skip the square root. Unlike the
                // tap check, this one includes height.
                if (tailData.isTailing(investigator.m_20149_(), uuid)
                        && investigator.m_9236_().m_46472_().equals(player.m_9236_().m_46472_())
                        && investigator.m_20275_(px, py, pz) <= TAIL_WARN_RADIUS * TAIL_WARN_RADIUS) {
                    tailNear = true; break;
                }
            }
            if (tailNear) {
                long last = lastTailWarn.getOrDefault(uuid, 0L);
                if (now - last >= COOLDOWN_MS) {
                    lastTailWarn.put(uuid, now);
                    KiraShinigamiAliveHandler.onThreatNearby(player, false);
                }
            }
        }
    }
}
