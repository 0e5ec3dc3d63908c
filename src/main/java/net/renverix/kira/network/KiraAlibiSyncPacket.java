/*
 * Copies the server's alibi snapshots to clients, where they are handed to the client alibi cache.
 * On the server, each player's snapshots are flattened into pipe-separated strings keyed by player
 * id. The packet then goes to one player or to every online Task Force member. The client decodes
 * the same count-prefixed layout and passes the map to the cache on its own thread.
 */
package net.renverix.kira.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.client.KiraAlibiCache;
import net.renverix.kira.data.KiraAlibiData;
import net.renverix.kira.data.KiraRoleData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server → Client: syncs alibi data for all players.
 *
 * Sends a map of playerUUID → list of encoded snapshot lines formatted as:
 *   "DISPLAY_LINE|dimension|blockX|blockZ|gameTick"
 */
public class KiraAlibiSyncPacket {

    // uuid → list of encoded lines
    private final Map<String, List<String>> alibiLines;

    public KiraAlibiSyncPacket(Map<String, List<String>> alibiLines) {
        // Stores the map as given, so the sender must not change it after building the packet.
        this.alibiLines = alibiLines;
    }

    // ── Encode/decode ─────────────────────────────────────────────────────────
    public void encode(FriendlyByteBuf buf) {
        // Layout: the player count, then for each player the id, a line count and each line.
        // decode must read in this exact order.
        buf.writeInt(alibiLines.size());
        alibiLines.forEach((uuid, lines) -> {
            buf.m_130070_(uuid);
            buf.writeInt(lines.size());
            lines.forEach(buf::m_130070_);
        });
    }

    public static KiraAlibiSyncPacket decode(FriendlyByteBuf buf) {
        int playerCount = buf.readInt();
        // A HashMap is used, so the decoded player order need not match the order the sender
        // wrote.
        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < playerCount; i++) {
            String uuid      = buf.m_130277_();
            int    lineCount = buf.readInt();
            List<String> lines = new ArrayList<>();
            for (int j = 0; j < lineCount; j++) lines.add(buf.m_130277_());
            map.put(uuid, lines);
        }
        return new KiraAlibiSyncPacket(map);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                KiraAlibiCache.update(alibiLines));
        ctx.get().setPacketHandled(true);
    }

    // ── Send helpers ──────────────────────────────────────────────────────────

    /** Sends all alibi snapshots to a single player. */
    public static void sendTo(ServerPlayer targetPlayer, ServerLevel overworld) {
        KiraAlibiData alibiData = KiraAlibiData.get(overworld);
        // The map is rebuilt from current saved data on every call, so each send reflects the
        // latest snapshots.
        Map<String, List<String>> map = buildMap(alibiData);

        KiraMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> targetPlayer),
                new KiraAlibiSyncPacket(map));
    }

    /** Sends all alibi snapshots to all online Task Force members. */
    public static void broadcastToTaskForce(ServerLevel overworld) {
        KiraRoleData  roleData  = KiraRoleData.get(overworld);
        KiraAlibiData alibiData = KiraAlibiData.get(overworld);

        // Build one map used for all recipients
        KiraAlibiSyncPacket packet = new KiraAlibiSyncPacket(buildMap(alibiData));

        for (ServerPlayer p : overworld.m_7654_().m_6846_().m_11314_()) {
            // The filter is the Task Force role check on each online player. Players without that
            // role receive nothing from this broadcast.
            if (roleData.isTaskForce(p.m_20149_())) {
                KiraMod.PACKET_HANDLER.send(
                        PacketDistributor.PLAYER.with(() -> p), packet);
            }
        }
    }

    /**
     * Builds a map with one entry per player who has at least one snapshot. For example, a
     * snapshot in dimension d at block 10, -4 taken at tick 5000 becomes "<display
     * line>|d|10|-4|5000".
     */
    private static Map<String, List<String>> buildMap(KiraAlibiData alibiData) {
        Map<String, List<String>> map = new HashMap<>();
        for (String uuid : alibiData.getAllPlayerUUIDs()) {
            List<String> lines = new ArrayList<>();
            alibiData.getSnapshots(uuid).forEach(s -> {
                // Format: "DISPLAY_LINE|dimension|blockX|blockZ|gameTick"
                String encoded = s.toDisplayLine()
                        + "|" + s.dimension
                        + "|" + s.blockX
                        + "|" + s.blockZ
                        + "|" + s.gameTick;
                lines.add(encoded);
            });
            // A player whose snapshot list is empty is left out of the map entirely, rather than
            // sent with zero lines.
            if (!lines.isEmpty()) map.put(uuid, lines);
        }
        return map;
    }
}
