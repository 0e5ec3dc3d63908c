package net.renverix.kira.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

/**
 * Applies camera shake and head/body jitter to players based on their
 * paranoia value.
 *
 * Eye users start shaking earlier, with stronger and faster movement.
 *
 * Investigators start shaking later, with weaker and slower movement.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "kira", value = Dist.CLIENT)
public final class KiraShakeHandler {

    private KiraShakeHandler() {}

    /**
     * Burst state is shared by the camera and player-render handlers. Only updateBurst writes it.
     */
    private static long lastDecision = 0;
    private static boolean inBurst = false;
    private static long burstEnd = 0;

    /** Burst decision interval — re-rolled at most once per this many ms. */
    private static final long BURST_DECISION_INTERVAL = 1200L;

    /** Returns true if we are currently in a shake burst, re-rolling periodically. */
    private static boolean updateBurst(float intensity, float ampMult) {
        long now = System.currentTimeMillis();
        // Between rolls the last decision stands, but an active burst still ends at burstEnd.
        if (now - lastDecision > BURST_DECISION_INTERVAL) {
            lastDecision = now;
            // Example: intensity 0.5 with ampMult 1.0 gives a 0.375 chance. An eye user at
            // intensity 1 gets 1.2, so every roll starts a burst.
            float chance = intensity * ampMult * 0.75f;
            if (Math.random() < chance) {
                inBurst = true;
                // A burst lasts from 200 ms at intensity 0 up to 800 ms at intensity 1.
                burstEnd = now + (long)(200 + 600 * intensity);
            } else {
                inBurst = false;
            }
        }
        return inBurst && now <= burstEnd;
    }

    /** [threshold, amplitudeMult, frequencyMult] — depends on player role. */
    private static float[] getThresholds() {
        boolean isEye = KiraParanoiaClientState.isEyeUser();
        boolean isInv = KiraParanoiaClientState.isInvestigator();
        if (isEye) return new float[]{0.25f, 1.6f, 1.8f};   // earlier, stronger, faster
        if (isInv) return new float[]{0.55f, 0.45f, 0.70f}; // later, weaker, slower
        return              new float[]{0.40f, 1.0f, 1.0f};
    }

    @SubscribeEvent
    public static void onComputeCamera(ViewportEvent.ComputeCameraAngles event) {
        if (Minecraft.m_91087_().f_91074_ == null) return;

        float p = KiraParanoiaClientState.getDisplayParanoia();
        float[] thr = getThresholds();
        if (p <= thr[0]) return;

        // Maps paranoia from the threshold up to 1 onto 0 to 1. Example: p 0.7 with threshold 0.4
        // gives 0.5.
        float intensity = (p - thr[0]) / (1f - thr[0]);
        if (!updateBurst(intensity, thr[1])) return;

        // A higher frequency multiplier shrinks the time unit. At 1.8 one unit is about 55.6 ms
        // instead of 100 ms.
        double time = System.currentTimeMillis() / (100.0 / thr[2]);
        // Example: intensity 1 and ampMult 1 give base 0.55, so yaw swings up to about ±0.77
        // degrees.
        float base = intensity * thr[1] * 0.55f;

        float yaw   = (float)(Math.sin(time * 2.3) * base + Math.sin(time * 5.1) * base * 0.4);
        float pitch = (float)(Math.cos(time * 1.9) * base * 0.6 + Math.sin(time * 4.0) * base * 0.25);

        event.setYaw(event.getYaw() + yaw);
        event.setPitch(event.getPitch() + pitch);
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        float p;
        float[] thr;

        Minecraft mc = Minecraft.m_91087_();
        if (player == mc.f_91074_) {
            p = KiraParanoiaClientState.getDisplayParanoia();
            thr = getThresholds();
        } else {
            p = KiraParanoiaClientState.getOtherParanoia(player.m_20148_());
            // Other players always use the default thresholds, whatever their role.
            thr = new float[]{0.40f, 1.0f, 1.0f}; // default thresholds for other players
        }

        // Other players jitter only during a burst rolled from the local player's own paranoia in
        // the camera handler.
        if (p <= thr[0]) return;

        float intensity = (p - thr[0]) / (1f - thr[0]);
        // Only jitter while the burst rolled by the camera handler is running
        if (!(inBurst && System.currentTimeMillis() <= burstEnd)) return;

        double time = System.currentTimeMillis() / (80.0 / thr[2]);

        float rollDeg  = (float)(Math.sin(time * 2.7) * intensity * thr[1] * 4.0);
        float pitchDeg = (float)(Math.cos(time * 1.9) * intensity * thr[1] * 2.0);
        float offsetX  = (float)(Math.sin(time * 3.3) * intensity * thr[1] * 0.06f);
        float offsetY  = (float)(Math.abs(Math.sin(time * thr[2] * 4.1)) * intensity * thr[1] * 0.03f);

        PoseStack pose = event.getPoseStack();
        // Lifts the pose by 0.9 before rotating and lowers it by 0.9 after, so the roll and pitch
        // pivot 0.9 above the model origin instead of at its feet.
        pose.m_85837_(0, 0.9, 0);
        pose.m_252781_(new Quaternionf().rotateZ((float)Math.toRadians(rollDeg)));
        pose.m_252781_(new Quaternionf().rotateX((float)Math.toRadians(pitchDeg)));
        pose.m_85837_(offsetX, -0.9 + offsetY, 0);
    }
}
