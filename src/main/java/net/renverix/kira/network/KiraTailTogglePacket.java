/*
 * Handles an investigator's request to start or stop tailing one suspect; send issues it from the
 * client, and the server processes it. The handler checks that the sender is an investigator in
 * KiraRoleData, then flips the pair's state in KiraTailData. An existing tail is removed;
 * otherwise addTail is tried, and a refusal is reported as the tail cap. Unless the early checks
 * stop it, the board is then reopened through BoardOpener so the client shows the current tail
 * state.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.data.KiraTailData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S: investigator toggles tailing on a suspect.
 * If already tailing, stops. Otherwise starts (max 3 per investigator).
 */
public class KiraTailTogglePacket {

    /**
     * The suspect is identified only by this UUID string, which is the packet's single written and
     * read field.
     */
    private final String suspectUUID;

    public KiraTailTogglePacket(String suspectUUID) {
        this.suspectUUID = suspectUUID;
    }

    public KiraTailTogglePacket(FriendlyByteBuf buf) {
        this.suspectUUID = buf.m_130277_();
    }

    public static void encode(KiraTailTogglePacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.suspectUUID);
    }

    public static void handle(KiraTailTogglePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The queued work runs later; a missing sender or level ends it early, with no board
            // refresh.
            if (player == null) return;

            ServerLevel overworld = player.f_8924_
                    .m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;

            KiraRoleData  roleData  = KiraRoleData.get(overworld);
            String        playerUUID = player.m_20149_();

            // Only investigators control tails
            if (!roleData.isInvestigator(playerUUID)) return;

            KiraTailData tailData = KiraTailData.get(overworld);

            if (tailData.isTailing(playerUUID, pkt.suspectUUID)) {
                // Toggle off
                tailData.removeTail(playerUUID, pkt.suspectUUID);
                player.m_213846_(
                        Component.m_237113_("§3[L] §7Stopped tailing suspect."));
            } else {
                // Try to add
                boolean added = tailData.addTail(playerUUID, pkt.suspectUUID);
                // Any false result from addTail is reported with the cap message, whatever its
                // cause.
                if (!added) {
                    player.m_213846_(
                            Component.m_237113_("§3[L] §cYou can only tail up to 3 suspects at once."));
                }
            }

            // Re-open board to reflect updated tail state
            BoardOpener.openFor(player, overworld);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Client-side entry point that only builds the packet and sends it to the server.
     */
    public static void send(String suspectUUID) {
        KiraMod.PACKET_HANDLER.sendToServer(new KiraTailTogglePacket(suspectUUID));
    }
}
