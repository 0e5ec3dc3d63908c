/*
 * Delivers a named shinigami message and an eye-offer flag from server to client, where
 * KiraShinigamiClientState.receive gets all three values.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.client.KiraShinigamiClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: A shinigami whisper, optionally an eye offer, handed
 * to KiraShinigamiClientState on the client side.
 */
public class KiraShinigamiWhisperPacket {

    private final String  shinigamiName;
    private final String  message;
    private final boolean isEyeOffer;

    public KiraShinigamiWhisperPacket(String shinigamiName, String message, boolean isEyeOffer) {
        this.shinigamiName = shinigamiName;
        this.message       = message;
        this.isEyeOffer    = isEyeOffer;
    }

    // -- Encode / Decode -------------------------------------------------------

    public void encode(FriendlyByteBuf buf) {
        // The order is name, message, flag; decode reads the two strings and then the boolean in
        // the same order.
        buf.m_130070_(shinigamiName);
        buf.m_130070_(message);
        buf.writeBoolean(isEyeOffer);
    }

    public static KiraShinigamiWhisperPacket decode(FriendlyByteBuf buf) {
        return new KiraShinigamiWhisperPacket(
                buf.m_130277_(),
                buf.m_130277_(),
                buf.readBoolean());
    }

    // -- Handle ----------------------------------------------------------------

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the inner call only on the client distribution, and the nested
        // supplier means the client state class is reached only when that call runs.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        KiraShinigamiClientState.receive(shinigamiName, message, isEyeOffer)));
        ctx.get().setPacketHandled(true);
    }
}
