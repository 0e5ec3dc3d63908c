/*
 * Moves the receiving player's paranoia value, two role flags and kill total from server to
 * client, where all four go to KiraParanoiaClientState.update in one call.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.client.KiraParanoiaClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: Syncs the current player's paranoia level, role flags and kill count to their client.
 */
public class KiraParanoiaSyncPacket {

    private final float   paranoia;
    private final boolean isInvestigator;
    private final boolean isEyeUser;
    private final int     totalKills;

    public KiraParanoiaSyncPacket(float paranoia, boolean isInvestigator, boolean isEyeUser, int totalKills) {
        this.paranoia        = paranoia;
        this.isInvestigator  = isInvestigator;
        this.isEyeUser       = isEyeUser;
        this.totalKills      = totalKills;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(paranoia);
        buf.writeBoolean(isInvestigator);
        buf.writeBoolean(isEyeUser);
        // The kill total uses a different write call from the other fields, and decode reads it
        // with its own matching call, so the two must change together.
        buf.m_130130_(totalKills);
    }

    public static KiraParanoiaSyncPacket decode(FriendlyByteBuf buf) {
        // Arguments are read left to right in encode's order: float, investigator flag, eye-user
        // flag, kills.
        return new KiraParanoiaSyncPacket(
                buf.readFloat(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                KiraParanoiaClientState.update(paranoia, isInvestigator, isEyeUser, totalKills));
        ctx.get().setPacketHandled(true);
    }
}
