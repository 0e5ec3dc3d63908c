/*
 * Draws a centred, red-tinted kanji image over the HUD while the post-process effect runs, fading
 * it in and out by that effect's progress value. trigger and isActive only pass through to
 * KiraPostProcessEffect.
 */
package net.renverix.kira.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side effect when Kira writes a name in the Death Note.
 * Delegates to KiraPostProcessEffect for the actual screen rendering.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraWriteEffect {

    private KiraWriteEffect() {}

    private static final ResourceLocation KANJI_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("kira", "textures/screens/death_kanji.png");

    // ── Public trigger ────────────────────────────────────────────────────────

    public static void trigger() {
        KiraPostProcessEffect.trigger();
    }

    public static boolean isActive() {
        return KiraPostProcessEffect.isActive();
    }

    // ── Kanji overlay (only during effect) ────────────────────────────────────

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Once a frame, after the hotbar, not after every overlay.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        if (!KiraPostProcessEffect.isActive()) return;

        float t       = KiraPostProcessEffect.getProgress();
        float kanjiIn = smoothstep(0.45f, 0.65f, t);
        float kanjiOut= 1.0f - smoothstep(0.82f, 1.0f, t);
        // Opacity is the product of a fade-in over progress 0.45 to 0.65 and a fade-out over 0.82
        // to 1.0. For example, at t=0.55 the fade-in is 0.5 and the fade-out is 1, giving alpha
        // 0.5, while from 0.65 to 0.82 alpha is fully 1.
        float alpha   = kanjiIn * kanjiOut;
        if (alpha <= 0.01f) return;

        Minecraft mc  = Minecraft.m_91087_();
        int W         = mc.m_91268_().m_85445_();
        int H         = mc.m_91268_().m_85446_();

        // Pulsing only starts near full opacity, and it swings the red channel between 0.6 and
        // 1.0.
        float pulse   = alpha > 0.85f ? 0.80f + 0.20f * (float)Math.sin(t * 22f) : 1.0f;

        GuiGraphics graphics = event.getGuiGraphics();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Centered kanji area
        int size   = 140;
        // On a 320-wide screen the 140-pixel square starts at x=90.
        int left   = W / 2 - size / 2;
        int top    = H / 2 - size / 2;
        // Green and blue are nearly zero, so the texture is drawn in a pulsing red. The colour is
        // reset to white straight afterwards so later GUI drawing is not tinted.
        RenderSystem.setShaderColor(pulse, 0.05f, 0.05f, alpha);
        graphics.m_280163_(KANJI_TEXTURE, left, top, 0, 0, size, size, size, size);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    private static float smoothstep(float edge0, float edge1, float x) {
        // The input is clamped to 0..1 before the cubic ease, so values below edge0 give 0 and
        // values above edge1 give 1.
        float t = Math.max(0f, Math.min(1f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3f - 2f * t);
    }
}
