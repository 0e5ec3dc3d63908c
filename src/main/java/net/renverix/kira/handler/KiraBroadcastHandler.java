package net.renverix.kira.handler;

import net.renverix.kira.KiraMod;
import net.renverix.kira.network.KiraTypewriterPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Central messaging point for Kira broadcast output.
 *
 * Output rules:
 *  - Only three speakers exist: KIRA, L, SYSTEM
 *  - Every message goes through the typewriter packet pipeline
 */
public final class KiraBroadcastHandler {

    private KiraBroadcastHandler() {}

    // ------------------------------------------------------------------ message library

    /** Milestone announcements. */
    private static final String[] KIRA_MILESTONE_MESSAGES = {
        "A new god of justice has arrived.",
        "The corrupt and wicked will be purged from this world.",
        "I am Kira. Those who oppose me will meet the same fate.",
        "Ten names written. The world is beginning to change.",
        "This world is rotten. I will create a new one.",
        "I am justice. I am the god of this new world."
    };

    // ------------------------------------------------------------------ public broadcast API

    /**
     * Broadcast a Kira milestone message.
     *
     * @param server         the running MinecraftServer
     * @param milestoneIndex index into KIRA_MILESTONE_MESSAGES
     */
    public static void broadcastKiraMilestone(MinecraftServer server, int milestoneIndex) {
        // An index outside the table is ignored silently, so milestones past the last message
        // produce no broadcast.
        if (milestoneIndex >= 0 && milestoneIndex < KIRA_MILESTONE_MESSAGES.length) {
            String msg = KIRA_MILESTONE_MESSAGES[milestoneIndex];
            broadcast(server, msg, "KIRA");
        }
    }

    /**
     * Broadcast an L (detective) message.
     *
     * @param server  the running MinecraftServer
     * @param message message for public announcement
     */
    public static void broadcastL(MinecraftServer server, String message) {
        // The message text goes out unchanged; each client renders it through the typewriter
        // pipeline under the given speaker tag.
        broadcast(server, message, "L");
    }

    /**
     * Broadcast a neutral System announcement.
     *
     * @param server  the running MinecraftServer
     * @param message system announcement text
     */
    public static void broadcastSystem(MinecraftServer server, String message) {
        broadcast(server, message, "SYSTEM");
    }

    // ------------------------------------------------------------------ internal

    private static void broadcast(MinecraftServer server, String message, String source) {
        // Each call builds one packet holding the text and the speaker key; the key string must
        // match what the receiving side expects.
        KiraTypewriterPacket packet = new KiraTypewriterPacket(message, source);
        // Sent to every connected client, across all dimensions, with no filtering by role or
        // distance.
        KiraMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), packet);
    }
}
