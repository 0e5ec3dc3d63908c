/*
 * Sends one tick count from server to client, where KiraParanoiaClientState.triggerSpike receives
 * it on the client thread.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.client.KiraParanoiaClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: Triggers a paranoia spike on the client for the given number of ticks.
 */
public class KiraParanoiaSpikePacket {

    private final int durationTicks;

    public KiraParanoiaSpikePacket(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public void encode(FriendlyByteBuf buf) {
        // Written as a fixed four-byte int with no range check, so whatever value the server
        // chooses reaches the client unchanged.
        buf.writeInt(durationTicks);
    }

    public static KiraParanoiaSpikePacket decode(FriendlyByteBuf buf) {
        return new KiraParanoiaSpikePacket(buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> KiraParanoiaClientState.triggerSpike(durationTicks));
        ctx.get().setPacketHandled(true);
    }
}
