/*
 * Carries a player-name map, a set of tailed UUIDs and an investigator flag from server to client,
 * but its handler ignores them. KiraOpenBoardRequestPacket writes the same layout, plus more
 * flags, inline when it opens the screen.
 */
package net.renverix.kira.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Fallback S→C packet — normally the GUI opens via NetworkHooks.openScreen(),
 * so this packet's handler is a no-op.
 */
public class KiraOpenBoardPacket {

    private final Map<String, String> playerNames;
    private final Set<String> tailedUUIDs;
    private final boolean isInvestigator;

    public KiraOpenBoardPacket(Map<String, String> playerNames, Set<String> tailedUUIDs, boolean isInvestigator) {
        this.playerNames   = playerNames;
        this.tailedUUIDs   = tailedUUIDs;
        this.isInvestigator = isInvestigator;
    }

    public void encode(FriendlyByteBuf buf) {
        // Layout is the name count, then a UUID and name per entry, then the tail count and each
        // tail, then the flag; decode reads in exactly this order.
        buf.writeInt(playerNames.size());
        playerNames.forEach((uuid, name) -> { buf.m_130070_(uuid); buf.m_130070_(name); });
        buf.writeInt(tailedUUIDs.size());
        tailedUUIDs.forEach(buf::m_130070_);
        buf.writeBoolean(isInvestigator);
    }

    public static KiraOpenBoardPacket decode(FriendlyByteBuf buf) {
        int nameCount = buf.readInt();
        Map<String, String> names = new HashMap<>();
        // Java evaluates arguments left to right, so the first string read becomes the key and the
        // second the value, matching encode.
        for (int i = 0; i < nameCount; i++) names.put(buf.m_130277_(), buf.m_130277_());
        int tailCount = buf.readInt();
        Set<String> tails = new HashSet<>();
        for (int i = 0; i < tailCount; i++) tails.add(buf.m_130277_());
        boolean isInvestigator = buf.readBoolean();
        return new KiraOpenBoardPacket(names, tails, isInvestigator);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // No-op — board is opened server-side via NetworkHooks.openScreen()
        ctx.get().setPacketHandled(true);
    }
}
