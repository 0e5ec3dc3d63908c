/*
 * Carries one suspect-board log line and its PingType from the server to a client, writing the
 * type as a single byte holding its ordinal and the text capped at 512 characters. On arrival the
 * work is queued and handed to KiraTailLogClient only when running on the client dist.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/**
 * S->C: a tail, wire tap or Mello log line for the suspect board.
 *
 * All client work is delegated to KiraTailLogClient.
 */
public class KiraTailLogPacket {

    /**
     * fromId maps an ordinal back to a constant. Any id outside 0 to 2, such as a negative byte,
     * falls back to TAIL instead of failing.
     */
    public enum PingType { TAIL, WIRE_TAP, MELLO; public static PingType fromId(int id) {
        PingType[] vals = values(); return (id >= 0 && id < vals.length) ? vals[id] : TAIL; } }

    public final PingType type;
    public final String message;

    public KiraTailLogPacket(PingType type, String message) {
        this.type    = type;
        this.message = message;
    }

    public KiraTailLogPacket(FriendlyByteBuf buf) {
        this.type    = PingType.fromId(buf.readByte());
        this.message = buf.m_130136_(512);
    }

    public static void encode(KiraTailLogPacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.type.ordinal());
        buf.m_130072_(pkt.message, 512);
    }

    public static void handle(KiraTailLogPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                KiraTailLogClient.handle(pkt);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
