/*
 * Tells one player which Shinigami UUIDs they may see. On the server, sendTo gathers the set from
 * two sources: the player's KiraPlayerData record and every KiraNoteRegistry note the player has
 * touched. It sends the set as a count followed by strings capped at 64 characters. The client
 * rebuilds KiraClientCache from scratch with that list, so the latest packet fully replaces
 * earlier visibility.
 */
package net.renverix.kira.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.client.KiraClientCache;
import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.data.KiraPlayerData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * S→C: tells a player which Shinigami are visible to them.
 *
 * Client replaces the contents of KiraClientCache with this list.
 */
public class KiraVisibilityPacket {

    private final List<String> visibleShinigamiUUIDs;

    public KiraVisibilityPacket(List<String> uuids) {
        this.visibleShinigamiUUIDs = uuids;
    }

    public KiraVisibilityPacket(FriendlyByteBuf buf) {
        // The count is used as sent, and each entry is read with the same 64-character cap used
        // when writing.
        int count = buf.readInt();
        this.visibleShinigamiUUIDs = new ArrayList<>();
        for (int i = 0; i < count; i++)
            visibleShinigamiUUIDs.add(buf.m_130136_(64));
    }

    public static void encode(KiraVisibilityPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.visibleShinigamiUUIDs.size());
        for (String uuid : packet.visibleShinigamiUUIDs)
            buf.m_130072_(uuid, 64);
    }

    public static void handle(KiraVisibilityPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                ClientHandler.apply(packet.visibleShinigamiUUIDs);
            }
        });
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientHandler {
        static void apply(List<String> uuids) {
            // Clearing first means an empty list removes every visible Shinigami from the client
            // cache.
            KiraClientCache.clear();
            for (String uuid : uuids) {
                KiraClientCache.addVisible(uuid);
            }
        }
    }

    // -- Send to a single player based on their current KiraPlayerData and note registry state --
    public static void sendTo(ServerPlayer player,
                               ServerLevel overworld) {
        String playerUUID = player.m_20149_();
        // A set removes duplicates, so a Shinigami reached through both the record and a note is
        // sent once. The order sent is whatever the HashSet yields.
        Set<String> visibleUUIDs = new HashSet<>();

        // Stored player record
        KiraPlayerData pd =
                KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord record = pd.get(playerUUID);
        // A player with no record can still see Shinigami from notes they have touched.
        if (record != null) {
            visibleUUIDs.addAll(record.visibleShinigami);
            // An empty own-Shinigami UUID is skipped rather than added as a blank entry.
            if (!record.shinigamiUUID.isEmpty())
                visibleUUIDs.add(record.shinigamiUUID);
        }

        // Also include the Shinigami of every note this player has touched
        KiraNoteRegistry noteReg =
                KiraNoteRegistry.get(overworld);
        // Every registered note is scanned on each call, so the cost grows with the number of
        // notes.
        for (KiraNoteRegistry.NoteRecord nr : noteReg.all().values()) {
            if (nr.isTouched(playerUUID) && !nr.shinigamiUUID.isEmpty())
                visibleUUIDs.add(nr.shinigamiUUID);
        }

        KiraMod.PACKET_HANDLER.send(
            PacketDistributor.PLAYER.with(() -> player),
            new KiraVisibilityPacket(new ArrayList<>(visibleUUIDs))
        );
    }
}
