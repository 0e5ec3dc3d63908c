/*
 * Flying mob bound to an owner whose UUID string lives in a synced data slot. Each tick, m_8119_
 * parses that string and finds the owner, first among players and then among entities within 32
 * blocks. It discards itself when the string is empty, malformed or points at no living entity;
 * otherwise it glides toward a point behind and beside the owner and turns toward the owner's yaw.
 * Position changes only on the server, while rotation, a local tick counter and the idle animation
 * run on the client as well. The same slot is saved under "DataOwnerUUID" and gates m_21532_ and
 * m_6043_.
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

/**
 * Same structure as RenverixEntity, differing only in its registered type and log prefix; changes to
 * one usually belong in both.
 */
public class RemEntity extends Monster {
    /**
     * Registered against RemEntity, so its data slot is independent of RenverixEntity's accessor.
     */
    public static final EntityDataAccessor<String> DATA_OwnerUUID =
            SynchedEntityData.m_135353_(RemEntity.class, EntityDataSerializers.f_135030_);

    // Animation state — advanced on the client each tick
    public final AnimationState animationState0 = new AnimationState();

    /**
     * Spawn-packet constructor: the packet's contents are ignored and the registered REM type is
     * used, so on the client the owner only appears once the synced slot arrives, which the
     * 40-tick grace period in m_8119_ waits for.
     */
    public RemEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(KiraModEntities.REM.get(), world);
    }

    public RemEntity(EntityType<RemEntity> type, Level world) {
        super(type, world);
        m_274367_(0.6F);
        f_21364_ = 0;
        m_21557_(true);
        m_21530_();
        // Replaces the default move control. It pairs with the FlyingPathNavigation returned by
        // m_6037_.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The empty string is the "no owner" value that m_21532_, m_6043_ and the discard check in
        // m_8119_ all test for. The slot must be defined here before any of them reads it.
        this.f_19804_.m_135372_(DATA_OwnerUUID, "");
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        return new FlyingPathNavigation(this, world);
    }

    @Override
    protected void m_8099_() {
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_21532_() {
        // True as soon as any owner string is set, even one that UUID.fromString would reject.
        return !this.f_19804_.m_135370_(DATA_OwnerUUID).isEmpty();
    }

    @Override
    public void m_6043_() {
        // For an owned entity the superclass call is skipped entirely. An unowned one falls
        // through, though the next server tick discards it.
        if (!this.f_19804_.m_135370_(DATA_OwnerUUID).isEmpty()) {
            return;
        }
        super.m_6043_();
    }

    @Override
    public boolean m_20147_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource damagesource, float amount) {
        return false;
    }

    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    public void m_20254_(int seconds) {
    }

    @Override
    public void m_7311_(int ticks) {
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entityIn) {
    }

    @Override
    protected void m_6138_() {
    }

    @Override
    protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    @Override
    public boolean m_6129_() {
        return false;
    }

    @Override
    public void m_20242_(boolean noGravity) {
        // The argument is ignored and true is always passed on, so no caller, the superclass
        // included, can turn gravity back on.
        super.m_20242_(true);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Re-applied after super.m_8107_ on every call, so the flag is true again by the end of
        // the call.
        this.m_20242_(true);
    }

    @Override
    public void m_5616_(float rotation) {
    }

    @Override
    public void m_5618_(float rotation) {
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Written even when empty. Loading that empty value leaves the entity unowned, and its
        // first server tick discards it.
        compound.m_128359_("DataOwnerUUID", this.f_19804_.m_135370_(DATA_OwnerUUID));
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Only overwritten when the key exists; otherwise the "" default from m_8097_ stays.
        if (compound.m_128441_("DataOwnerUUID")) {
            this.f_19804_.m_135381_(DATA_OwnerUUID, compound.m_128461_("DataOwnerUUID"));
        }
    }

    /**
     * Counted only in the client branch of m_8119_ and never saved, so it starts at 0 for every
     * new instance and stays 0 on the server.
     */
    private int clientLifeTicks = 0;

    /** Returns the locally ticked lifetime for sync-safe animation start time. */
    public int getClientLifeTicks() {
        return clientLifeTicks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            clientLifeTicks++;
            // Advance the idle animation (looping)
            animationState0.m_246184_(true, this.f_19797_);
        }
        String uuidStr = this.f_19804_.m_135370_(DATA_OwnerUUID);
        // On the client, an empty slot may just mean the owner has not synced yet. Because the
        // counter is bumped before this check, the discard falls on the tick it reaches 41. The
        // server has no such grace and discards at once.
        if (uuidStr == null || uuidStr.isEmpty()) {
            if (this.m_9236_().f_46443_) {
                // Give the server 40 client-ticks (2 s) to sync the UUID before we give up.
                if (clientLifeTicks > 40) {
                    KiraMod.LOGGER.warn("[Rem] No owner UUID after 40 client ticks, discarding.");
                    this.m_146870_();
                }
            } else {
                KiraMod.LOGGER.warn("[Rem] No owner UUID on server tick, discarding.");
                this.m_146870_();
            }
            return;
        }
        UUID ownerUUID;
        // Any string UUID.fromString rejects throws here, and the entity is discarded on whichever
        // side sees it.
        try { ownerUUID = UUID.fromString(uuidStr); } catch (Exception e) {
            KiraMod.LOGGER.error("[Rem] Malformed owner UUID '{}', discarding.", uuidStr);
            this.m_146870_(); return;
        }
        // Try player list first, then broader entity search
        Entity owner = null;
        // The player list is scanned first. Only when no player matches does the code fall back to
        // the wider search below.
        for (Player p : this.m_9236_().m_6907_()) {
            if (p.m_20148_().equals(ownerUUID)) { owner = p; break; }
        }
        // The fallback box is this entity's bounding box grown by 32 in every direction, which
        // excludes this entity itself. This lets non-player owners be found when they are close.
        if (owner == null) {
            // Broader search among entities within 32 blocks
            for (Entity e : this.m_9236_().m_45933_(this, this.m_20191_().m_82400_(32.0))) {
                if (e.m_20148_().equals(ownerUUID)) { owner = e; break; }
            }
        }
        // The same test runs on the client, so an owner that the client cannot find, or that is
        // not alive, also removes the client copy.
        if (owner == null || !owner.m_6084_()) {
            KiraMod.LOGGER.info("[Rem] Owner not found or dead, discarding.");
            this.m_146870_();
            return;
        }
        // Smooth follow: lerp toward target and rotate to face same direction as owner.
        float targetYaw = owner.m_146908_();
        float currentYaw = this.m_146908_();

        // Smooth rotation (lerp toward target yaw)
        float diff = targetYaw - currentYaw;
        while (diff > 180)  diff -= 360;
        while (diff < -180) diff += 360;
        float lerpSpeed = 0.05f; // 1/20th of the remaining angle per tick
        // The gap is first wrapped into the range -180 to 180. With target 170 and current -170,
        // the raw 340 becomes -20, so smoothYaw is -171 and the turn takes the short way across
        // ±180. Each tick closes 5% of what remains: 20 becomes 19, then 18.05.
        float smoothYaw = currentYaw + diff * lerpSpeed;

        // Position: 1.2 blocks behind, 1 block to the side (left), 0.5 blocks up
        float yawRad = (float) Math.toRadians(smoothYaw);
        // Worked example at smoothYaw 0: sin is 0 and cos is 1, so offsetX is 1.0 and offsetZ is
        // -1.2. That is 1.2 along the backward vector (0,0,-1) plus 1 along the left vector
        // (1,0,0). The angle used is this entity's own smoothed yaw, not the owner's, so the
        // target point swings round as it turns.
        double behindDistance = 1.2;
        double sideOffset = 1.0;
        double heightOffset = 0.5;
        
        // Standard Minecraft: forward vector is (-sin, 0, cos)
        // Backward vector is (sin, 0, -cos)
        // Left vector is (cos, 0, sin)
        double offsetX = (Math.sin(yawRad) * behindDistance) + (Math.cos(yawRad) * sideOffset);
        double offsetZ = (-Math.cos(yawRad) * behindDistance) + (Math.sin(yawRad) * sideOffset);

        // Only the server moves the entity. Each tick covers 30% of the remaining gap, so 10
        // blocks becomes 7 and then 4.9, closing in without overshoot. Height follows the owner's
        // Y plus 0.5, with no rotation involved.
        if (!this.m_9236_().f_46443_) {
            double targetX = owner.m_20185_() + offsetX;
            double targetY = owner.m_20186_() + heightOffset;
            double targetZ = owner.m_20189_() + offsetZ;
            
            // Smooth movement using simple lerp
            double lerpPos = 0.3;
            double smoothX = this.m_20185_() + (targetX - this.m_20185_()) * lerpPos;
            double smoothY = this.m_20186_() + (targetY - this.m_20186_()) * lerpPos;
            double smoothZ = this.m_20189_() + (targetZ - this.m_20189_()) * lerpPos;
            this.m_6034_(smoothX, smoothY, smoothZ);
        }

        // Rotation is set on both sides every tick, unlike position. The yaw fields all receive
        // smoothYaw, while pitch is copied from the owner with no smoothing.
        this.m_146922_(smoothYaw);
        this.f_19859_ = smoothYaw;
        this.m_146926_(owner.m_146909_());
        this.f_19860_ = owner.m_146909_();
        this.f_20883_ = smoothYaw;
        this.f_20884_ = smoothYaw;
        this.f_20885_ = smoothYaw;
        this.f_20886_ = smoothYaw;
    }

    /**
     * Registers natural-spawn rules for the REM type, so that type must already be registered. A
     * spawn needs a difficulty other than peaceful and must pass both the Monster and the Mob
     * checks.
     */
    public static void init() {
        SpawnPlacements.m_21754_(KiraModEntities.REM.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, world, reason, pos, random) ->
                        (world.m_46791_() != Difficulty.PEACEFUL)
                                && Monster.m_219009_(world, pos, random) &&
                                Mob.m_217057_(entityType, world, reason, pos, random));
    }

    /**
     * Attribute values shared verbatim with RenverixEntity.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // Each m_22268_ call returns the builder, and the result is reassigned so the six values
        // build on Mob's base set.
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
