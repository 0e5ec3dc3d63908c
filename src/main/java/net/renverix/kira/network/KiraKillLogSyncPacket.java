/*
 * Sends a player the kill log of the first Death Note found on them so the client can show it.
 * sendTo looks for a note id in the main inventory and then the offhand, and loads that note's
 * record from the overworld note registry. It sends the record's log, or an empty list when no id
 * or no record is found. The client decodes the entries and stores them in the kill-log cache.
 */
package net.renverix.kira.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.client.KiraKillLogClientCache;
import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.init.KiraModItems;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * KiraKillLogSyncPacket
 *
 * Server → Client packet that syncs the kill log for the first Death Note
 * found on the target player.
 *
 * The client stores the snapshot in KiraKillLogClientCache.
 */
public class KiraKillLogSyncPacket {

    /**
     * The list is stored as given in both directions, whether sending a registry log or holding
     * decoded entries.
     */
    private final List<KiraNoteRegistry.KillLogEntry> entries;

    // ── Constructor ───────────────────────────────────────────────────────────

    public KiraKillLogSyncPacket(List<KiraNoteRegistry.KillLogEntry> entries) {
        this.entries = entries;
    }

    // ── Send helper (call from server events) ─────────────────────────────────

    /**
     * Finds the first note in the player's main inventory, then offhand, and
     * sends its kill log. Sends an empty log if no note is found.
     */
    public static void sendTo(ServerPlayer player, LevelAccessor world) {
        if (world.m_5776_()) return;

        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        // Find the note id from the player's inventory
        String noteId = "";
        // A Death Note stack with an empty id does not end the search. For example, if the first
        // note has no id and the second has id "n2", then "n2" is used.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_150930_(KiraModItems.DEATH_NOTE.get())) continue;
            noteId = KiraNoteRegistry.peekNoteId(stack);
            if (!noteId.isEmpty()) break;
        }
        if (noteId.isEmpty()) {
            // The offhand is searched only when the main inventory yielded no id.
            for (ItemStack stack : player.m_150109_().f_35976_) {
                if (stack.m_150930_(KiraModItems.DEATH_NOTE.get())) {
                    noteId = KiraNoteRegistry.peekNoteId(stack);
                    if (!noteId.isEmpty()) break;
                }
            }
        }

        // The default is an empty list, so the client cache is still overwritten when nothing is
        // found.
        List<KiraNoteRegistry.KillLogEntry> log = Collections.emptyList();
        if (!noteId.isEmpty()) {
            KiraNoteRegistry reg = KiraNoteRegistry.get(overworld);
            KiraNoteRegistry.NoteRecord record = reg.get(noteId);
            // An id with no registry record also yields the empty log.
            if (record != null) log = record.getKillLog();
        }

        KiraMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> player),
                new KiraKillLogSyncPacket(log));
    }

    // ── Encode / decode ───────────────────────────────────────────────────────

    public void encode(FriendlyByteBuf buf) {
        // The count is written as a variable-length int. Each name is capped at 64 characters and
        // each cause at 32, and a longer string makes the write throw.
        buf.m_130130_(entries.size());
        for (KiraNoteRegistry.KillLogEntry e : entries) {
            buf.m_130072_(e.name,  64);
            buf.m_130072_(e.cause, 32);
            buf.writeLong(e.gameTick);
        }
    }

    public static KiraKillLogSyncPacket decode(FriendlyByteBuf buf) {
        // decode uses the same limits and field order as encode, and presizes the list from the
        // count.
        int size = buf.m_130242_();
        List<KiraNoteRegistry.KillLogEntry> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String name     = buf.m_130136_(64);
            String cause    = buf.m_130136_(32);
            long   gameTick = buf.readLong();
            list.add(new KiraNoteRegistry.KillLogEntry(name, cause, gameTick));
        }
        return new KiraKillLogSyncPacket(list);
    }

    // ── Client handler ────────────────────────────────────────────────────────

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                KiraKillLogClientCache.set(entries));
        ctx.get().setPacketHandled(true);
    }
}
