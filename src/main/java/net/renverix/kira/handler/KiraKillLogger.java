package net.renverix.kira.handler;

import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.init.KiraModItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Called when any kill fires.
 * Writes the kill directly into the persistent note registry based on
 * the first death note with an id found on the killer (inventory,
 * off-hand, or cursor). The note holds its own UUID in NBT, and the
 * registry persists independently.
 */
public final class KiraKillLogger {

    private KiraKillLogger() {}

    /**
     * Log a kill to a note the killer is currently carrying.
     * If they are not carrying a note, does nothing.
     */
    public static void log(ServerPlayer writer, ServerLevel overworld, String name, String cause) {
        // Find note — check inventory slots, off-hand, and the cursor
        String noteId = findNoteId(writer);
        // An empty id means no usable note was found; no registry entry is created.
        if (noteId.isEmpty()) return;

        KiraNoteRegistry reg = KiraNoteRegistry.get(overworld);
        KiraNoteRegistry.NoteRecord record = reg.getOrCreate(noteId);
        record.addKill(name, cause, overworld.m_46467_());
        // Marks the registry dirty so the added kill is saved.
        reg.m_77762_();
    }

    /** Search all likely locations for a carried death note and return its stable UUID. */
    private static String findNoteId(ServerPlayer player) {
        // 1. Main inventory slots (hotbar + main), then the off-hand
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(KiraModItems.DEATH_NOTE.get())) {
                String id = KiraNoteRegistry.peekNoteId(stack);
                // Notes without an id are skipped, so a later note can still match.
                if (!id.isEmpty()) return id;
            }
        }
        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (stack.m_150930_(KiraModItems.DEATH_NOTE.get())) {
                String id = KiraNoteRegistry.peekNoteId(stack);
                if (!id.isEmpty()) return id;
            }
        }
        // 2. Cursor (carried between screens)
        ItemStack carried = player.f_36096_.m_142621_();
        if (carried.m_150930_(KiraModItems.DEATH_NOTE.get())) {
            String id = KiraNoteRegistry.peekNoteId(carried);
            if (!id.isEmpty()) return id;
        }
        return "";
    }
}
