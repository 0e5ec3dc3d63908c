// Stand-in for Minecraft 1.20.1: a status effect. Wither and poison hurt on their vanilla
// intervals; other effects only sit on the entity until they run out.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    /** Runs on each tick of an instance with the given remaining duration. */
    public void tick(LivingEntity entity, int duration, int amplifier) {
        if (this == MobEffects.f_19615_) {
            int interval = 40 >> amplifier;
            if (interval <= 0 || duration % interval == 0) entity.m_6469_(entity.m_269291_().wither(), 1.0f);
        } else if (this == MobEffects.f_19614_) {
            int interval = 25 >> amplifier;
            if ((interval <= 0 || duration % interval == 0) && entity.m_21223_() > 1.0f)
                entity.m_6469_(entity.m_269291_().m_269425_(), 1.0f);
        }
    }

    @Override
    public String toString() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id != null ? id.toString() : super.toString();
    }
}
