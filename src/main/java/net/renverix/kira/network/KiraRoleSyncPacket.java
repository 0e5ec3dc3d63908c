/*
 * Carries three role flags and a role display name from server to client, where
 * KiraClientRoleCache.update stores them. The static factories build the packet from KiraRoleData
 * for one player, or for every online player in turn, so each player is sent values read for their
 * own UUID.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.client.KiraClientRoleCache;
import net.renverix.kira.data.KiraRoleData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * S→C: Tells the client "you're assigned to this role."
 */
public class KiraRoleSyncPacket {

    private final boolean isTaskForce;
    private final boolean isBoardMember;
    private final boolean isMello;
    private final String  roleDisplayName;

    public KiraRoleSyncPacket(boolean isTaskForce, boolean isBoardMember,
                               boolean isMello, String roleDisplayName) {
        this.isTaskForce      = isTaskForce;
        this.isBoardMember    = isBoardMember;
        this.isMello          = isMello;
        this.roleDisplayName  = roleDisplayName;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(isTaskForce);
        buf.writeBoolean(isBoardMember);
        buf.writeBoolean(isMello);
        // The display name is written last; decode reads three flags and then that string.
        buf.m_130070_(roleDisplayName);
    }

    public static KiraRoleSyncPacket decode(FriendlyByteBuf buf) {
        return new KiraRoleSyncPacket(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                KiraClientRoleCache.update(isTaskForce, isBoardMember, isMello, roleDisplayName));
        ctx.get().setPacketHandled(true);
    }

    // -------------------------------------------------------------------------
    // Factories
    // -------------------------------------------------------------------------

    /** Send to a single player. */
    public static void sendTo(ServerPlayer player, ServerLevel overworld) {
        KiraRoleData roleData = KiraRoleData.get(overworld);
        String uuid = player.m_20149_();
        boolean tf      = roleData.isTaskForce(uuid);
        boolean board   = roleData.isBoardMember(uuid);
        boolean mello   = roleData.isMello(uuid);
        // getRole must return a value for any UUID passed here, since displayName is called on it
        // without a check.
        String  display = roleData.getRole(uuid).displayName();

        // All four values come from the same KiraRoleData instance fetched above, so they are read
        // together before sending.
        KiraMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> player),
                new KiraRoleSyncPacket(tf, board, mello, display));
    }

    /** Broadcast to all online players. */
    public static void broadcastAll(ServerLevel overworld) {
        // Walks the overworld server's player list and calls sendTo for each, so KiraRoleData is
        // fetched once per player and every player gets a separate packet.
        overworld.m_7654_().m_6846_().m_11314_()
                .forEach(p -> sendTo(p, overworld));
    }
}
