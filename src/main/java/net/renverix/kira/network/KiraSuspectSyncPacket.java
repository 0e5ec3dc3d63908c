/*
 * Copies the suspect records held in KiraRoleData into a map of immutable entries and carries it
 * from server to client, where KiraSuspectCache.update takes the whole map. sendTo targets one
 * player with no role check, as KiraOpenBoardRequestPacket uses it before opening the board.
 * broadcastToEligible builds a single packet and sends it to each online player who is task force
 * or cleared.
 */
package net.renverix.kira.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.client.KiraSuspectCache;
import net.renverix.kira.data.KiraRoleData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * S→C: Pushes the server's live suspect data to a client.
 *
 * Sent to a player when the suspect board opens, and broadcast to
 * task force and cleared players.
 *
 * Payload: for each known suspect UUID → {suspicionLevel, notes, clearedByL, clearedByNear}
 */
public class KiraSuspectSyncPacket {

    public record Entry(
            int suspicionLevel,
            String notes,
            boolean clearedByL,
            boolean clearedByNear
    ) {
        /**
         * True when either L or Near has cleared the suspect; false only when both flags are
         * false.
         */
        public boolean isCleared() { return clearedByL || clearedByNear; }
    }

    private final Map<String, Entry> entries;

    public KiraSuspectSyncPacket(Map<String, Entry> entries) {
        this.entries = entries;
    }

    // ── Encode / Decode ───────────────────────────────────────────────────────

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entries.size());
        // Each suspect is written as the UUID, level and notes, then the L and Near flags; decode
        // reads each entry in this order.
        entries.forEach((uuid, e) -> {
            buf.m_130070_(uuid);
            buf.writeInt(e.suspicionLevel());
            buf.m_130070_(e.notes());
            buf.writeBoolean(e.clearedByL());
            buf.writeBoolean(e.clearedByNear());
        });
    }

    public static KiraSuspectSyncPacket decode(FriendlyByteBuf buf) {
        int count = buf.readInt();
        Map<String, Entry> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            String uuid   = buf.m_130277_();
            int level     = buf.readInt();
            String notes  = buf.m_130277_();
            boolean cl    = buf.readBoolean();
            boolean cn    = buf.readBoolean();
            map.put(uuid, new Entry(level, notes, cl, cn));
        }
        return new KiraSuspectSyncPacket(map);
    }

    // ── Handle ────────────────────────────────────────────────────────────────

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> KiraSuspectCache.update(entries));
        ctx.get().setPacketHandled(true);
    }

    // ── Factories ─────────────────────────────────────────────────────────────

    private static Map<String, Entry> buildMap(KiraRoleData roleData) {
        Map<String, Entry> map = new HashMap<>();
        // Each record's four fields are copied into a new Entry, so the packet holds its own
        // values rather than the live records.
        roleData.allSuspects().forEach((uuid, rec) ->
                map.put(uuid, new Entry(
                        rec.suspicionLevel, rec.notes, rec.clearedByL, rec.clearedByNear)));
        return map;
    }

    /** Send current suspect data to one specific player. */
    public static void sendTo(ServerPlayer player, ServerLevel overworld) {
        KiraRoleData roleData = KiraRoleData.get(overworld);
        // Builds a fresh map on each call, so the player receives the suspect data as of this
        // moment.
        KiraMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> player),
                new KiraSuspectSyncPacket(buildMap(roleData)));
    }

    /** Broadcast current suspect data to all task force and cleared online players. */
    public static void broadcastToEligible(ServerLevel overworld) {
        KiraRoleData roleData = KiraRoleData.get(overworld);
        KiraSuspectSyncPacket packet = new KiraSuspectSyncPacket(buildMap(roleData));
        // The packet is built once before the loop, and the same instance is sent to every
        // eligible player.
        for (ServerPlayer p : overworld.m_7654_().m_6846_().m_11314_()) {
            String uuid = p.m_20149_();
            // Either role makes a player eligible, and a player who holds both still gets one
            // packet; everyone else online is skipped.
            if (roleData.isTaskForce(uuid) || roleData.isCleared(uuid)) {
                KiraMod.PACKET_HANDLER.send(
                        PacketDistributor.PLAYER.with(() -> p), packet);
            }
        }
    }
}
