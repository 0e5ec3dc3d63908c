/*
 * Relays what tailed suspects and wire taps pick up to the players watching them, and every log
 * line goes out as a KiraTailLogPacket through sendLog. At the end of each server tick an
 * in-memory counter advances and the pings KiraTailData reports as due are delivered. On every
 * hundredth tick, each board member's tailed suspects are checked for a biome change or a newly
 * close player. Container, chat and dimension events and kills arrive through the public methods.
 * Each call looks up the overworld's tail, player, role and eye data again and sends messages to
 * tailing investigators, tap owners and Mello players.
 */
package net.renverix.kira.handler;

import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraEyeData;
import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.data.KiraTailData;
import net.renverix.kira.entity.KiraWireTapEntity;
import net.renverix.kira.network.KiraTailLogPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Central dispatcher for wire tap and shinigami tail events.
 *
 * Server tick: drains pending pings and runs the biome / proximity-meeting checks.
 * Suspect activity (containers, chat, dimension changes) and kills are reported
 * through the public entry points below.
 */
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraTailHandler {

    private KiraTailHandler() {}

    /**
     * Counts END-phase server ticks since this class was loaded. It is the clock passed to
     * drainDuePings and the base of the every-100-ticks check, and nothing here stores it in saved
     * data.
     */
    private static long serverTick = 0;
    /**
     * Percent chance, drawn from nextInt(100), that maybeShinigamiWarn shows its warning: values 0
     * to 29 pass, so 30 in 100.
     */
    private static final int    EYE_WARNING_CHANCE      = 30;
    private static final int    PROXIMITY_CHECK_INTERVAL = 100; // ticks
    /**
     * Compared directly with the value m_20280_ returns for the suspect, with no square root
     * taken.
     */
    private static final double MEETING_DISTANCE_SQ      = 64.0; // blocks²

    // =========================================================================
    //  Server tick — ping drain + proximity meeting check
    // =========================================================================

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so serverTick rises by one per server tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        serverTick++;

        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.m_129880_(ServerLevel.f_46428_);
        // All tail, role and eye state is read from the overworld's data, so nothing runs without
        // it.
        if (overworld == null) return;

        KiraTailData   tailData  = KiraTailData.get(overworld);
        net.renverix.kira.data.KiraPlayerData  pd         = net.renverix.kira.data.KiraPlayerData.get(overworld);
        KiraRoleData   roleData  = KiraRoleData.get(overworld);
        KiraEyeData    eyeData   = KiraEyeData.get(overworld);

        // ── Drain pending pings ───────────────────────────────────────────────
        for (KiraTailData.PendingPing ping : tailData.drainDuePings(serverTick)) {
            // The try covers UUID.fromString, which throws IllegalArgumentException on a malformed
            // string; such a ping is skipped and the loop goes on to the next one.
            try {
                UUID invUUID = UUID.fromString(ping.investigatorUUID);
                ServerPlayer inv = server.m_6846_().m_11259_(invUUID);
                // A ping whose investigator cannot be looked up is dropped here; nothing in this
                // loop puts it back into tailData.
                if (inv == null) continue;
                // Determine ping type from message prefix
                KiraTailLogPacket.PingType type = KiraTailLogPacket.PingType.TAIL;
                String body = ping.message;
                // The prefix picks the packet type and is then stripped. "[WIRE] Chest moved"
                // gives WIRE_TAP with body "Chest moved" (6 characters cut, then trimmed), and
                // "[MELLO]" cuts 7. Any other text stays whole as TAIL.
                if (body.startsWith("[WIRE]")) {
                    type = KiraTailLogPacket.PingType.WIRE_TAP;
                    body = body.substring(6).trim();
                } else if (body.startsWith("[MELLO]")) {
                    type = KiraTailLogPacket.PingType.MELLO;
                    body = body.substring(7).trim();
                }
                sendLog(inv, type, body);
            } catch (Exception ignored) {}
        }

        // Pings above are handled every tick; the checks below run only when serverTick is a
        // multiple of 100, e.g. 100, 200, 300.
        if (serverTick % PROXIMITY_CHECK_INTERVAL != 0) return;

        // ── Proximity meeting check ───────────────────────────────────────────
        for (ServerPlayer investigator : server.m_6846_().m_11314_()) {
            String invUUID = investigator.m_20149_();
            // Only players that role data marks as board members have their tails checked, and
            // only those yielded by m_11314_ in this loop.
            if (!roleData.isBoardMember(invUUID)) continue;
            Set<String> suspectUUIDs = tailData.getTails(invUUID);
            if (suspectUUIDs.isEmpty()) continue;

            for (String suspectUUID : suspectUUIDs) {
                try {
                    ServerPlayer suspect = server.m_6846_()
                        .m_11259_(UUID.fromString(suspectUUID));
                    // A suspect that can't be looked up by UUID is skipped for this round, leaving
                    // its stored biome and meeting keys untouched.
                    if (suspect == null) continue;

                    // ── Biome change detection ────────────────────────────────
                    String currentBiome = getBiomeName(suspect);
                    String lastBiome    = tailData.getLastBiome(suspectUUID);
                    // currentBiome is never null, because getBiomeName falls back to "unknown
                    // area", so equals can be called on it even when lastBiome is null. The first
                    // sighting only stores the biome and sends no ping.
                    if (!currentBiome.equals(lastBiome)) {
                        tailData.setLastBiome(suspectUUID, currentBiome);
                        if (lastBiome != null) {
                            // Only ping if we have a previous biome to compare against
                            sendLog(investigator, KiraTailLogPacket.PingType.TAIL,
                                getSuspectName(suspectUUID, pd) + " was spotted in a " + currentBiome + ".");
                            // Every reported biome change also gives the suspect a chance of an
                            // eye warning.
                            maybeShinigamiWarn(suspect, eyeData);
                        }
                    }

                    // ── Meeting detection ────────────────────────────────────
                    // Look for players in the suspect's dimension within 8 blocks.
                    // Cooldown is keyed per (suspect, other) pair so that a new person
                    // arriving is always notified even if a different person was already
                    // nearby.
                    String dimKey = suspect.m_9236_().m_46472_().m_135782_().toString();
                    // Any player except the suspect can be the other party, including the
                    // investigator doing the tailing.
                    boolean anyNewMeeting = false;
                    for (ServerPlayer other : server.m_6846_().m_11314_()) {
                        if (other.m_20149_().equals(suspectUUID)) continue;
                        // Dimensions are compared as key strings, in the same toString form that
                        // the kill and container checks match against tap records.
                        if (!other.m_9236_().m_46472_().m_135782_().toString().equals(dimKey)) continue;
                        if (suspect.m_20280_(other) > MEETING_DISTANCE_SQ) continue;
                        // Cooldown key is per-pair: suspect:other
                        String pairKey = suspectUUID + ":" + other.m_20149_();
                        if (tailData.isActiveMeeting(pairKey)) continue; // already notified for this person
                        // The pair key is marked before the log is sent, so the same two players
                        // won't trigger again until cleanMeetings clears the key.
                        tailData.setActiveMeeting(pairKey, true);
                        anyNewMeeting = true;
                        // Because of the break, at most one new pair is marked per suspect per
                        // check. Another newcomer found in the same check is marked on a later
                        // check, 100 ticks on, since the first pair is then skipped as active.
                        break; // one new person is enough to trigger the notification
                    }

                    // The log names only the suspect, never the other player.
                    if (anyNewMeeting) {
                            sendLog(investigator, KiraTailLogPacket.PingType.TAIL,
                                getSuspectName(suspectUUID, pd) + " met with another individual.");
                        maybeShinigamiWarn(suspect, eyeData);
                    }

                    // Clear any pair-keys whose members are no longer close together
                    tailData.cleanMeetings(suspect, server.m_6846_().m_11314_(),
                        MEETING_DISTANCE_SQ, suspectUUID);
                } catch (Exception ignored) {}
            }
        }
    }

    // =========================================================================
    //  Shinigami shared memory — suspect activity
    // =========================================================================

    /**
     * A tailed suspect opened a container / furnace / etc.
     * Private to the tailing shinigami.
     */
    public static void onSuspectOpenedChest(ServerPlayer suspect, ServerLevel overworld) {
        KiraTailData     tailData  = KiraTailData.get(overworld);
        net.renverix.kira.data.KiraPlayerData  pd         = net.renverix.kira.data.KiraPlayerData.get(overworld);
        KiraRoleData     roleData  = KiraRoleData.get(overworld);
        String suspectUUID         = suspect.m_20149_();

        // Notify every tailing investigator
        List<String> investigators = tailData.getInvestigatorsTailing(suspectUUID);
        // With no tailing investigators this returns before the wire tap check, so this method
        // sends no storage alert for a player nobody is tailing.
        if (investigators.isEmpty()) return;

        String name  = getSuspectName(suspectUUID, pd);
        String biome = getBiomeName(suspect);
        for (String invUUID : investigators) {
            try {
                // Each investigator UUID is parsed and looked up separately, so one malformed or
                // missing entry doesn't stop the others from being notified.
                ServerPlayer inv = suspect.f_8924_.m_6846_()
                    .m_11259_(UUID.fromString(invUUID));
                if (inv != null)
                    sendLog(inv, KiraTailLogPacket.PingType.TAIL,
                        name + " opened a container in a " + biome + ".");
            } catch (Exception ignored) {}
        }
        // Wire tap detection
        checkWireTapsForContainerAccess(suspect, overworld);
    }

    /**
     * A tailed suspect sent a chat message.
     * Tailing shinigami and wiring Mello players receive it.
     */
    public static void onSuspectChat(ServerPlayer suspect, String message, ServerLevel overworld) {
        KiraTailData     tailData  = KiraTailData.get(overworld);
        net.renverix.kira.data.KiraPlayerData  pd         = net.renverix.kira.data.KiraPlayerData.get(overworld);
        KiraRoleData     roleData  = KiraRoleData.get(overworld);
        String suspectUUID         = suspect.m_20149_();

        // Notify every tailing shinigami with the message content
        String name = getSuspectName(suspectUUID, pd);
        // Unlike the container path there is no early return, so checkMelloWires still runs when
        // nobody tails the speaker. The message text is quoted as-is inside the log line.
        for (String invUUID : tailData.getInvestigatorsTailing(suspectUUID)) {
            try {
                ServerPlayer inv = suspect.f_8924_.m_6846_()
                    .m_11259_(UUID.fromString(invUUID));
                if (inv != null)
                    sendLog(inv, KiraTailLogPacket.PingType.TAIL,
                        name + " said: \"" + message + "\"");
            } catch (Exception ignored) {}
        }

        // Mello wire check
        checkMelloWires(suspect, message, overworld);
    }

    /**
     * A tailed suspect changed dimension.
     */
    public static void onSuspectChangedDimension(ServerPlayer suspect, String dimName,
                                                  ServerLevel overworld) {
        KiraTailData tailData = KiraTailData.get(overworld);
        net.renverix.kira.data.KiraPlayerData pd = net.renverix.kira.data.KiraPlayerData.get(overworld);
        String suspectUUID = suspect.m_20149_();
        List<String> investigators = tailData.getInvestigatorsTailing(suspectUUID);
        // Dimension changes reach only tailing investigators; wire taps and Mello players are not
        // told.
        if (investigators.isEmpty()) return;
        String name = getSuspectName(suspectUUID, pd);
        for (String invUUID : investigators) {
            try {
                ServerPlayer inv = suspect.f_8924_.m_6846_()
                    .m_11259_(UUID.fromString(invUUID));
                if (inv != null)
                    sendLog(inv, KiraTailLogPacket.PingType.TAIL, name + " entered: " + dimName + ".");
            } catch (Exception ignored) {}
        }
    }

    // =========================================================================
    //  Wire tap checks — kill, then containers
    // =========================================================================

    /** Reports a kill at the killer's position to nearby wire taps and to Mello players. */
    public static void checkWireTaps(ServerPlayer killer, String causeDisplay, ServerLevel overworld) {
        // The killer's current x, y and z become the anchor for the tap distance.
        doWireTapKillCheck(killer,
            killer.m_20185_(), killer.m_20186_(), killer.m_20189_(),
            causeDisplay, overworld);
    }

    /**
     * Reports a kill using the given position instead of the killer's own
     * position as the wire tap distance anchor.
     */
    public static void checkWireTapsFakeLocation(ServerPlayer killer, String causeDisplay,
                                                  ServerLevel overworld, double fakeX, double fakeY, double fakeZ) {
        // Only the distance anchor is replaced; the dimension and the time of day still come from
        // the killer's own level.
        doWireTapKillCheck(killer, fakeX, fakeY, fakeZ, causeDisplay, overworld);
        // Also send every Mello a tip-off.
        KiraRoleData roleData = KiraRoleData.get(overworld);
        for (ServerPlayer p : killer.f_8924_.m_6846_().m_11314_()) {
            if (!roleData.isMello(p.m_20149_())) continue;
            sendLog(p, KiraTailLogPacket.PingType.MELLO,
                buildMelloTipOff(causeDisplay, killer.m_9236_().m_46468_() % 24000L));
        }
    }

    /**
     * Builds both messages once from the same time of day. It then sends the tap report to the
     * owner of each tap in the killer's dimension within TAP_RADIUS, and the tip-off to every
     * player whose role is Mello, in any dimension.
     */
    private static void doWireTapKillCheck(ServerPlayer killer, double kx, double ky, double kz,
                                            String causeDisplay, ServerLevel overworld) {
        KiraTailData  tailData  = KiraTailData.get(overworld);
        KiraRoleData  roleData  = KiraRoleData.get(overworld);
        String dimKey = killer.m_9236_().m_46472_().m_135782_().toString();
        // tod is the level's m_46468_ value reduced modulo 24000 and is used only to pick a time
        // word; e.g. 30000 gives 6000, reported as "midday".
        long tod = killer.m_9236_().m_46468_() % 24000L;
        String tapMsg   = buildKillReport(causeDisplay, tod);
        String melloMsg = buildMelloTipOff(causeDisplay, tod);

        for (KiraTailData.TapRecord tap : tailData.allTaps()) {
            if (!tap.dimension.equals(dimKey)) continue;
            // Distance uses x and z only: a tap at (0, 0) and a kill at (3, 4) are 5 apart, and
            // height plays no part.
            double dist = Math.sqrt(Math.pow(tap.x - kx, 2) + Math.pow(tap.z - kz, 2));
            // A tap exactly at TAP_RADIUS still reports, since only a larger distance is skipped.
            if (dist > KiraWireTapEntity.TAP_RADIUS) continue;
            try {
                ServerPlayer owner = killer.f_8924_.m_6846_()
                    .m_11259_(UUID.fromString(tap.ownerUUID));
                // Each tap is handled on its own, so an owner with several taps in range gets one
                // message per tap.
                if (owner != null) sendLog(owner, KiraTailLogPacket.PingType.WIRE_TAP, tapMsg);
            } catch (Exception ignored) {}
        }

        for (ServerPlayer p : killer.f_8924_.m_6846_().m_11314_()) {
            if (!roleData.isMello(p.m_20149_())) continue;
            sendLog(p, KiraTailLogPacket.PingType.MELLO, melloMsg);
        }
    }

    /**
     * Uses the same x/z distance test as the kill check, with a fixed message that names neither
     * the player nor the container.
     */
    private static void checkWireTapsForContainerAccess(ServerPlayer player, ServerLevel overworld) {
        KiraTailData tailData = KiraTailData.get(overworld);
        String dimKey = player.m_9236_().m_46472_().m_135782_().toString();
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();
        for (KiraTailData.TapRecord tap : tailData.allTaps()) {
            if (!tap.dimension.equals(dimKey)) continue;
            double dist = Math.sqrt(Math.pow(tap.x-px,2)+Math.pow(tap.z-pz,2));
            if (dist > KiraWireTapEntity.TAP_RADIUS) continue;
            try {
                ServerPlayer owner = player.f_8924_.m_6846_()
                    .m_11259_(UUID.fromString(tap.ownerUUID));
                if (owner != null)
                    sendLog(owner, KiraTailLogPacket.PingType.WIRE_TAP, "Storage access detected nearby.");
            } catch (Exception ignored) {}
        }
    }

    private static void checkMelloWires(ServerPlayer suspect, String message, ServerLevel overworld) {
        KiraRoleData roleData = KiraRoleData.get(overworld);
        net.renverix.kira.data.KiraPlayerData pd = net.renverix.kira.data.KiraPlayerData.get(overworld);
        // The Mello players wiring this suspect come from role data and do not depend on any tail.
        var melloes = roleData.getMellosWiring(suspect.m_20149_());
        if (melloes.isEmpty()) return;
        String name  = getSuspectName(suspect.m_20149_(), pd);
        String biome = getBiomeName(suspect);
        // Builds a line such as name + ": \"hi\" [plains]", where the name keeps the colour code
        // that getSuspectName adds.
        String forward = name + ": \"" + message + "\" [" + biome + "]";
        for (String melloUUID : melloes) {
            try {
                ServerPlayer mello = overworld.m_7654_().m_6846_()
                    .m_11259_(UUID.fromString(melloUUID));
                if (mello != null) sendLog(mello, KiraTailLogPacket.PingType.MELLO, forward);
            } catch (Exception ignored) {}
        }
        // A fresh Random gives a 5 in 100 chance (values 0 to 4) of a hint to the suspect. This is
        // reached only when at least one Mello is wiring them, because the empty case returned
        // above.
        if (new Random().nextInt(100) < 5) {
            suspect.m_213846_(Component.m_237113_(
                "§8§o...Something feels off. Like you're being listened to."));
        }
    }

    // =========================================================================
    //  Public broadcast helper
    // =========================================================================

    public static void sendLog(ServerPlayer player, KiraTailLogPacket.PingType type,
                                String message) {
        // Every log in this handler ends here: one KiraTailLogPacket is sent to that single player
        // through the mod's packet handler.
        KiraMod.PACKET_HANDLER.send(
            PacketDistributor.PLAYER.with(() -> player),
            new KiraTailLogPacket(type, message));
    }

    // =========================================================================
    //  Private helpers
    // =========================================================================

    /** Returns a human-readable biome name from the suspect's current position. */
    private static String getBiomeName(ServerPlayer suspect) {
        net.minecraft.server.level.ServerLevel level = suspect.m_284548_();
        net.minecraft.core.BlockPos pos = suspect.m_20183_();
        // An empty result gives "unknown area"; otherwise underscores in the mapped string become
        // spaces, e.g. "dark_forest" becomes "dark forest".
        return level.m_204166_(pos).m_203543_()
            .map(k -> k.m_135782_().m_135815_().replace("_", " "))
            .orElse("unknown area");
    }

    private static String getSuspectName(String uuid,
                                          net.renverix.kira.data.KiraPlayerData pd) {
        net.renverix.kira.data.KiraPlayerData.PlayerRecord rec = pd.get(uuid);
        // A missing record and an empty stored name both give the fallback. The § prefixes are
        // Minecraft formatting codes (§f for a known name, §8 for the fallback), so both strings
        // carry colour into the log.
        return (rec != null && !rec.playerName.isEmpty())
            ? "§f" + rec.playerName : "§8[Unknown]";
    }

    private static void maybeShinigamiWarn(ServerPlayer suspect, KiraEyeData eyeData) {
        // Only suspects whose eyes are active in KiraEyeData can be warned; for the others the
        // chance roll is never made.
        if (eyeData.eyesActive(suspect.m_20149_())
                && new Random().nextInt(100) < EYE_WARNING_CHANCE) {
            suspect.m_213846_(Component.m_237113_(
                "§8§o...I sense someone is watching you. Be careful."));
        }
    }

    /** Vague wire-tap kill report — cause + time of day only. */
    private static String buildKillReport(String cause, long tod) {
        // Buckets tod: below 6000 is morning, below 12000 midday, below 18000 evening, and
        // anything else night; e.g. 13500 gives evening.
        String timeStr = tod < 6000 ? "morning" : tod < 12000 ? "midday"
                       : tod < 18000 ? "evening" : "night";
        // Lower-cases the cause and removes underscores and whitespace, so "Heart_Attack" and
        // "heart attack" both match "heartattack". Any cause that matches no case falls to the
        // default line.
        String key = cause.toLowerCase().replaceAll("[_\\s]+", "");
        return switch (key) {
            case "heartattack" -> "A heart attack-related death occurred nearby. Time: " + timeStr + ".";
            case "suicide"     -> "An apparent suicide was recorded nearby. Time: " + timeStr + ".";
            case "illness"     -> "An illness-related death occurred nearby. Time: " + timeStr + ".";
            case "accident"    -> "An accident occurred nearby. Time: " + timeStr + ".";
            case "execution"   -> "An execution-style death occurred nearby. Time: " + timeStr + ".";
            default            -> "An unusual death occurred nearby. Time: " + timeStr + ".";
        };
    }

    /** Mello's anonymous tip-off — framed as a third-party report. */
    private static String buildMelloTipOff(String cause, long tod) {
        // Uses the same time buckets and cause normalisation as buildKillReport; only the wording
        // differs.
        String timeStr = tod < 6000 ? "morning" : tod < 12000 ? "midday"
                       : tod < 18000 ? "evening" : "night";
        String key = cause.toLowerCase().replaceAll("[_\\s]+", "");
        return switch (key) {
            case "heartattack" -> "Anonymous tip: A cardiac event was reported. Time: " + timeStr + ".";
            case "suicide"     -> "Anonymous tip: A self-inflicted death was reported. Time: " + timeStr + ".";
            case "illness"     -> "Anonymous tip: An illness-related death was reported. Time: " + timeStr + ".";
            case "accident"    -> "Anonymous tip: An accident was reported. Time: " + timeStr + ".";
            case "execution"   -> "Anonymous tip: A violent death was reported. Time: " + timeStr + ".";
            default            -> "Anonymous tip: An unusual death was reported. Time: " + timeStr + ".";
        };
    }

    /**
     * Does nothing; chat pings are delivered directly by onSuspectChat.
     */
    public static void queueChatPing(ServerPlayer suspect, ServerLevel overworld) {
        // Chat pings are sent directly, not queued.
    }

    /**
     * Forwards a dimension change straight to onSuspectChangedDimension.
     */
    public static void queueDimensionPing(ServerPlayer suspect, String dimName, ServerLevel overworld) {
        onSuspectChangedDimension(suspect, dimName, overworld);
    }
}
