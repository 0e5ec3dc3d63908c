// Stand-in for Minecraft 1.20.1: an entity in a level. No blocks and no pathing: each tick the
// position moves by the velocity the code set (living entities above the ground also fall), down
// to the flat ground at Level.GROUND_Y, where it lands.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** tickCount */
    public int f_19797_;
    /** yRotO */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;
    /** hurtMarked */
    public boolean f_19864_;
    /** noPhysics */
    public boolean f_19811_;
    /** fallDistance */
    public float f_19789_;
    /** invulnerableTime */
    public int f_19802_;

    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible, noGravity, invisible, silent, invulnerable, glowingTag, shiftKeyDown;
    private int remainingFireTicks;
    /**
     * Kept but never read: with no blocks, nothing steps up.
     */
    private float maxUpStep = 0.6f;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    public EntityType<?> getType() {
        return type;
    }

    /** defineSynchedData */
    protected void m_8097_() {}

    /** readAdditionalSaveData */
    public void m_7378_(CompoundTag tag) {}

    /** addAdditionalSaveData */
    public void m_7380_(CompoundTag tag) {}

    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() {
        return new Packet<>(this);
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level.getServer();
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        // Moves on any side; vanilla's plain entity only moves when its level is a server level.
        m_6034_(x, y, z);
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setYRot */
    public void m_146922_(float value) {
        yRot = value;
    }

    /** setXRot */
    public void m_146926_(float value) {
        xRot = value;
    }

    /** getEyeHeight */
    public float m_20192_() {
        return type.getHeight() * 0.85f;
    }

    /** getEyeY */
    public double m_20188_() {
        return y + m_20192_();
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /** getLookAngle: the unit vector of the view direction (yaw 0 faces +z, pitch down is positive) */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        double hw = type.getWidth() / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + type.getHeight(), z + hw);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20334_(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** tick */
    public void m_8119_() {
        f_19859_ = yRot;
        f_19860_ = xRot;
        // Burning only counts down here; vanilla also deals on-fire damage every 20 ticks, and a
        // fire-immune type loses 4 ticks a tick instead.
        if (remainingFireTicks > 0) remainingFireTicks--;
        move();
    }

    /**
     * Moves by the velocity; a living entity with gravity above the ground also falls (vanilla's
     * 0.08 a tick, with drag). Reaching the ground lands the entity and any fall is counted.
     */
    protected void move() {
        // Only living entities fall here, though vanilla items do too; the pull is added before
        // the move, where vanilla adds it after, and no horizontal drag applies.
        if (this instanceof LivingEntity && !noGravity && y > Level.GROUND_Y)
            deltaMovement = new Vec3(deltaMovement.f_82479_, (deltaMovement.f_82480_ - 0.08) * 0.98, deltaMovement.f_82481_);
        if (deltaMovement.f_82479_ == 0 && deltaMovement.f_82480_ == 0 && deltaMovement.f_82481_ == 0) {
            onGround = y <= Level.GROUND_Y;
            return;
        }
        double ny = y + deltaMovement.f_82480_;
        boolean landed = ny <= Level.GROUND_Y && deltaMovement.f_82480_ <= 0;
        if (deltaMovement.f_82480_ < 0) f_19789_ += (float) (landed ? y - Level.GROUND_Y : -deltaMovement.f_82480_);
        m_6034_(x + deltaMovement.f_82479_, landed ? Level.GROUND_Y : ny, z + deltaMovement.f_82481_);
        onGround = landed || y <= Level.GROUND_Y;
        if (landed) {
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
            if (f_19789_ > 0 && !level.f_46443_) m_142535_(f_19789_, 1.0f, level.damageSources().m_268989_());
            f_19789_ = 0;
        }
    }

    /** isAlive */
    public boolean m_6084_() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        // Only records the first reason; vanilla also unmounts riders and tells the level's entity
        // callback.
        if (removalReason == null) removalReason = reason;
    }

    /** discard */
    public void m_146870_() {
        remove(RemovalReason.DISCARDED);
    }

    /** kill */
    public void m_6074_() {
        remove(RemovalReason.KILLED);
    }

    /** hurt: a plain entity is not damaged */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void m_20331_(boolean value) {
        invulnerable = value;
    }

    /** getName: the custom name when set, else the type's name */
    public Component m_7755_() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    /** setCustomName */
    public void m_6593_(Component name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    /** setCustomNameVisible */
    public void m_20340_(boolean value) {
        customNameVisible = value;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean value) {
        noGravity = value;
    }

    public boolean isInvisible() {
        return invisible;
    }

    /** setInvisible */
    public void m_6842_(boolean value) {
        invisible = value;
    }

    public boolean isSilent() {
        return silent;
    }

    /** setSilent */
    public void m_20225_(boolean value) {
        silent = value;
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    /** setGlowingTag */
    public void m_146915_(boolean value) {
        glowingTag = value;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean value) {
        shiftKeyDown = value;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** setMaxUpStep */
    public void m_274367_(float value) {
        maxUpStep = value;
    }

    /** isOnFire */
    public boolean m_6060_() {
        // Ignores fire immunity, which vanilla checks so fire-immune types never count as burning.
        return remainingFireTicks > 0;
    }

    /** setSecondsOnFire */
    public void m_20254_(int seconds) {
        // Vanilla first cuts a living entity's ticks by its fire protection; here the full seconds
        // times 20 count, so 3 seconds gives 60 ticks.
        if (remainingFireTicks < seconds * 20) m_7311_(seconds * 20);
    }

    /** setRemainingFireTicks */
    public void m_7311_(int ticks) {
        remainingFireTicks = ticks;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /** ignoreExplosion */
    public boolean m_6128_() {
        return false;
    }

    /** isPushedByFluid */
    public boolean m_6129_() {
        return true;
    }

    /** doPush */
    protected void m_7324_(Entity entity) {}

    /** checkFallDamage */
    protected void m_7840_(double deltaY, boolean onGround, BlockState state, BlockPos pos) {}

    /** causeFallDamage */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** playSound: heard by everyone near the entity */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /** sendSystemMessage: only players have anyone to tell */
    public void m_213846_(Component message) {}

    /** Forge's persistent data, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public String toString() {
        // Vanilla also prints the level between the id and the position.
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", x)
                + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }
}
