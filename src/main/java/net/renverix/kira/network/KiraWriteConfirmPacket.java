/*
 * Signals a client to play KiraWriteEffect. The packet has no fields, so its arrival is the whole
 * message. The server calls sendTo for one player, and the client queues the effect when running
 * on the client dist.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.client.KiraWriteEffect;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * S->C: signals the client to play the write effect (KiraWriteEffect).
 */
public class KiraWriteConfirmPacket {

    public KiraWriteConfirmPacket() {}

    /**
     * Nothing is read from the buffer, matching encode, which writes nothing.
     */
    public KiraWriteConfirmPacket(FriendlyByteBuf buf) {}

    public static void encode(KiraWriteConfirmPacket packet, FriendlyByteBuf buf) {}

    public static void handle(KiraWriteConfirmPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                ClientHandler.trigger();
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * The client-only call sits in this nested class, which handle reaches only after its dist
     * check.
     */
    @OnlyIn(Dist.CLIENT)
    private static class ClientHandler {
        static void trigger() {
            KiraWriteEffect.trigger();
        }
    }

    // ── Server-side send helper ───────────────────────────────────────────────

    public static void sendTo(ServerPlayer player) {
        KiraMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> player),
                new KiraWriteConfirmPacket()
        );
    }
}
