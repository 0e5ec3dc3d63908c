// Stand-in for Minecraft 1.20.1: a lightning strike; it lasts a few ticks and, unless visual
// only, hurts the living entities it hits.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** setVisualOnly */
    public void m_20874_(boolean value) {
        visualOnly = value;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (!visualOnly && life == 2) {
            // Only living entities are hurt here; Minecraft's thunderHit also sets them on fire.
            for (Entity e : m_9236_().m_45933_(this, m_20191_().m_82400_(3.0)))
                if (e instanceof LivingEntity le) le.m_6469_(le.m_269291_().m_269548_(), 5.0f);
        }
        if (--life < 0) m_146870_();
    }
}
