/*
 * A flying monster that stays alive only while it is bound to an owning player. The owner's UUID
 * is kept as a synced string, written and read under the tag "DataOwnerUUID", and checked on every
 * call of m_8119_. If that string is empty or malformed, or names no living player in the entity's
 * level, the entity discards itself; the exact timing differs between client and server, as the
 * branches in m_8119_ show. Otherwise it eases toward a point beside and behind the owner, turns
 * by a smoothed version of the owner's yaw and copies the owner's pitch. Many damage sources are
 * refused, and a block of overrides returns fixed values or does nothing.
 */
package net.renverix.kira.entity;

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
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.AreaEffectCloud;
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
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class RyukEntity extends Monster {

    /**
     * Synced text form of the owner's UUID, where an empty string means no owner; m_21532_,
     * m_6043_ and m_8119_ all branch on whether it is empty.
     */
    public static final EntityDataAccessor<String> DATA_OwnerUUID =
            SynchedEntityData.m_135353_(RyukEntity.class, EntityDataSerializers.f_135030_);

    public final AnimationState animationState0 = new AnimationState();

    /**
     * Counts m_8119_ calls made on the client only and is never saved. Once it passes 40 with the
     * owner string still empty, the client discards the entity itself.
     */
    private int clientLifeTicks = 0;

    /**
     * Used for the Forge spawn message; it ignores the packet contents and builds the entity with
     * the registered RYUK type.
     */
    public RyukEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(KiraModEntities.RYUK.get(), world);
    }

    public RyukEntity(EntityType<RyukEntity> type, Level world) {
        super(type, world);
        m_274367_(0.6f);
        this.f_21364_ = 0;
        m_21557_(true);
        m_21530_();
        // Replaces the move control with a FlyingMoveControl, which matches the
        // FlyingPathNavigation returned by m_6037_.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the owner slot with an empty default, so a newly built entity counts as
        // ownerless until the string is set.
        this.f_19804_.m_135372_(DATA_OwnerUUID, "");
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        return new FlyingPathNavigation(this, world);
    }

    @Override
    protected void m_8099_() {}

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
        // True exactly when an owner string is present, whether or not it parses as a UUID.
        return !f_19804_.m_135370_(DATA_OwnerUUID).isEmpty();
    }

    @Override
    public void m_6043_() {
        // While any owner string is set, the superclass step is skipped entirely.
        if (!f_19804_.m_135370_(DATA_OwnerUUID).isEmpty()) return;
        super.m_6043_();
    }

    @Override
    public SoundEvent m_7975_(DamageSource damageSource) {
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
    public boolean m_6469_(DamageSource damageSource, float amount) {
        // Returns false without calling super for each of the thirteen DamageTypes below. It does
        // the same when m_7640_ is an arrow, a player, a thrown potion or an effect cloud; only
        // other sources reach the superclass with the full amount.
        if (damageSource.m_276093_(DamageTypes.f_268631_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268612_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268671_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268585_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268722_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268450_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268565_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268448_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268714_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268526_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268482_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268493_)) return false;
        if (damageSource.m_276093_(DamageTypes.f_268641_)) return false;
        if (damageSource.m_7640_() instanceof AbstractArrow) return false;
        if (damageSource.m_7640_() instanceof Player) return false;
        if (damageSource.m_7640_() instanceof ThrownPotion) return false;
        if (damageSource.m_7640_() instanceof AreaEffectCloud) return false;
        return super.m_6469_(damageSource, amount);
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // The owner string is written even when empty, so a saved ownerless entity reloads
        // ownerless and is discarded on its first server call of m_8119_.
        compound.m_128359_("DataOwnerUUID", f_19804_.m_135370_(DATA_OwnerUUID));
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // The tag is optional; without it the empty default set in m_8097_ remains.
        if (compound.m_128441_("DataOwnerUUID"))
            f_19804_.m_135381_(DATA_OwnerUUID, compound.m_128461_("DataOwnerUUID"));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // On the client only, this advances the grace counter and keeps animationState0 running,
        // passing a true condition and f_19797_.
        if (m_9236_().f_46443_) {
            clientLifeTicks++;
            animationState0.m_246184_(true, this.f_19797_);
        }

        String uuidStr = f_19804_.m_135370_(DATA_OwnerUUID);

        // Ownerless handling: the server discards at once, while the client waits until
        // clientLifeTicks exceeds 40. In both cases the follow logic is skipped.
        if (uuidStr == null || uuidStr.isEmpty()) {
            if (m_9236_().f_46443_) {
                if (clientLifeTicks > 40) {
                    KiraMod.LOGGER.warn("[Ryuk] No owner UUID after 40 client ticks, discarding.");
                    m_146870_();
                }
            } else {
                KiraMod.LOGGER.warn("[Ryuk] No owner UUID on server tick, discarding.");
                m_146870_();
            }
            return;
        }

        java.util.UUID ownerUUID;
        try {
            // Any parse failure discards on both sides; for example "abc" is rejected by
            // UUID.fromString.
            ownerUUID = java.util.UUID.fromString(uuidStr);
        } catch (Exception e) {
            KiraMod.LOGGER.error("[Ryuk] Malformed owner UUID '{}', discarding.", uuidStr);
            m_146870_();
            return;
        }

        net.minecraft.world.entity.Entity owner = null;
        // Linear scan of this level's player list by UUID. An owner who is in a different level is
        // not found and is treated like a missing owner.
        for (var p : m_9236_().m_6907_()) {
            if (p.m_20148_().equals(ownerUUID)) {
                owner = p;
                break;
            }
        }

        // Only the server discards for an absent or dead owner. The client simply returns, without
        // moving or turning the entity.
        if (owner == null || !owner.m_6084_()) {
            if (!m_9236_().f_46443_) {
                KiraMod.LOGGER.info("[Ryuk] Owner not found or dead, discarding.");
                m_146870_();
            }
            return;
        }

        // Follow the owner from behind and to the side, easing yaw toward theirs
        {
            float targetYaw = owner.m_146908_();
            float currentYaw = this.m_146908_();
            // The difference is wrapped into [-180, 180] so the turn goes the short way, and each
            // call closes 5% of it. Example: current 170 and target -170 give diff -340, which
            // wraps to 20, so smoothYaw is 171.
            float diff = targetYaw - currentYaw;
            while (diff >  180f) diff -= 360f;
            while (diff < -180f) diff += 360f;
            float smoothYaw = currentYaw + diff * 0.05f;
            float smoothYawRad = (float) Math.toRadians(smoothYaw);

            double behindDistance = 1.2;
            double sideOffset = 1.0;
            double heightOffset = 0.5;

            // For smoothYaw 0, sin is 0 and cos is 1, giving offsetX 1.0 and offsetZ -1.2. The
            // target is therefore 1 block along +X and 1.2 along -Z from the owner, and 0.5 above
            // the owner's Y.
            double offsetX = Math.sin(smoothYawRad) * behindDistance
                    + Math.cos(smoothYawRad) * sideOffset;
            double offsetZ = -Math.cos(smoothYawRad) * behindDistance
                    + Math.sin(smoothYawRad) * sideOffset;

            // Position is set only on the server, moving 30% of the remaining gap per call; a
            // 2-block gap becomes 1.4, then 0.98.
            if (!m_9236_().f_46443_) {
                double targetX = owner.m_20185_() + offsetX;
                double targetY = owner.m_20186_() + heightOffset;
                double targetZ = owner.m_20189_() + offsetZ;

                this.m_6034_(
                        this.m_20185_() + (targetX - this.m_20185_()) * 0.3,
                        this.m_20186_() + (targetY - this.m_20186_()) * 0.3,
                        this.m_20189_() + (targetZ - this.m_20189_()) * 0.3
                );
            }

            // Both current and previous yaw fields, plus f_20883_ through f_20886_, all receive
            // smoothYaw on both sides. Pitch and its previous value copy the owner's pitch
            // directly.
            this.m_146922_(smoothYaw);
            this.f_19859_ = smoothYaw;
            this.m_146926_(owner.m_146909_());
            this.f_19860_ = owner.m_146909_();
            this.f_20883_ = smoothYaw;
            this.f_20884_ = smoothYaw;
            this.f_20885_ = smoothYaw;
            this.f_20886_ = smoothYaw;
        }
    }

    /**
     * Each of these overrides either ignores its argument and does nothing, or returns a constant
     * in place of the superclass result.
     */
    @Override public void m_5616_(float value) {}
    @Override public void m_5618_(float value) {}
    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity entity) {}
    @Override protected void m_6138_() {}
    @Override protected void m_7840_(double deltaY, boolean onGround, BlockState state, BlockPos pos) {}
    @Override public boolean m_6040_() { return true; }
    @Override public boolean m_6129_() { return false; }

    /**
     * Whatever value is passed, super always receives true.
     */
    @Override
    public void m_20242_(boolean value) {
        super.m_20242_(true);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Goes through the override above after the superclass step, so the last value this call
        // applies is true.
        this.m_20242_(true);
    }

    public static void init() {
        // Needs KiraModEntities.RYUK to be registered already, since get() is called here. A spawn
        // is allowed only off Peaceful difficulty and only when both the Monster and Mob checks
        // pass.
        SpawnPlacements.m_21754_(KiraModEntities.RYUK.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, world, reason, pos, random) ->
                        world.m_46791_() != Difficulty.PEACEFUL
                                && Monster.m_219009_(world, pos, random)
                                && Mob.m_217057_(entityType, world, reason, pos, random));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Mob.m_21552_ and sets six attribute values on top of it.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 10)
                .m_22268_(Attributes.f_22284_, 0)
                .m_22268_(Attributes.f_22281_, 3)
                .m_22268_(Attributes.f_22277_, 16)
                .m_22268_(Attributes.f_22280_, 0.3);
    }
}
