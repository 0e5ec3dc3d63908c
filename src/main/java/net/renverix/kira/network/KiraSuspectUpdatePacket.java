/*
 * Carries a suspect-board edit from a client to the server and applies it to the KiraRoleData
 * fetched from the level at handle time. The sender must be a board member. The packet then takes
 * one of three branches, and because reset is checked before cleared, a packet with both flags set
 * only resets. Each branch that completes plays a sound to investigators through KiraCommand,
 * stores the notes, and rebroadcasts the board through KiraSuspectSyncPacket so eligible clients
 * see the change.
 */
package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.command.KiraCommand;
import net.renverix.kira.data.KiraRoleData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S: board member updates a suspect.
 *
 * reset   = wipe the suspect's board data
 * cleared = mark the suspect as cleared
 * otherwise the suspicion level is set.
 * Notes are written in every case except a rejected clear.
 */
public class KiraSuspectUpdatePacket {
    private final String targetUUID;
    private final int    suspicionLevel;
    private final String notes;
    private final boolean cleared;
    private final boolean reset;

    public KiraSuspectUpdatePacket(String targetUUID, int suspicionLevel, String notes, boolean cleared, boolean reset) {
        this.targetUUID     = targetUUID;
        this.suspicionLevel = suspicionLevel;
        this.notes          = notes;
        this.cleared        = cleared;
        this.reset          = reset;
    }

    /**
     * Four-argument form with reset fixed to false, so it can only set a suspicion level or clear
     * a suspect.
     */
    public KiraSuspectUpdatePacket(String targetUUID, int suspicionLevel, String notes, boolean cleared) {
        this(targetUUID, suspicionLevel, notes, cleared, false);
    }

    /**
     * Field order here must match decode exactly: target, level, notes, cleared, reset. Swapping
     * any two would misread every field after them.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(targetUUID);
        buf.writeInt(suspicionLevel);
        buf.m_130070_(notes);
        buf.writeBoolean(cleared);
        buf.writeBoolean(reset);
    }

    public static KiraSuspectUpdatePacket decode(FriendlyByteBuf buf) {
        return new KiraSuspectUpdatePacket(buf.m_130277_(), buf.readInt(), buf.m_130277_(), buf.readBoolean(), buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The edit is queued to run later through enqueueWork, while setPacketHandled at the end
        // of handle is called at once, before that work has run.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            ServerLevel overworld = sender.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;

            KiraRoleData data = KiraRoleData.get(overworld);
            String senderUUID = sender.m_20149_();

            // Senders who are not board members are dropped silently, with no message, no data
            // change and no sync.
            if (!data.isBoardMember(senderUUID)) return;

            // For Acting-L, treat all info as INVESTIGATOR-recorded
            KiraRoleData.Role effectiveRole = data.isActingL(senderUUID)
                    ? KiraRoleData.Role.INVESTIGATOR
                    : data.getRole(senderUUID);

            if (reset) {
                data.resetSuspect(targetUUID);
                KiraCommand.playToInvestigators(overworld, data,
                        SoundEvents.f_12490_.m_203334_(), 0.5f, 0.8f);
            } else if (cleared) {
                // Rejected if the other investigator already cleared this suspect
                boolean success = data.clearSuspect(targetUUID, effectiveRole);
                if (!success) {
                    sender.m_213846_(Component.m_237113_(
                            "§c[Board] §7This suspect has already been cleared by the other investigator."));
                    return;
                }
                KiraCommand.playToInvestigators(overworld, data,
                        SoundEvents.f_12211_.m_203334_(), 0.8f, 1.5f);
            } else {
                data.setSuspicionLevel(targetUUID, suspicionLevel);
                // Pitch drops for high suspicion: a level of 6 or more gives 0.8, and a level of 5
                // or less gives 1.2.
                KiraCommand.playToInvestigators(overworld, data,
                        SoundEvents.f_12490_.m_203334_(), 0.5f,
                        suspicionLevel > 5 ? 0.8f : 1.2f);
            }
            // The reset, successful-clear and level branches all reach this line. After a reset,
            // the sent notes are stored right after the wipe, so the reset suspect still carries
            // them.
            data.setNotes(targetUUID, notes);
            KiraSuspectSyncPacket.broadcastToEligible(overworld);
        });
        ctx.get().setPacketHandled(true);
    }
}
