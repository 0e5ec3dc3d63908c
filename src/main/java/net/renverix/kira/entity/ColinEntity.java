/*
 * Makes a floating companion that stays beside an owner whose UUID string is kept in synced entity
 * data, saved to NBT, and discarded when absent. On each tick it finds the owner, first among the
 * level's players and then among entities within 32 blocks. It discards itself if the UUID is
 * empty, malformed, or the owner is missing or dead. Otherwise it eases its yaw toward the owner's
 * facing, and the server alone moves it 30% of the way toward a point beside the owner. Both sides
 * then apply the same rotation, and client-side animation runs alongside.
 */
package net.renverix.kira.entity;

import java.util.UUID;

import net.renverix.kira.KiraMod;
import net.renverix.kira.init.KiraModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class ColinEntity extends Monster {

    /**
     * Owner UUID as a string, shared between server and client; the empty string means no owner,
     * which both the persistence and despawn overrides and the tick treat as the ownerless case.
     */
    public static final EntityDataAccessor<String> DATA_OwnerUUID =
            SynchedEntityData.m_135353_(ColinEntity.class, EntityDataSerializers.f_135030_);

    public final AnimationState animationState0 = new AnimationState();

    // Spawn packet constructor
    public ColinEntity(PlayMessages.SpawnEntity packet, Level world) {
        // Delegates to the main constructor with the registered type, so packet-spawned client
        // copies get the same setup as server-created ones.
        this(KiraModEntities.COLIN.get(), world);
    }

    public ColinEntity(EntityType<ColinEntity> type, Level world) {
        super(type, world);
        this.m_274367_(0.6F);
        this.f_21364_ = 0;
        this.m_21557_(true); // setNoAi
        this.m_21530_();     // persistenceRequired
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the empty-string default, so until an owner is assigned every owner check sees
        // no owner.
        this.f_19804_.m_135372_(DATA_OwnerUUID, "");
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        return new FlyingPathNavigation(this, world);
    }

    @Override
    protected void m_8099_() {
        // No goals — following the owner is handled in m_8119_().
    }

    // -------------------------------------------------------------------------
    // Rules
    // -------------------------------------------------------------------------
    @Override
    public MobType m_6336_() { return MobType.f_21640_; }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    @Override
    public boolean m_21532_() {
        // True exactly when an owner UUID is set; this must stay consistent with the early return
        // in the method below.
        return !this.f_19804_.m_135370_(DATA_OwnerUUID).isEmpty();
    }

    @Override
    public void m_6043_() {
        // With an owner set, the superclass check is skipped entirely; ownerless entities still go
        // through it, although the tick discards them anyway.
        if (!this.f_19804_.m_135370_(DATA_OwnerUUID).isEmpty()) return;
        super.m_6043_();
    }

    @Override
    public boolean m_20147_() { return true; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    public boolean m_6060_() { return false; }

    @Override
    public void m_20254_(int seconds) { }

    @Override
    public void m_7311_(int ticks) { }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.generic.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.generic.death"));
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }

    @Override
    public boolean m_6128_() { return true; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    protected void m_7324_(Entity entityIn) { }

    @Override
    protected void m_6138_() { }

    @Override
    protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) { }

    @Override
    public boolean m_6040_() { return true; }

    @Override
    public boolean m_6129_() { return false; }

    /**
     * The argument is ignored and true is always passed up, and the method below reapplies it
     * after the superclass step of each update, so the flag cannot be cleared from outside.
     */
    @Override
    public void m_20242_(boolean ignored) { super.m_20242_(true); }

    @Override
    public void m_5616_(float rotation) { }

    @Override
    public void m_5618_(float rotation) { }

    @Override
    public void m_8107_() {
        super.m_8107_();
        m_20242_(true);
    }

    // -------------------------------------------------------------------------
    // NBT
    // -------------------------------------------------------------------------
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Writes the value even when empty; loading only overwrites the default when the key
        // exists, so a tag without it leaves the entity ownerless.
        compound.m_128359_("DataOwnerUUID", this.f_19804_.m_135370_(DATA_OwnerUUID));
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("DataOwnerUUID"))
            this.f_19804_.m_135381_(DATA_OwnerUUID, compound.m_128461_("DataOwnerUUID"));
    }

    // -------------------------------------------------------------------------
    // Follow Logic — runs on both client and server every tick.
    // Only the server moves the entity; both sides update rotation.
    // Without a living owner the entity discards itself.
    // -------------------------------------------------------------------------
    private int clientLifeTicks = 0;
    /**
     * Counts ticks seen on the client only; the server never increments it, so the 40-tick grace
     * below applies only client-side.
     */
    public int getClientLifeTicks() { return clientLifeTicks; }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // -- Animation + life counter — client only --
        if (m_9236_().f_46443_) {
            clientLifeTicks++;
            animationState0.m_246184_(true, this.f_19797_);
        }

        // -- Resolve owner UUID — may arrive late on remote clients; keep polling --
        String uuidStr = f_19804_.m_135370_(DATA_OwnerUUID);
        // The server holds the authoritative value, so an empty owner there is final; a client may
        // simply not have received the synced value yet.
        if (uuidStr == null || uuidStr.isEmpty()) {
            if (m_9236_().f_46443_) {
                // Client: wait up to 40 ticks (2s) for sync, then discard
                if (clientLifeTicks > 40) {
                    KiraMod.LOGGER.warn("[Colin] No owner UUID after 40 ticks, discarding.");
                    m_146870_();
                }
            } else {
                // Server: no owner at all, discard immediately
                KiraMod.LOGGER.warn("[Colin] No owner UUID on server, discarding.");
                m_146870_();
            }
            return;
        }

        UUID ownerUUID;
        try {
            // UUID.fromString throws IllegalArgumentException on a badly formed string; catching
            // it lets the entity discard itself instead of failing every tick.
            ownerUUID = UUID.fromString(uuidStr);
        } catch (Exception e) {
            KiraMod.LOGGER.error("[Colin] Malformed owner UUID '{}', discarding.", uuidStr);
            m_146870_();
            return;
        }

        // Look for the owner among the level's players first
        Entity owner = null;
        // Players are searched first across the whole level; only if none matches is a 32-block
        // box around this entity scanned, so a non-player owner must stay within that range.
        for (Player p : m_9236_().m_6907_()) {
            if (p.m_20148_().equals(ownerUUID)) { owner = p; break; }
        }
        // Fallback: scan entities within 32 blocks
        if (owner == null) {
            for (Entity e : m_9236_().m_45933_(this, this.m_20191_().m_82400_(32.0))) {
                if (e.m_20148_().equals(ownerUUID)) { owner = e; break; }
            }
        }

        // Discarding here, before any movement, means the follow math below can assume a live
        // owner.
        if (owner == null || !owner.m_6084_()) {
            KiraMod.LOGGER.info("[Colin] Owner gone, discarding.");
            m_146870_();
            return;
        }

        // -- Lerp yaw toward owner's facing every tick --
        float targetYaw = owner.m_146908_();
        float currentYaw = this.m_146908_();
        // The loops wrap the difference into the range -180 to 180 so the turn takes the short
        // way; e.g. target 170, current -170 gives 340, wrapped to -20, and 5% of that moves the
        // yaw to -171.
        float diff = targetYaw - currentYaw;
        while (diff >  180.0f) diff -= 360.0f;
        while (diff < -180.0f) diff += 360.0f;
        // Only 5% of the gap is closed per tick, so turning lags behind the owner and follows it
        // smoothly.
        float smoothYaw = currentYaw + diff * 0.05f;

        // -- Smooth position: lerp toward the slot beside the owner --
        float smoothYawRad = (float) Math.toRadians(smoothYaw);
        // The offset is built from the smoothed yaw, not the owner's, so the follow point swings
        // with the companion's lagging heading; at yaw 0 it gives offsetX 1.0 and offsetZ -1.2,
        // about 1.56 blocks from the owner.
        double offsetX = Math.sin(smoothYawRad) * 1.2 + Math.cos(smoothYawRad) * 1.0;
        double offsetZ = -Math.cos(smoothYawRad) * 1.2 + Math.sin(smoothYawRad) * 1.0;

        // Only the server writes the position
        if (!m_9236_().f_46443_) {
            double tx = owner.m_20185_() + offsetX;
            double ty = owner.m_20186_() + 0.5;
            double tz = owner.m_20189_() + offsetZ;
            // Each tick covers 30% of the remaining distance, so a 10-block gap shrinks to 7, then
            // 4.9, trailing rather than snapping; the target is raised 0.5 above the owner's Y.
            this.m_6034_(
                this.m_20185_() + (tx - this.m_20185_()) * 0.3,
                this.m_20186_() + (ty - this.m_20186_()) * 0.3,
                this.m_20189_() + (tz - this.m_20189_()) * 0.3
            );
        }

        // -- Apply rotation --
        this.m_146922_(smoothYaw);
        // All the companion rotation fields receive the same smoothed yaw, and both pitch fields
        // the owner's pitch, so no stale value differs from the applied rotation on either side.
        this.f_19859_  = smoothYaw;
        this.m_146926_(owner.m_146909_());
        this.f_19860_  = owner.m_146909_();
        this.f_20883_  = smoothYaw;
        this.f_20884_  = smoothYaw;
        this.f_20885_  = smoothYaw;
        this.f_20886_  = smoothYaw;
    }

    public static void init() {
        // Natural spawning is allowed only outside Peaceful and only when both the monster and the
        // generic mob spawn checks pass; any such spawn still has no owner and is discarded on its
        // first tick.
        SpawnPlacements.m_21754_(KiraModEntities.COLIN.get(),
            SpawnPlacements.Type.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            (entityType, world, reason, pos,
                    random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random)
                            && Mob.m_217057_(entityType, world, reason, pos, random)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.3);
        builder = builder.m_22268_(Attributes.f_22276_, 10);
        builder = builder.m_22268_(Attributes.f_22284_, 0);
        builder = builder.m_22268_(Attributes.f_22281_, 3);
        builder = builder.m_22268_(Attributes.f_22277_, 16);
        builder = builder.m_22268_(Attributes.f_22280_, 0.3);
        return builder;
    }
}
