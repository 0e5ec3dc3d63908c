// Stand-in for Minecraft 1.20.1: where a ray met a block (a click on a block), or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final boolean miss;
    private final BlockPos blockPos;

    private BlockHitResult(boolean miss, Vec3 location, BlockPos blockPos) {
        super(location);
        this.miss = miss;
        this.blockPos = blockPos;
    }

    public static BlockHitResult miss(Vec3 location, BlockPos pos) {
        return new BlockHitResult(true, location, pos);
    }

    public static BlockHitResult hit(Vec3 location, BlockPos pos) {
        return new BlockHitResult(false, location, pos);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
