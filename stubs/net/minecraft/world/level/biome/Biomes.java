// Stand-in for Minecraft 1.20.1: the stand-in world's biomes: bands 256 blocks wide along x,
// so walking east or west changes the biome.
package net.minecraft.world.level.biome;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    private static final String[] BANDS = {"plains", "forest", "desert", "taiga", "swamp", "savanna"};
    private static final ResourceKey<net.minecraft.core.Registry<Biome>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/biome"));
    private static final Biome BIOME = new Biome();

    /** The overworld biome at a position. */
    public static BiomeHolder at(BlockPos pos) {
        int band = Math.floorMod(Math.floorDiv(pos.m_123341_(), 256), BANDS.length);
        return new BiomeHolder(ResourceKey.m_135785_(REGISTRY, new ResourceLocation(BANDS[band])));
    }

    /** The one biome of another dimension. */
    public static BiomeHolder of(String id) {
        return new BiomeHolder(ResourceKey.m_135785_(REGISTRY, new ResourceLocation(id)));
    }

    public record BiomeHolder(ResourceKey<Biome> key) implements net.minecraft.core.Holder<Biome> {
        @Override
        public Biome m_203334_() {
            // All keys share one Biome object here; in Minecraft each key has its own.
            return BIOME;
        }

        /** unwrapKey */
        public Optional<ResourceKey<Biome>> m_203543_() {
            return Optional.of(key);
        }
    }
}
