// Stand-in for Minecraft 1.20.1: the vanilla effects the mod uses, registered under their ids.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL, 0x5A6C81);
    /** CONFUSION */
    public static final MobEffect f_19604_ = register("nausea", MobEffectCategory.HARMFUL, 0x551D4A);
    /** WEAKNESS */
    public static final MobEffect f_19613_ = register("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    /** POISON */
    public static final MobEffect f_19614_ = register("poison", MobEffectCategory.HARMFUL, 0x4E9331);
    /** WITHER */
    public static final MobEffect f_19615_ = register("wither", MobEffectCategory.HARMFUL, 0x352A27);

    private static MobEffect register(String id, MobEffectCategory category, int color) {
        return ((ForgeRegistry<MobEffect>) ForgeRegistries.MOB_EFFECTS).register(new ResourceLocation(id), new MobEffect(category, color));
    }
}
