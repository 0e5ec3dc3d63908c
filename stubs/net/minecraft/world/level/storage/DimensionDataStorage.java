// Stand-in for Minecraft 1.20.1: a level's saved data, by name, read from and written to
// <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File folder) {
        this.folder = folder;
    }

    /** computeIfAbsent: the cached data, else the file's, else a new one */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = new File(folder, name + ".dat");
            if (file.exists()) {
                try {
                    data = load.apply(NbtIo.readCompressed(file).m_128469_("data"));
                } catch (IOException e) {
                    // An unreadable file throws here, unlike Minecraft, which logs the error and
                    // creates new data instead.
                    throw new UncheckedIOException("Error loading saved data: " + name, e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public Map<String, SavedData> loaded() {
        return cache;
    }

    /** Writes every dirty data set. */
    public void save() {
        folder.mkdirs();
        cache.forEach((name, data) -> {
            try {
                data.save(new File(folder, name + ".dat"));
            } catch (IOException e) {
                // A failed write throws here, unlike Minecraft, which logs it and carries on.
                throw new UncheckedIOException("Could not save data " + name, e);
            }
        });
    }
}
