/*
 * Switches a player's shinigami eyes on or off on the server when the client asks. The packet has
 * no payload. The handler checks that the sender has eyes, inverts eyesActive, shows the new state
 * on the action bar and resyncs every online eye holder.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraEyeData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: player toggles their shinigami eyes.
 * The server validates the player actually has eyes before toggling.
 */
public class KiraEyeTogglePacket {

    public KiraEyeTogglePacket() {}

    /**
     * The payload is empty, so this constructor reads nothing and encode writes nothing.
     */
    public KiraEyeTogglePacket(FriendlyByteBuf buf) {}

    public static void encode(KiraEyeTogglePacket pkt, FriendlyByteBuf buf) {}

    public static void handle(KiraEyeTogglePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;

            KiraEyeData eyeData = KiraEyeData.get(overworld);
            // A player without eyes is ignored, so no active flag is ever set for them.
            if (!eyeData.hasEyes(player.m_20149_())) return;

            KiraEyeData.EyeRecord rec = eyeData.getOrCreate(player.m_20149_());
            // Example: false becomes true, and the action bar then shows ON.
            rec.eyesActive = !rec.eyesActive;
            eyeData.m_77762_();

            // Actionbar feedback
            String state = rec.eyesActive ? "§8[Kira] §cShinigami eyes: §4ON"
                    : "§8[Kira] §7Shinigami eyes: OFF";
            player.m_5661_(Component.m_237113_(state), true);

            // Broadcast updated state to all eye-holders (so their views refresh)
            KiraEyeSyncPacket.broadcastToEyeHolders(overworld);
        });
        ctx.get().setPacketHandled(true);
    }

    public static void send() {
        // Client-side entry point; all checks happen on the server.
        KiraMod.PACKET_HANDLER.sendToServer(new KiraEyeTogglePacket());
    }
}
