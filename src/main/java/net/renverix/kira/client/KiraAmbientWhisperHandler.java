package net.renverix.kira.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays unsettling ambient noises to players with high paranoia.
 *
 * Trigger condition: paranoia >= THRESHOLD (0.45). Whispers grow more frequent
 * and louder as paranoia approaches 1.0.
 *
 * The sounds are vanilla sounds played at low volume with shifted pitch.
 *
 * Only fires on the client where the target player is connected.
 * Does NOT fire while a screen is open.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraAmbientWhisperHandler {

    /** Paranoia fraction at which whispers begin. */
    private static final float THRESHOLD = 0.45f;

    /**
     * Base interval: roughly one whisper per 55 seconds at the threshold.
     * Scales from this down to MIN_INTERVAL_TICKS at full paranoia.
     */
    private static final int BASE_INTERVAL_TICKS = 1100; // ~55s at 20 TPS

    /** At paranoia==1.0 whispers fire as often as this many ticks (~20s). */
    private static final int MIN_INTERVAL_TICKS = 400;

    /** Volume range — always subtle. */
    private static final float VOL_MIN = 0.07f;
    private static final float VOL_MAX = 0.22f;

    private KiraAmbientWhisperHandler() {}

    private static int ticksSinceLastWhisper = 0;
    private static int nextWhisperIn         = BASE_INTERVAL_TICKS;

    private static final Random rng = new Random();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at the END phase; otherwise each tick would be counted twice.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Don't play sounds while a menu/screen is open.
        if (mc.f_91080_ != null) return;

        float paranoia = KiraParanoiaClientState.getDisplayParanoia();
        if (paranoia < THRESHOLD) {
            // Dropping below the threshold restarts the wait, but nextWhisperIn keeps its old
            // value.
            ticksSinceLastWhisper = 0;
            return;
        }

        ticksSinceLastWhisper++;

        // Interval scales linearly: shorter interval at higher paranoia.
        float t = Math.min(1.0f, (paranoia - THRESHOLD) / (1.0f - THRESHOLD));
        // At t = 0.5 the interval is 1100 - 0.5*700 = 750 ticks.
        int interval = (int) (BASE_INTERVAL_TICKS - t * (BASE_INTERVAL_TICKS - MIN_INTERVAL_TICKS));

        // Add ±25 % randomness so it doesn't feel metronomic.
        int jitter = (int) (interval * 0.25f);
        // nextWhisperIn starts equal to BASE_INTERVAL_TICKS, so the first pass here randomises it.
        // If a jittered value happens to equal 1100 exactly, it is randomised again.
        if (nextWhisperIn == BASE_INTERVAL_TICKS) {
            // Randomise the first trigger after threshold crossing.
            nextWhisperIn = interval + rng.nextInt(jitter * 2 + 1) - jitter;
        }

        if (ticksSinceLastWhisper < nextWhisperIn) return;

        // Volume grows with paranoia.
        float volume = VOL_MIN + t * (VOL_MAX - VOL_MIN);

        // Pick a sound based on reader type.
        playWhisper(mc, paranoia, volume);

        ticksSinceLastWhisper = 0;
        // The next delay uses the interval from the current paranoia, so changes take effect after
        // the next whisper.
        nextWhisperIn = interval + rng.nextInt(jitter * 2 + 1) - jitter;
    }

    // ── Sound selection ───────────────────────────────────────────────────────

    /** Plays a single ambient whisper sound chosen by the local reader type. */
    private static void playWhisper(Minecraft mc, float paranoia, float volume) {
        boolean isEye = KiraParanoiaClientState.isEyeUser();
        boolean isInv = KiraParanoiaClientState.isInvestigator();

        SoundEvent sound;
        float pitch;

        if (isEye) {
            sound = switch (rng.nextInt(3)) {
                case 0  -> SoundEvents.f_11899_;
                case 1  -> SoundEvents.f_12554_;
                default -> SoundEvents.f_11689_.m_203334_();
            };
            // Pitch lowered for eerie feel
            pitch = 0.4f + rng.nextFloat() * 0.3f;
        } else if (isInv) {
            sound = switch (rng.nextInt(4)) {
                case 0  -> SoundEvents.f_12214_.m_203334_();
                case 1  -> SoundEvents.f_12490_.m_203334_();
                case 2  -> SoundEvents.f_11713_;
                default -> SoundEvents.f_11689_.m_203334_();
            };
            // Pitch varies to sound "off"
            pitch = switch (rng.nextInt(3)) {
                case 0  -> 0.5f;
                case 1  -> 1.8f;
                default -> 0.75f + rng.nextFloat() * 0.3f;
            };
        } else {
            sound = switch (rng.nextInt(4)) {
                case 0  -> SoundEvents.f_11689_.m_203334_();
                case 1  -> SoundEvents.f_11919_;
                case 2  -> SoundEvents.f_12598_;
                default -> SoundEvents.f_11689_.m_203334_();
            };
            // Low pitch = sounds like something large nearby
            pitch = 0.5f + rng.nextFloat() * 0.35f;
        }

        // Played at the player's own position with the last argument false, so there is no
        // distance delay.
        mc.f_91074_.m_9236_().m_7785_(
            mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
            sound, SoundSource.AMBIENT,
            volume, pitch, false
        );
    }
}
