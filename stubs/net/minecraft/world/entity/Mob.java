// Stand-in for Minecraft 1.20.1: a living entity with AI settings.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public abstract class Mob extends LivingEntity {
    /** xpReward */
    protected int f_21364_;
    /** moveControl */
    protected MoveControl f_21342_;
    protected PathNavigation navigation;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.navigation = m_6037_(level);
        m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22277_, 16.0);
    }

    /** checkMobSpawnRules: not on a block below the spawn position's floor */
    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // The game checks that the block below is a valid spawn for the type; this stub compares
        // only the height.
        return reason == MobSpawnType.NATURAL ? pos.m_123342_() >= Level.GROUND_Y : true;
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    /** registerGoals */
    protected void m_8099_() {}

    /** setNoAi */
    public void m_21557_(boolean value) {
        noAi = value;
    }

    public boolean isNoAi() {
        return noAi;
    }

    /** setPersistenceRequired */
    public void m_21530_() {
        persistenceRequired = true;
    }

    /** isPersistenceRequired */
    public boolean m_21532_() {
        return persistenceRequired;
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    /** checkDespawn: a mob far from every player (over 128 blocks) that may despawn is removed */
    public void m_6043_() {
        if (m_21532_()) return;
        double closest = Double.MAX_VALUE;
        for (var p : m_9236_().m_6907_()) closest = Math.min(closest, m_20280_(p));
        // The game also despawns mobs past 32 blocks at random; here only the 128-block check
        // applies.
        if (closest > 128 * 128 && m_6785_(closest)) m_146870_();
    }
}
