package net.renverix.kira.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Marker for a running heart attack: the effect itself does nothing, the server timer in
 * KiraEventHandler counts down and does the kill.
 */
public class HeartAttackMobEffect extends MobEffect {
    public HeartAttackMobEffect() {
        // The int is the effect's colour as 0xRRGGBB; HARMFUL files it with the negative effects.
        super(MobEffectCategory.HARMFUL, 0x8B0000);
    }
}
