/*
 * Plays the DEATHNOTELTHEME sound for an investigator whose smoothed paranoia reaches
 * TRIGGER_THRESHOLD, checked at the end of each client tick. The static cooldownRemaining and
 * armed fields carry state between ticks, so after playing, the theme stays silent through a
 * cooldown and until paranoia falls below RELEASE_THRESHOLD.
 */
package net.renverix.kira.client;

import net.renverix.kira.init.KiraModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraInvestigatorMusicHandler {

    private KiraInvestigatorMusicHandler() {}

    /**
     * Hysteresis pair: once played, the theme is re-armed only by paranoia below 0.42, so a value
     * hovering around 0.60 cannot replay it.
     */
    private static final float TRIGGER_THRESHOLD = 0.60F;
    private static final float RELEASE_THRESHOLD = 0.42F;
    private static final float MUSIC_VOLUME = 0.18F;
    /**
     * 3600 ticks, three minutes at 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 20 * 60 * 3;

    private static int cooldownRemaining = 0;
    private static boolean armed = true;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ != null) return;

        // Players who are not investigators keep a fresh state, so becoming one later can trigger
        // at once.
        if (!KiraParanoiaClientState.isInvestigator()) {
            cooldownRemaining = 0;
            armed = true;
            return;
        }

        // Runs before the re-arm check, so a dip below 0.42 during the cooldown does not count;
        // paranoia must be low on a tick after it ends.
        if (cooldownRemaining > 0) {
            cooldownRemaining--;
            return;
        }

        float paranoia = KiraParanoiaClientState.getDisplayParanoia();

        if (!armed && paranoia < RELEASE_THRESHOLD) {
            armed = true;
        }

        if (!armed) return;

        if (paranoia >= TRIGGER_THRESHOLD) {
            mc.f_91074_.m_9236_().m_7785_(
                    mc.f_91074_.m_20185_(),
                    mc.f_91074_.m_20186_(),
                    mc.f_91074_.m_20189_(),
                    KiraModSounds.DEATHNOTELTHEME.get(),
                    SoundSource.MASTER,
                    MUSIC_VOLUME,
                    1.0F,
                    false
            );

            armed = false;
            cooldownRemaining = COOLDOWN_TICKS;
        }
    }
}
