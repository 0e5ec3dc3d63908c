// Stand-in for Minecraft 1.20.1: read access to a level, as handed to code that works on either
// side.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;

public interface LevelAccessor {
    /** isClientSide */
    boolean m_5776_();

    /** getDifficulty */
    Difficulty m_46791_();

    /** getRawBrightness */
    int m_45524_(BlockPos pos, int skyDarken);
}
