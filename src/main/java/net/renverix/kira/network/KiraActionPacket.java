/*
 * Carries the text a client wrote in a Death Note to the server and acts on it there. The server
 * work checks for a sender, that they carry a note, and that the parser accepts the text. A text
 * with no delay and no secondary name kills at once through the death-note action. Any other valid
 * text is stored as a scheduled kill in the overworld data with a fire tick. The two send
 * overloads are the client-side entry points.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraScheduledKillData;
import net.renverix.kira.handler.KiraDeathNoteAction;
import net.renverix.kira.handler.KiraEventHandler;
import net.renverix.kira.handler.KiraScheduledKillHandler;
import net.renverix.kira.handler.KiraShinigamiAliveHandler;
import net.renverix.kira.handler.KiraWriteParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class KiraActionPacket {

    // The full raw text written in the book
    private final String rawText;

    public KiraActionPacket(String rawText) {
        // Null becomes an empty string, so encode is never handed null.
        this.rawText = rawText != null ? rawText : "";
    }

    public KiraActionPacket(FriendlyByteBuf buf) {
        // Reads at most 512 characters, the same limit encode writes with.
        this.rawText = buf.m_130136_(512);
    }

    public static void encode(KiraActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.rawText, 512);
    }

    public static void handle(KiraActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued rather than run here, and the packet is marked handled right after
        // queuing, before the queued work runs.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // Only a player with a Death Note on them can write in one.
            if (KiraEventHandler.findNoteInInventory(sender).m_41619_()) return;

            KiraWriteParser.ParseResult result = KiraWriteParser.parse(packet.rawText);
            // An invalid parse is dropped with no feedback to the player.
            if (!result.isValid()) return;

            // Scheduled kills are timed against the overworld clock, whatever dimension the sender
            // is in.
            ServerLevel overworld = sender.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;

            // The instant path needs both zero delay and no secondary name. A secondary name with
            // zero delay still takes the scheduled branch, with fireTick equal to the current
            // overworld time.
            if (result.delayTicks == 0 && result.secondaryName.isEmpty()) {
                // Standard instant kill
                KiraDeathNoteAction.execute(
                        sender.m_284548_(),
                        sender.m_20185_(), sender.m_20186_(), sender.m_20189_(),
                        sender,
                        result.primaryName,
                        result.cause
                );
            } else {
                // Example: an overworld time of 1000 and delayTicks of 200 give a fireTick of
                // 1200.
                long fireTick = overworld.m_46467_() + result.delayTicks;
                KiraScheduledKillData.KillEntry entry = new KiraScheduledKillData.KillEntry(
                        sender.m_20149_(),
                        result.primaryName,
                        result.cause,
                        fireTick);

                // If a secondary name is present, schedule it 28800 ticks later
                if (!result.secondaryName.isBlank()) {
                    entry.secondaryName = result.secondaryName;
                    // The second kill is offset from the first kill's fire tick, not from the
                    // moment of writing.
                    entry.secondaryTick = fireTick + KiraScheduledKillHandler.SECONDARY_DELAY_TICKS;
                }

                KiraScheduledKillData.get(overworld).add(entry);

                // The wording depends only on whether a delay was given. A zero-delay entry with a
                // secondary name gets the shorter message.
                sender.m_5661_(
                        Component.m_237113_(result.delayTicks > 0
                                ? "§4The name has been written. The clock is ticking."
                                : "§4The name has been written..."),
                        true);
                // Only the scheduled branch calls onNoteWritten; the instant kill path does not.
                KiraShinigamiAliveHandler.onNoteWritten(sender);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    public static void send(String rawText) {
        KiraMod.PACKET_HANDLER.sendToServer(new KiraActionPacket(rawText));
    }

    // ── Convenience overload ──────────────────────────────────────────────────
    // Builds the raw text as "targetName, cause".
    public static void send(String targetName, String cause) {
        // Example: ("Target", "Fall") sends the text "Target, Fall", which goes through the same
        // parser as book text.
        KiraMod.PACKET_HANDLER.sendToServer(new KiraActionPacket(targetName + ", " + cause));
    }
}
