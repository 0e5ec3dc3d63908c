/*
 * Holds two server-wide settings in the world save under KEY: whether name announcing is on, and
 * the maximum note count. get returns the shared instance from the overworld's data storage.
 */
package net.renverix.kira.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** World-level Kira server configuration, persisted in world saves. */
public class KiraServerConfig extends SavedData {

    private static final String KEY = "kira_server_config";

    /** Enable/disable the name-announce feature (global server toggle). */
    public boolean nameAnnouncer = false;
    /** Maximum note count. */
    public int maxNoteCount = 3;

    public static KiraServerConfig get(ServerLevel overworld) {
        return overworld.m_8895_()
                .m_164861_(KiraServerConfig::load, KiraServerConfig::new, KEY);
    }

    private static KiraServerConfig load(CompoundTag tag) {
        KiraServerConfig cfg = new KiraServerConfig();
        cfg.nameAnnouncer = tag.m_128471_("nameAnnouncer");
        // A missing key falls back to 3, matching the field default; nameAnnouncer gets no
        // presence check.
        cfg.maxNoteCount = tag.m_128441_("maxNoteCount") ? tag.m_128451_("maxNoteCount") : 3;
        return cfg;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("nameAnnouncer", nameAnnouncer);
        tag.m_128405_("maxNoteCount", maxNoteCount);
        return tag;
    }
}
