/*
 * Carries a player's yes or no to the shinigami eye offer and applies it on the server. The
 * handler acts only if the player has a player record and an offer that was made and not declined.
 * Accepting grants and switches on the eyes, whispers a confirmation, applies a short effect,
 * resyncs eye state and posts a chat hint. Refusing marks the offer declined and whispers a
 * dismissal.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraEyeData;
import net.renverix.kira.data.KiraPlayerData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → Server: player's response to the shinigami eye offer.
 * {@code accepted = true} means they accepted the deal.
 */
public class KiraEyeDealResponsePacket {

    /**
     * True means the player accepted the offer.
     */
    private final boolean accepted;

    public KiraEyeDealResponsePacket(boolean accepted) {
        this.accepted = accepted;
    }

    public void encode(FriendlyByteBuf buf)  { buf.writeBoolean(accepted); }
    public static KiraEyeDealResponsePacket decode(FriendlyByteBuf buf) {
        return new KiraEyeDealResponsePacket(buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;

            KiraEyeData   eyeData = KiraEyeData.get(overworld);
            KiraPlayerData pd     = KiraPlayerData.get(overworld);
            KiraPlayerData.PlayerRecord record = pd.get(player.m_20149_());
            // Without a player record nothing happens, because both whispers need the record's
            // assigned shinigami.
            if (record == null) return;

            String uuid = player.m_20149_();

            // An answer counts only while an offer is out: made and not yet declined.
            KiraEyeData.EyeRecord offer = eyeData.getOrCreate(uuid);
            // getOrCreate may add an eye record before this check. Once offerDenied is set, every
            // later answer is ignored, including a late accept.
            if (!offer.offerMade || offer.offerDenied) return;

            if (accepted) {
                KiraEyeData.EyeRecord rec = eyeData.getOrCreate(uuid);
                // Both flags are set together, so the player starts with the eyes switched on.
                rec.hasEyes        = true;
                rec.eyesActive     = true;
                rec.offerMade      = true;
                eyeData.m_77762_();

                // Shinigami confirms the deal
                KiraShinigamiWhisperPacket confirm = new KiraShinigamiWhisperPacket(
                        record.assignedShinigami,
                        "The deal is done. I hope you don't regret it.",
                        false);
                KiraMod.PACKET_HANDLER.send(
                        PacketDistributor.PLAYER.with(() -> player), confirm);

                // Apply immediate side-effect — brief nausea
                player.m_7292_(new MobEffectInstance(
                        MobEffects.f_19604_, 80, 0, false, false));

                // Sync eye state to client
                KiraEyeSyncPacket.sendTo(player, overworld);

                // Notify player of their new ability
                player.m_213846_(Component.m_237113_(
                        "§8[Kira] §7You have accepted the shinigami eye deal. " +
                                "Press §fG§7 to toggle your eyes on or off."));

            } else {
                // Player declined the offer — shinigami responds with cold dismissal
                KiraEyeData.EyeRecord rec = eyeData.getOrCreate(uuid);
                // Setting this flag makes the guard above drop any further answer to this offer.
                rec.offerDenied = true;
                eyeData.m_77762_();

                KiraShinigamiWhisperPacket deny = new KiraShinigamiWhisperPacket(
                        record.assignedShinigami,
                        "...Suit yourself. You know how to find me if you change your mind.",
                        false);
                KiraMod.PACKET_HANDLER.send(
                        PacketDistributor.PLAYER.with(() -> player), deny);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
