// Stand-in for Minecraft 1.20.1: a dimension's world: flat ground at GROUND_Y (open sky above,
// full light; dark below), the blocks the console placed (a chest, trapped chest or barrel with
// its block entity), its entities and its clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    /** The height of the flat ground everywhere. */
    public static final double GROUND_Y = 64;

    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final ResourceKey<Level> END = dimension("the_end");

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final WorldBorder worldBorder = new WorldBorder();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess.m_175515_(net.minecraft.core.registries.Registries.f_268580_));
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.m_135785_(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation(id));
    }

    /** Every entity in the level, players included. */
    public abstract List<Entity> entities();

    /** players */
    public abstract List<? extends Player> m_6907_();

    public abstract MinecraftServer getServer();

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    /**
     * Always normal, where Minecraft reads the level's difficulty.
     */
    @Override
    public Difficulty m_46791_() {
        return Difficulty.NORMAL;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    public void setTimes(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    /** getWorldBorder */
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /** getRawBrightness: 15 on and above the ground, 0 below it */
    @Override
    public int m_45524_(BlockPos pos, int skyDarken) {
        return pos.m_123342_() >= GROUND_Y ? Math.max(0, 15 - skyDarken) : 0;
    }

    /** getBiome */
    public Biomes.BiomeHolder m_204166_(BlockPos pos) {
        return dimension.equals(f_46428_) ? Biomes.at(pos) : Biomes.of(dimension.equals(NETHER) ? "nether_wastes" : "the_end");
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.m_123342_() < GROUND_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.getBlock() == Blocks.AIR) blocks.remove(pos);
        else blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock() == Blocks.CHEST || state.getBlock() == Blocks.TRAPPED_CHEST || state.getBlock() == Blocks.BARREL)
            blockEntities.put(pos, new ChestBlockEntity(pos));
    }

    /** getBlockEntity: the block entity at that position, or null */
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /** clip: walks the blocks along the segment, block by block; the first that is not air is hit */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] dir = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        int[] cell = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(start[i]);
            delta[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dir[i]);
            next[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : (dir[i] > 0 ? cell[i] + 1 - start[i] : start[i] - cell[i]) * delta[i];
        }
        // t is how far along the segment (0 to 1) the ray enters the current block
        for (double t = 0; t <= 1; ) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // Any block that is not air counts as a full cube, unlike Minecraft, which uses the
            // block's shape.
            if (getBlockState(pos).getBlock() != Blocks.AIR)
                return BlockHitResult.hit(new Vec3(start[0] + dir[0] * t, start[1] + dir[1] * t, start[2] + dir[2] * t), pos);
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[axis];
            next[axis] += delta[axis];
            cell[axis] += dir[axis] > 0 ? 1 : -1;
        }
        return BlockHitResult.miss(to, BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** getEntitiesOfClass with a filter */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities())
            if (type.isInstance(e) && !e.isRemoved() && e.m_20191_().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    /** getEntities(except, box) */
    public List<Entity> m_45933_(Entity except, AABB box) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities())
            if (e != except && !e.isRemoved() && e.m_20191_().intersects(box)) out.add(e);
        return out;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities()) if (e.m_20148_().equals(uuid)) return e;
        return null;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities()) if (e.m_19879_() == id) return e;
        return null;
    }

    /** addFreshEntity */
    public abstract boolean m_7967_(Entity entity);

    /** playSound at a block, heard by everyone but the player given */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound at a position, heard by everyone but the player given */
    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    /** playLocalSound: a sound only this client hears (nothing on the server) */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    /** explode: hurts the living entities within twice the radius, more the closer they are */
    public void m_254877_(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z,
                          float radius, boolean fire, ExplosionInteraction interaction) {
        if (f_46443_) return;
        onExplosion(x, y, z, radius);
        double reach = radius * 2.0;
        for (Entity e : m_45933_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double dist = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (dist > 1.0 || e.m_6128_() || !(e instanceof LivingEntity le)) continue;
            double impact = 1.0 - dist;
            // Unlike Minecraft, blocks give no cover, nothing is knocked back and the damage is
            // not rounded down. At radius 4 and six blocks away, this gives 9.75 here and 9 in
            // Minecraft.
            le.m_6469_(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    /** Plays a disc's track from a jukebox. */
    public void playRecord(BlockPos pos, SoundEvent sound) {
        m_5594_(null, pos, sound, SoundSource.RECORDS, 4.0f, 1.0f);
    }

    /** Host hook: an explosion happened. */
    protected void onExplosion(double x, double y, double z, float radius) {}

    /** Host hook: a living entity was hurt. */
    public void onEntityHurt(LivingEntity entity, DamageSource source, float amount) {}

    /** Host hook: a living entity died. */
    public void onEntityDied(LivingEntity entity, DamageSource source) {}

    /** Host hook: a player picked up items. */
    public void onItemPickedUp(Player player, net.minecraft.world.item.ItemStack picked) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
