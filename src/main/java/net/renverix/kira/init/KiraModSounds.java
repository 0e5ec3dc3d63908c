/*
 * Declares the mod's seven sound events in the kira namespace through a deferred register. Each
 * SoundEvent is built only when REGISTRY is attached to a mod event bus and the registry event
 * fires, and calling get() on these holders before that fails.
 */
package net.renverix.kira.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class KiraModSounds {
    public static final DeferredRegister<SoundEvent> REGISTRY =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "kira");

    /**
     * Each registry name must match its ResourceLocation path. The four music disc items look
     * sounds up by these same strings, such as kira:deathnoteltheme, so renaming one here breaks
     * that lookup.
     */
    public static final RegistryObject<SoundEvent> DEATHNOTELTHEME = REGISTRY.register("deathnoteltheme",
            () -> SoundEvent.m_262824_(new ResourceLocation("kira", "deathnoteltheme")));
    public static final RegistryObject<SoundEvent> LIGHTSTHEME8BIT = REGISTRY.register("lightstheme8bit",
            () -> SoundEvent.m_262824_(new ResourceLocation("kira", "lightstheme8bit")));
    public static final RegistryObject<SoundEvent> THEWORLDDEATHNOTEOPENING = REGISTRY.register("theworlddeathnoteopening",
            () -> SoundEvent.m_262824_(new ResourceLocation("kira", "theworlddeathnoteopening")));
    public static final RegistryObject<SoundEvent> LTHEMEB = REGISTRY.register("lthemeb",
            () -> SoundEvent.m_262824_(new ResourceLocation("kira", "lthemeb")));
    public static final RegistryObject<SoundEvent> KIRAKILL = REGISTRY.register("kirakill",
            () -> SoundEvent.m_262824_(new ResourceLocation("kira", "kirakill")));
    public static final RegistryObject<SoundEvent> DEATHOCCURED = REGISTRY.register("deathoccured",
            () -> SoundEvent.m_262824_(new ResourceLocation("kira", "deathoccured")));
    public static final RegistryObject<SoundEvent> INVESTIGATORKILLOCCURED = REGISTRY.register("investigatorkilloccured",
            () -> SoundEvent.m_262824_(new ResourceLocation("kira", "investigatorkilloccured")));
}
