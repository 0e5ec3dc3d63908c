// Stand-in for Minecraft 1.20.1: a server level's chunks; a chunk is loaded while it lies within
// the view distance of a player in that level.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** getChunkNow: the chunk if it is loaded, else null */
    public LevelChunk m_7131_(int x, int z) {
        // Each call builds a new chunk here, unlike Minecraft, which returns the loaded one.
        int view = level.getServer().m_6846_().m_11312_();
        for (ServerPlayer p : level.m_6907_())
            if (Math.abs((p.m_20183_().m_123341_() >> 4) - x) <= view && Math.abs((p.m_20183_().m_123343_() >> 4) - z) <= view)
                return new LevelChunk(level, x, z);
        return null;
    }
}
