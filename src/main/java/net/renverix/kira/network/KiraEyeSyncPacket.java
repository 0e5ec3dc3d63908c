/*
 * Sends one player the full shinigami eye picture: their own eye flags, plus maps of who has eyes,
 * who holds a Death Note and known names. The server side rebuilds the maps from eye data and
 * player data on each call. The client decodes them in the order they were encoded and passes all
 * five values to the client eye cache. The toggle and deal handlers call the send helpers here to
 * refresh clients after a change.
 */
package net.renverix.kira.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.client.KiraEyeClientCache;
import net.renverix.kira.data.KiraEyeData;
import net.renverix.kira.data.KiraPlayerData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server → Client: full shinigami eye state for one player.
 */
public class KiraEyeSyncPacket {

    // ── Local player state ────────────────────────────────────────────────────
    private final boolean  localHasEyes;
    /**
     * The two local flags describe the receiving player only; the maps describe everyone.
     */
    private final boolean  localEyesActive;

    // uuid → hasEyes (for every player with an eye record)
    private final Map<String, Boolean> eyeHolders;
    // uuid → isDeathNoteHolder (for all known players)
    private final Map<String, Boolean> noteHolders;
    // uuid → playerName (only players with a known name)
    private final Map<String, String>  playerNames;

    /**
     * The maps are stored as given, without copying.
     */
    public KiraEyeSyncPacket(boolean localHasEyes, boolean localEyesActive,
                             Map<String, Boolean> eyeHolders, Map<String, Boolean> noteHolders,
                             Map<String, String> playerNames) {
        this.localHasEyes    = localHasEyes;
        this.localEyesActive = localEyesActive;
        this.eyeHolders      = eyeHolders;
        this.noteHolders     = noteHolders;
        this.playerNames     = playerNames;
    }

    // ── Encode/decode ─────────────────────────────────────────────────────────
    public static void encode(KiraEyeSyncPacket pkt, FriendlyByteBuf buf) {
        // Order: the two local flags, then three count-prefixed maps of eye holders, note holders
        // and names. decode reads in the same sequence.
        buf.writeBoolean(pkt.localHasEyes);
        buf.writeBoolean(pkt.localEyesActive);

        buf.writeInt(pkt.eyeHolders.size());
        pkt.eyeHolders.forEach((uuid, holds) -> {
            buf.m_130070_(uuid);
            buf.writeBoolean(holds);
        });

        buf.writeInt(pkt.noteHolders.size());
        pkt.noteHolders.forEach((uuid, holds) -> {
            buf.m_130070_(uuid);
            buf.writeBoolean(holds);
        });

        buf.writeInt(pkt.playerNames.size());
        pkt.playerNames.forEach((uuid, name) -> {
            buf.m_130070_(uuid);
            buf.m_130070_(name);
        });
    }

    public static KiraEyeSyncPacket decode(FriendlyByteBuf buf) {
        boolean localHasEyes    = buf.readBoolean();
        boolean localEyesActive = buf.readBoolean();

        int     eyeCount  = buf.readInt();
        Map<String, Boolean> eyeHolders = new HashMap<>();
        // Java evaluates put's arguments left to right, so each key string is read before its
        // boolean. Swapping the reads would misalign every later field.
        for (int i = 0; i < eyeCount; i++) eyeHolders.put(buf.m_130277_(), buf.readBoolean());

        int     noteCount = buf.readInt();
        Map<String, Boolean> noteHolders = new HashMap<>();
        for (int i = 0; i < noteCount; i++) noteHolders.put(buf.m_130277_(), buf.readBoolean());

        int     nameCount   = buf.readInt();
        Map<String, String> playerNames = new HashMap<>();
        // Each key string is read before its name, matching the id-then-name order that encode
        // writes.
        for (int i = 0; i < nameCount; i++) playerNames.put(buf.m_130277_(), buf.m_130277_());

        return new KiraEyeSyncPacket(localHasEyes, localEyesActive, eyeHolders, noteHolders, playerNames);
    }

    public static void handle(KiraEyeSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The cache receives all five values in one queued call.
        ctx.get().enqueueWork(() ->
                KiraEyeClientCache.update(
                        pkt.localHasEyes, pkt.localEyesActive,
                        pkt.eyeHolders,   pkt.noteHolders,
                        pkt.playerNames));
        ctx.get().setPacketHandled(true);
    }

    // ── Send helpers ──────────────────────────────────────────────────────────

    /**
     * Sends a full eye-state sync to a single player.
     */
    public static void sendTo(ServerPlayer target, ServerLevel overworld) {
        KiraEyeData   eyeData = KiraEyeData.get(overworld);
        KiraPlayerData pd     = KiraPlayerData.get(overworld);
        String        uuid    = target.m_20149_();

        // Fresh maps are built on every call, so the packet reflects the saved data at send time.
        Map<String, Boolean> eyeMap  = new HashMap<>();
        Map<String, Boolean> noteMap = new HashMap<>();
        Map<String, String>  nameMap = new HashMap<>();

        // Every eye record is included, even those with hasEyes false.
        eyeData.all().forEach((u, rec) -> eyeMap.put(u, rec.hasEyes));

        pd.allEntries().forEach((u, rec) -> {
            // The note map covers every player record, named or not. The name map skips empty
            // names, so the client can have a note entry with no name.
            noteMap.put(u, rec.deathNoteHolder);
            // Only send names that are known
            if (!rec.playerName.isEmpty()) nameMap.put(u, rec.playerName);
        });

        KiraEyeSyncPacket pkt = new KiraEyeSyncPacket(
                eyeData.hasEyes(uuid),
                eyeData.eyesActive(uuid),
                eyeMap, noteMap, nameMap);

        KiraMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> target), pkt);
    }

    /**
     * Broadcasts a fresh sync to every online player who has eyes.
     */
    public static void broadcastToEyeHolders(ServerLevel overworld) {
        // Each matching player gets a separate sendTo, which rebuilds all three maps per
        // recipient.
        KiraEyeData eyeData = KiraEyeData.get(overworld);

        for (ServerPlayer player : overworld.m_7654_()
                .m_6846_().m_11314_()) {
            if (eyeData.hasEyes(player.m_20149_())) {
                sendTo(player, overworld);
            }
        }
    }
}
