// Stand-in for Minecraft 1.20.1: data kept with the world, written when marked dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Writes the data to its file as {"data": ...} and clears the dirty mark. */
    public void save(File file) throws IOException {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        // Failure throws and stays dirty; Minecraft logs and clears.
        NbtIo.writeCompressed(root, file);
        dirty = false;
    }
}
