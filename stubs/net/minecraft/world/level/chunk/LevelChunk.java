// Stand-in for Minecraft 1.20.1: a loaded 16 x 16 column of a level, seen through its block
// entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final int x, z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    /** getBlockEntities: those of the level that stand in this chunk */
    public Map<BlockPos, BlockEntity> m_62954_() {
        // A fresh copy here; Minecraft returns the chunk's own live map.
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        level.blockEntities().forEach((pos, be) -> {
            if (pos.m_123341_() >> 4 == x && pos.m_123343_() >> 4 == z) inChunk.put(pos, be);
        });
        return inChunk;
    }
}
