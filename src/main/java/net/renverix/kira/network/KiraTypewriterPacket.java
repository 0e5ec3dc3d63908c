/*
 * Asks a client to start the typewriter display with a message and a source string, which are
 * written in that order and read back in the same order.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.client.KiraTypewriterDisplay;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: tells a player's client to start the typewriter display.
 */
public class KiraTypewriterPacket {

    private final String message;
    private final String source;

    public KiraTypewriterPacket(String message, String source) {
        this.message = message;
        this.source  = source;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(message);
        buf.m_130070_(source);
    }

    public static KiraTypewriterPacket decode(FriendlyByteBuf buf) {
        return new KiraTypewriterPacket(buf.m_130277_(), buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the inner supplier only on the client dist, so
        // KiraTypewriterDisplay.trigger is not reached on a dedicated server. The nested lambdas
        // defer that reference until the client branch is chosen.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> KiraTypewriterDisplay.trigger(message, source))
        );
        ctx.get().setPacketHandled(true);
    }
}
