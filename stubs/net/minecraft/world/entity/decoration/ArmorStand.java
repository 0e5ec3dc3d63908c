// Stand-in for Minecraft 1.20.1: an armour stand (a living entity that never moves).
package net.minecraft.world.entity.decoration;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * There is no hurt override, so the stand loses health like any living entity, while in the game
 * hits break it.
 */
public class ArmorStand extends LivingEntity {
    /** DATA_CLIENT_FLAGS: 1 small, 4 show arms, 8 no base plate */
    public static final EntityDataAccessor<Byte> f_31524_ = SynchedEntityData.m_135353_(ArmorStand.class, EntityDataSerializers.f_135027_);

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(f_31524_, (byte) 0);
    }

    private void setFlag(int flag, boolean value) {
        byte flags = f_19804_.m_135370_(f_31524_);
        f_19804_.m_135381_(f_31524_, (byte) (value ? flags | flag : flags & ~flag));
    }

    /** setShowArms */
    public void m_31675_(boolean value) {
        setFlag(4, value);
    }

    /** setNoBasePlate */
    public void m_31678_(boolean value) {
        setFlag(8, value);
    }
}
