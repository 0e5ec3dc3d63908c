/*
 * Handles a client's request to schedule a delayed kill entry. The client-side send factory packs
 * the target, cause, delay and an optional second name. On the server thread the handler checks
 * the sender and the note in their inventory, clamps the delay, computes the trigger tick from the
 * overworld, adds the entry to KiraScheduledKillData and shows the sender a status message.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraScheduledKillData;
import net.renverix.kira.handler.KiraEventHandler;
import net.renverix.kira.handler.KiraScheduledKillHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: Writes a name into the death note, scheduling a delayed kill.
 *
 * Fields:
 *   targetName      — victim's in-game player name
 *   cause           — cause keyword
 *   delayTicks      — kill delay in ticks (0 = "right now", max 2400 = 2 min)
 *   secondaryName   — optional secondary target (blank = none)
 */
public class KiraScheduleKillPacket {

    private final String targetName;
    private final String cause;
    private final int    delayTicks;
    private final String secondaryName;

    public KiraScheduleKillPacket(String targetName, String cause,
                                   int delayTicks, String secondaryName) {
        this.targetName    = targetName;
        this.cause         = cause;
        this.delayTicks    = delayTicks;
        this.secondaryName = secondaryName;
    }

    public void encode(FriendlyByteBuf buf) {
        // Each string carries a limit (64, 32, 64) that decode repeats for the same field, and the
        // two sides must stay equal.
        buf.m_130072_(targetName,    64);
        buf.m_130072_(cause,         32);
        buf.writeInt(delayTicks);
        buf.m_130072_(secondaryName, 64);
    }

    public static KiraScheduleKillPacket decode(FriendlyByteBuf buf) {
        return new KiraScheduleKillPacket(
                buf.m_130136_(64),
                buf.m_130136_(32),
                buf.readInt(),
                buf.m_130136_(64));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only a player with a Death Note on them can write in one.
            if (KiraEventHandler.findNoteInInventory(player).m_41619_()) return;

            ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;

            // Clamps to the range 0 to 2400: a request of -50 becomes 0, 5000 becomes 2400, and
            // 600 stays 600.
            int clampedDelay = Math.max(0, Math.min(2400, delayTicks));
            // The trigger is the overworld value plus the clamped delay; for example, 1000 + 600 =
            // 1600.
            long triggerTick = overworld.m_46467_() + clampedDelay;

            KiraScheduledKillData.KillEntry entry = new KiraScheduledKillData.KillEntry(
                    player.m_20149_(),
                    targetName,
                    cause,
                    triggerTick);

            // Secondary target fires 28800 ticks after the primary
            if (!secondaryName.isBlank()) {
                // Reached only for a non-blank name; empty or all-whitespace input leaves the
                // entry's secondary fields untouched.
                entry.secondaryName = secondaryName;
                // Offset from the primary trigger tick, not from the current time.
                entry.secondaryTick = triggerTick + KiraScheduledKillHandler.SECONDARY_DELAY_TICKS;
            }

            KiraScheduledKillData.get(overworld).add(entry);

            // The message is chosen from the clamped value, so a negative request also gets the
            // first text.
            player.m_5661_(
                    Component.m_237113_(clampedDelay == 0
                            ? "§4The name has been written..."
                            : "§4The name has been written. The clock is ticking."),
                    true);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Factory to call from client input handlers. */
    public static void send(String targetName, String cause, int delayTicks, String secondaryName) {
        KiraMod.PACKET_HANDLER.sendToServer(
                new KiraScheduleKillPacket(targetName, cause, delayTicks, secondaryName));
    }
}
