// Stand-in for Minecraft 1.20.1: one instance of damage: its type and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** getMsgId */
    public String m_19385_() {
        return type.m_203334_().msgId();
    }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type instanceof Holder.Reference<DamageType> ref && ref.key().equals(key);
    }

    /** getDirectEntity */
    public Entity m_7640_() {
        return directEntity;
    }

    /** getEntity: the entity responsible */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** The kill-type damage (generic kill, the void) gets through invulnerability. */
    public boolean isBypassInvulnerability() {
        return m_276093_(DamageTypes.GENERIC_KILL) || m_276093_(DamageTypes.FELL_OUT_OF_WORLD);
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
