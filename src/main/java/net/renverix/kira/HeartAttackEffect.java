/*
 * Renders client-side symptoms while the local player has the HEART_ATTACK effect: a post-process
 * blur after the level, a pulsing red vignette with a heartbeat sound, and camera shake. Each
 * handler computes progress as 1 - timer/400 from the effect's timer, so intensity rises as the
 * timer falls toward zero. Beats are 20-tick windows of world time shared by the sound, the
 * vignette pulse and the shake, so all three stay in step. The blur chain, the window size it was
 * built for, and whether blurring is on live in static fields across frames, and the chain is
 * released when the effect ends.
 */
package net.renverix.kira;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import net.renverix.kira.init.KiraModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class HeartAttackEffect {

    @SubscribeEvent
    public static void init(FMLCommonSetupEvent event) {
        new HeartAttackEffect();
    }

    /**
     * Registered without a bus argument, so these static handlers listen on the default event bus
     * rather than the mod bus used by the outer class.
     */
    @Mod.EventBusSubscriber
    private static class HeartAttackEffectForgeBusEvents {

        private static final Logger LOGGER = LogUtils.getLogger();

        /**
         * Index of the last beat that played a sound; -1 means no beat has played since the effect
         * was last absent.
         */
        private static long lastBeat = -1;

        private static PostChain blurPostChain = null;
        /**
         * Size the blur chain was built for; a mismatch forces a rebuild in applyBlur.
         */
        private static int lastWindowWidth = -1;
        private static int lastWindowHeight = -1;
        private static boolean wasBlurring = false;

        @SubscribeEvent
        public static void serverLoad(ServerStartingEvent event) {
        }

        @OnlyIn(Dist.CLIENT)
        @SubscribeEvent
        public static void clientLoad(FMLClientSetupEvent event) {
        }

        @OnlyIn(Dist.CLIENT)
        @SubscribeEvent
        public static void onRenderLevelPost(RenderLevelStageEvent event) {
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;

            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null) return;

            boolean shouldBlur = player.m_21023_(KiraModMobEffects.HEART_ATTACK.get());

            if (shouldBlur) {
                MobEffectInstance effect = player.m_21124_(KiraModMobEffects.HEART_ATTACK.get());
                int timer = effect.m_19557_();
                float progress = 1.0f - (timer / 400.0f);
                // Blur starts only once progress passes 0.25, which is a timer below 300; e.g.
                // timer 100 gives progress 0.75 and strength (0.75-0.25)/0.75 ≈ 0.667.
                float blurStrength = Math.max(0, (progress - 0.25f) / 0.75f);
                // While strength stays at or below 0.01 an existing chain is kept; it is closed
                // only after the effect is gone.
                if (blurStrength > 0.01f) {
                    applyBlur(mc, blurStrength);
                    wasBlurring = true;
                }
            } else if (wasBlurring) {
                releaseBlur();
                wasBlurring = false;
            }
        }

        @OnlyIn(Dist.CLIENT)
        @SubscribeEvent
        public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
            // Once a frame, after the hotbar, not after every overlay.
            if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null || !player.m_21023_(KiraModMobEffects.HEART_ATTACK.get())) {
                // Resetting lets the first frame after the effect returns play a beat immediately.
                lastBeat = -1;
                return;
            }

            MobEffectInstance effect = player.m_21124_(KiraModMobEffects.HEART_ATTACK.get());
            int timer = effect.m_19557_();
            long time = mc.f_91073_.m_46467_();
            float progress = 1.0f - (timer / 400.0f);
            float pulse = calculateHeartbeatPulse(timer, time);

            // Beat index changes once every 20 ticks, so the sound plays once per beat however
            // many frames are drawn.
            long currentBeat = time / getTicksPerBeat(timer);
            if (currentBeat != lastBeat) {
                lastBeat = currentBeat;
                // At progress 0.75 this gives volume 0.525 and pitch 1.125.
                float volume = 0.15f + progress * 0.5f;
                float pitch = 0.9f + progress * 0.3f;
                player.m_5496_(SoundEvents.f_215762_, volume, pitch);
            }

            renderRedVignette(event.getGuiGraphics(), pulse, progress);
        }

        @OnlyIn(Dist.CLIENT)
        @SubscribeEvent
        public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null || !player.m_21023_(KiraModMobEffects.HEART_ATTACK.get())) return;

            MobEffectInstance effect = player.m_21124_(KiraModMobEffects.HEART_ATTACK.get());
            int timer = effect.m_19557_();
            float progress = 1.0f - (timer / 400.0f);
            float shakeIntensity = 0.1f + progress * 1.4f;
            long time = Minecraft.m_91087_().f_91073_.m_46467_();
            // Shake applies only in the first 5 ticks of each 20-tick beat; at progress 0.75
            // intensity is 1.15, so yaw moves by up to ±0.575 per frame.
            int beatPhase = (int) (time % getTicksPerBeat(timer));

            if (beatPhase < 5) {
                event.setYaw((float) (event.getYaw() + (Math.random() - 0.5) * shakeIntensity));
                event.setPitch((float) (event.getPitch() + (Math.random() - 0.5) * shakeIntensity * 0.8));
                event.setRoll((float) (event.getRoll() + (Math.random() - 0.5) * shakeIntensity * 0.3));
            }
        }

        @OnlyIn(Dist.CLIENT)
        private static void applyBlur(Minecraft mc, float strength) {
            int w = mc.m_91385_().f_83915_;
            int h = mc.m_91385_().f_83916_;

            // A window resize invalidates the chain, so it is closed and rebuilt at the new size.
            if (blurPostChain != null && (w != lastWindowWidth || h != lastWindowHeight)) {
                releaseBlur();
            }

            if (blurPostChain == null) {
                try {
                    blurPostChain = new PostChain(
                            mc.m_91097_(), mc.m_91098_(), mc.m_91385_(),
                            new ResourceLocation("shaders/post/blur.json")
                    );
                    blurPostChain.m_110025_(w, h);
                    lastWindowWidth = w;
                    lastWindowHeight = h;
                } catch (Exception e) {
                    LOGGER.warn("HeartAttackEffect: could not load blur shader: {}", e.getMessage());
                    // Leaving the chain null makes the next frame try loading it again.
                    blurPostChain = null;
                    return;
                }
            }

            // Set the blur radius on every pass of the chain
            try {
                // The pass list is read by reflection on the field named "passes"; if that lookup
                // fails, the warning is logged and the chain still runs with its current radius.
                Field passesField = PostChain.class.getDeclaredField("passes");
                passesField.setAccessible(true);
                @SuppressWarnings("unchecked")
                List<PostPass> passes = (List<PostPass>) passesField.get(blurPostChain);
                for (PostPass pass : passes) {
                    try {
                        // Radius scales as strength × 10, e.g. 0.667 gives about 6.67; a pass
                        // without that uniform is skipped silently.
                        pass.m_110074_().m_108960_("Radius").m_5985_(strength * 10.0f);
                    } catch (Exception ignored) {}
                }
            } catch (Exception e) {
                LOGGER.warn("HeartAttackEffect: could not set blur radius: {}", e.getMessage());
            }

            blurPostChain.m_110023_(mc.m_91296_());
            mc.m_91385_().m_83947_(false);
        }

        @OnlyIn(Dist.CLIENT)
        private static void releaseBlur() {
            if (blurPostChain != null) {
                blurPostChain.close();
                blurPostChain = null;
            }
        }

        private static void renderRedVignette(GuiGraphics graphics, float pulse, float progress) {
            Minecraft mc = Minecraft.m_91087_();
            int W = mc.m_91268_().m_85445_();
            int H = mc.m_91268_().m_85446_();

            // Baseline vignette that grows with progress, independent of the heartbeat pulse
            float ambient = progress * 0.25f;
            // Ambient part reaches 0.25 at full progress; adding the pulse and capping at 1 keeps
            // alpha within the byte range below.
            float totalIntensity = Math.min(1.0f, ambient + pulse);

            if (totalIntensity <= 0.01f) return;

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            int steps = 24;
            float maxReach = 0.22f;

            for (int i = 0; i < steps; i++) {
                float t = (float) i / steps;
                // Falloff drops from 1 at the outer edge to near 0 inward, so bands fade toward
                // the screen centre.
                float falloff = (float) Math.pow(1.0f - t, 2.5);
                // The cap is never reached because totalIntensity is at most 1, giving alpha at
                // most 130.
                int alpha = Math.min(255, (int)(totalIntensity * 130f * falloff));
                // Falloff only decreases as i grows, so once alpha hits 0 every later band would
                // too.
                if (alpha <= 0) break;

                // Alpha goes in the top byte over the fixed red RGB.
                int color = (alpha << 24) | 0xAA0000;

                // Each band spans from offset t to t + 1/24 of 11% of the screen per side; e.g.
                // with W 1920, band 0 runs from x 0 to 8.
                int ox = (int)(W * maxReach * t / 2.0f);
                int oy = (int)(H * maxReach * t / 2.0f);
                int ix = (int)(W * maxReach * (t + 1.0f/steps) / 2.0f);
                int iy = (int)(H * maxReach * (t + 1.0f/steps) / 2.0f);

                // Top, bottom, left and right strips together form a frame; the side strips run
                // between the top and bottom strips so corners are not drawn twice.
                graphics.m_280509_(ox, oy, W - ox, iy, color);
                graphics.m_280509_(ox, H - iy, W - ox, H - oy, color);
                graphics.m_280509_(ox, iy, ix, H - iy, color);
                graphics.m_280509_(W - ix, iy, W - ox, H - iy, color);
            }

            RenderSystem.disableBlend();
        }

        private static int getTicksPerBeat(int timer) {
            // Beat length is 20 ticks for every timer value, so beats keep the same tempo as
            // progress rises.
            return 20;
        }

        private static float calculateHeartbeatPulse(int timer, long worldTime) {
            int beatPhase = (int)(worldTime % getTicksPerBeat(timer));
            float progress = 1.0f - (timer / 400.0f);
            float maxIntensity = 0.15f + progress * 0.6f;
            // Pulse holds full strength for 2 ticks, half for 2, a fifth for 2, then 0 for the
            // remaining 14 ticks; at progress 0.75 the peak is 0.6.
            if (beatPhase < 2) return maxIntensity;
            if (beatPhase < 4) return maxIntensity * 0.5f;
            if (beatPhase < 6) return maxIntensity * 0.2f;
            return 0.0f;
        }
    }
}
