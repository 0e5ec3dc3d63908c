/*
 * Registers one mob effect, heart_attack, created by HeartAttackMobEffect's constructor when the
 * MOB_EFFECTS registry fires and read through HEART_ATTACK.get().
 */
package net.renverix.kira.init;

import net.renverix.kira.potion.HeartAttackMobEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class KiraModMobEffects
{
    public static final DeferredRegister<MobEffect> REGISTRY =
        DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "kira");

    public static final RegistryObject<MobEffect> HEART_ATTACK =
        REGISTRY.register("heart_attack", HeartAttackMobEffect::new);
}
