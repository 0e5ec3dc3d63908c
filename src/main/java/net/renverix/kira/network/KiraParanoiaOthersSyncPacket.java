/*
 * Carries every other player's paranoia level, keyed by UUID, from server to client and hands the
 * whole map to KiraParanoiaClientState.updateOthers on the client thread.
 */
package net.renverix.kira.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.renverix.kira.client.KiraParanoiaClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: Syncs other players' paranoia levels, keyed by UUID, to the client.
 */
public class KiraParanoiaOthersSyncPacket {

    private final Map<UUID, Float> levels;

    public KiraParanoiaOthersSyncPacket(Map<UUID, Float> levels) {
        this.levels = levels;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(levels.size());
        // Each entry is a UUID followed by a float; values are unboxed here, so a null level
        // cannot be written.
        levels.forEach((uuid, v) -> { buf.m_130077_(uuid); buf.writeFloat(v); });
    }

    public static KiraParanoiaOthersSyncPacket decode(FriendlyByteBuf buf) {
        int count = buf.readInt();
        Map<UUID, Float> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            map.put(buf.m_130259_(), buf.readFloat());
        }
        return new KiraParanoiaOthersSyncPacket(map);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientHandler.apply(levels));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Holds the only reference to the client state class, inside a class marked client-only, so
     * handle itself names no client code.
     */
    @OnlyIn(Dist.CLIENT)
    private static class ClientHandler {
        static void apply(Map<UUID, Float> levels) {
            KiraParanoiaClientState.updateOthers(levels);
        }
    }
}
