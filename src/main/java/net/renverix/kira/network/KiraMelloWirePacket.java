/*
 * Handles a client request, run on the server thread, that toggles the sender's wire between a
 * suspect UUID and nothing. The sender is checked as Mello in KiraRoleData, the stored wire is
 * compared with the requested UUID, the data is updated, the sender gets a chat line, and
 * BoardOpener.openFor runs last.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraRoleData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: Toggles Mello's wire on a suspect.
 * On receipt, the server toggles the wire in KiraRoleData and refreshes Mello's board.
 */
public class KiraMelloWirePacket {

    /**
     * Sent as a string and compared with string equality against the stored wire.
     */
    private final String suspectUUID;

    public KiraMelloWirePacket(String suspectUUID) {
        this.suspectUUID = suspectUUID;
    }

    public static void send(String suspectUUID) {
        KiraMod.PACKET_HANDLER.sendToServer(new KiraMelloWirePacket(suspectUUID));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(suspectUUID);
    }

    public static KiraMelloWirePacket decode(FriendlyByteBuf buf) {
        return new KiraMelloWirePacket(buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer mello = ctx.get().getSender();
            if (mello == null) return;

            ServerLevel overworld = mello.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;

            KiraRoleData roleData = KiraRoleData.get(overworld);
            String melloUUID = mello.m_20149_();

            // Validate Mello identity — prevent spoofing from non-Mello players
            if (!roleData.isMello(melloUUID)) return;

            // The same UUID as the stored wire removes it; anything else, including when no wire
            // is stored, places or replaces it. For example, stored A with request A leaves no
            // wire, and stored A with request B moves the wire to B.
            String current = roleData.getMelloWire(melloUUID);
            if (suspectUUID.equals(current)) {
                roleData.setMelloWire(melloUUID, null);
                mello.m_213846_(
                        Component.m_237113_(
                                "§6[Mello] §7Wire removed."));
            } else {
                roleData.setMelloWire(melloUUID, suspectUUID);
                mello.m_213846_(
                        Component.m_237113_(
                                "§6[Mello] §7Wire placed. Forwarding their public messages."));
            }

            // Runs after either branch, so it sees the wire value just written.
            BoardOpener.openFor(mello, overworld);
        });
        ctx.get().setPacketHandled(true);
    }
}
