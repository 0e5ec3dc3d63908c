package net.renverix.kira.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-side HUD overlay — draws the paranoia level as an animated apple
 * sprite in the top-left corner of the screen, followed by flavor text.
 *
 * Paranoia drives the <b>HUD shake</b>: the apple wobbles once paranoia
 * exceeds 0.6 (the higher above the threshold, the harder the shake) and
 * shakes violently while a spike is active.
 *
 * Flavor text lines cycle through a collection per paranoia tier
 * and change every 8 seconds.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "kira", value = Dist.CLIENT)
public final class KiraParanoiaRenderer {
    private KiraParanoiaRenderer() {}

    private static final ResourceLocation APPLE_SHEET =
            new ResourceLocation("kira", "textures/screens/paranoiachecker.png");

    // Sprite sheet: 21 frames @ 32x32, single row (672x32)
    private static final int FRAME_W      = 32;
    private static final int FRAME_H      = 32;
    private static final int TOTAL_FRAMES = 21;
    private static final int SHEET_W      = FRAME_W * TOTAL_FRAMES;

    // Slightly wider gap between apple and text
    private static final int TEXT_GAP = 5;
    private static final int HUD_X = 6;
    private static final int HUD_Y = 6;

    private static final String[][] FLAVOR = {
        // paranoia 0.00-0.20: tier 0
        { "You feel uneasy..." },
        // paranoia 0.20-0.40: tier 1
        { "Something feels off.", "You keep looking over your shoulder." },
        // paranoia 0.40-0.60: tier 2
        { "You're feeling paranoid...", "You sense eyes on you." },
        // paranoia 0.60-0.80: tier 3
        { "You can't shake the feeling you're being watched.", "Every shadow feels wrong." },
        // paranoia 0.80-1.00: tier 4
        { "They know. They have to know.", "You can't trust anyone." },
    };

    // Flavor line rotation state (interval in ms)
    private static long lastFlavorChange  = 0L;
    private static int  flavorIndex       = 0;
    private static final long FLAVOR_INTERVAL_MS = 8_000L;

    // Typewriter effect state
    private static String twTarget    = ""; // full text to reveal
    private static int    twChars     = 0;  // chars revealed so far
    private static long   twLastTick  = 0L;
    private static final long TW_CHAR_MS = 55L; // ms between added chars

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;
        // Shown for all players, not just Investigators.

        float p = KiraParanoiaClientState.getDisplayParanoia();

        // ── Shaking offset ────────────────────────────────────────────────────
        float shakeX = 0f, shakeY = 0f;
        if (KiraParanoiaClientState.isSpikeActive()) {
            // Violent shake during spike — fast oscillation
            double t = System.currentTimeMillis() / 40.0;
            shakeX = (float)(Math.sin(t * 3.7) * 4 + Math.sin(t * 7.1) * 2);
            shakeY = (float)(Math.cos(t * 2.9) * 3 + Math.cos(t * 5.3) * 1.5);
        } else if (p > 0.60f) {
            double t = System.currentTimeMillis() / 80.0;
            float amp = (p - 0.60f) * 3.0f; // 0px at 0.60 -> 1.2px at 1.0
            shakeX = (float)(Math.sin(t * 2.1) * amp);
            shakeY = (float)(Math.cos(t * 1.7) * amp * 0.6f);
        }

        // Shake offsets are truncated to whole pixels, so the non-spike shake at or below 1.2px
        // shows as at most a 1px jump.
        int appleX = (int)(HUD_X + shakeX);
        int appleY = (int)(HUD_Y + shakeY);

        // ── Apple frame ───────────────────────────────────────────────────────
        float frameT = Math.max(0f, (p - 0.1f) / 0.9f);
        // Clamped so values above 1.0 cannot index past the sheet.
        int frame = Math.max(0, Math.min(TOTAL_FRAMES - 1, (int)(frameT * (TOTAL_FRAMES - 1))));
        int u = frame * FRAME_W;

        GuiGraphics g = event.getGuiGraphics();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The UV width and height come from SHEET_W and FRAME_H, so u selects one 32px frame.
        g.m_280163_(APPLE_SHEET, appleX, appleY, u, 0f, FRAME_W, FRAME_H, SHEET_W, FRAME_H);

        // ── Flavor text tier ─────────────────────────────────────────────────
        String[] tier;
        // Tier limits are exclusive upper bounds: exactly 0.60 falls in tier 3, which matches the
        // shake start.
        if      (p < 0.20f) tier = FLAVOR[0];
        else if (p < 0.40f) tier = FLAVOR[1];
        else if (p < 0.60f) tier = FLAVOR[2];
        else if (p < 0.80f) tier = FLAVOR[3];
        else                tier = FLAVOR[4];

        long now = System.currentTimeMillis();
        if (now - lastFlavorChange > FLAVOR_INTERVAL_MS) {
            // The index is shared across tiers, so after a tier change it can point past the new
            // tier's array.
            flavorIndex = (flavorIndex + 1) % tier.length;
            lastFlavorChange = now;
        }
        // This clamp keeps the shared index inside the current tier. With a one-line tier it is
        // always 0.
        flavorIndex = Math.min(flavorIndex, tier.length - 1);

        String fullText = tier[flavorIndex];
        // Reset typewriter when the text source changes (tier or line)
        if (!fullText.equals(twTarget)) {
            twTarget   = fullText;
            twChars    = 0;
            twLastTick = now;
        }
        // Advance typewriter
        if (twChars < twTarget.length() && now - twLastTick >= TW_CHAR_MS) {
            // Catches up on several characters after a slow frame. Example: 170ms since the last
            // step adds 3 characters.
            int newChars = (int)((now - twLastTick) / TW_CHAR_MS);
            twChars = Math.min(twTarget.length(), twChars + newChars);
            twLastTick = now;
        }
        // Append blinking cursor while still typing
        String visibleText = twTarget.substring(0, twChars);
        if (twChars < twTarget.length()) {
            // blink cursor at ~250ms interval
            visibleText = visibleText + ((now / 250L) % 2L == 0L ? "_" : " ");
        }

        // ── Text: uses typewriter visible portion ─────────────────────────────
        int textX     = appleX + FRAME_W + TEXT_GAP;
        // Measured on the full line, so the underline keeps its length while the text types out.
        int textW     = mc.f_91062_.m_92895_(fullText); // width based on full string for line sizing
        int textH     = mc.f_91062_.f_92710_;
        int textY     = appleY + (FRAME_H - textH) / 2;

        // Colour goes from grey at 0.05 to full red at 0.60 and stays red above.
        float colorT    = Math.max(0f, Math.min(1f, (p - 0.05f) / 0.55f));
        int   textColor = lerpColor(0x888888, 0xCC2222, colorT);

        g.m_280056_(mc.f_91062_, visibleText, textX, textY, textColor, true);

        // Draw gradient underline
        int lineY = textY + textH + 1;
        int lineX0 = textX;
        int lineX1 = textX + textW + 4; // 4px underline wider than text
        drawGradientLine(g, lineX0, lineX1, lineY);
        // Blend is re-enabled inside drawHorizontalGradient, and this call turns it off once both
        // are done.
        RenderSystem.disableBlend();
    }

    /**
     * Draws a horizontal gradient line with a soft glow under the flavor text.
     * The line fades transparent at both ends and is solid in the middle.
     */
    private static void drawGradientLine(GuiGraphics g, int x0, int x1, int y) {
        int w = x1 - x0;
        // Nothing is drawn for an empty or reversed span.
        if (w <= 0) return;
        // Glow: 1-pixel translucent band just above the line
        int glowColor = 0x55880000; // translucent dark red glow
        g.m_280509_(x0, y - 1, x1, y, glowColor);
        // Gradient line: left transparent -> center opaque red -> right transparent
        int fadeW = Math.max(4, w / 5);
        // Left fade-in
        drawHorizontalGradient(g, x0, x0 + fadeW, y, y + 2, 0x00AA1111, 0xFFAA1111);
        // Center solid
        if (x1 - fadeW > x0 + fadeW)
            g.m_280509_(x0 + fadeW, y, x1 - fadeW, y + 2, 0xFFAA1111);
        // Right fade-out
        drawHorizontalGradient(g, x1 - fadeW, x1, y, y + 2, 0xFFAA1111, 0x00AA1111);
    }

    /** Draw a horizontally-interpolated gradient rectangle with the position-color shader. */
    private static void drawHorizontalGradient(GuiGraphics g, int x0, int x1, int y0, int y1, int colorLeft, int colorRight) {
        if (x1 <= x0) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Position-colour shader, matching the vertex format below, which has no texture
        // coordinates.
        RenderSystem.setShader(GameRenderer::m_172811_);
        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Colours are ARGB ints split into 0..1 floats; alpha is the top byte, so 0x00AA1111 is
        // fully clear.
        float aL = ((colorLeft >> 24) & 0xFF) / 255f;
        float rL = ((colorLeft >> 16) & 0xFF) / 255f;
        float gL = ((colorLeft >>  8) & 0xFF) / 255f;
        float bL = (colorLeft & 0xFF) / 255f;
        float aR = ((colorRight >> 24) & 0xFF) / 255f;
        float rR = ((colorRight >> 16) & 0xFF) / 255f;
        float gR = ((colorRight >>  8) & 0xFF) / 255f;
        float bR = (colorRight & 0xFF) / 255f;
        // Vertices go counter-clockwise starting bottom-left, with the left colour on x0 and the
        // right on x1.
        buf.m_252986_(matrix, x0, y1, 0).m_85950_(rL, gL, bL, aL).m_5752_();
        buf.m_252986_(matrix, x1, y1, 0).m_85950_(rR, gR, bR, aR).m_5752_();
        buf.m_252986_(matrix, x1, y0, 0).m_85950_(rR, gR, bR, aR).m_5752_();
        buf.m_252986_(matrix, x0, y0, 0).m_85950_(rL, gL, bL, aL).m_5752_();
        Tesselator.m_85913_().m_85914_();
    }

    /**
     * Channels are blended linearly and alpha is forced to opaque; t is expected in 0..1.
     */
    private static int lerpColor(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b  & 0xFF;
        int r  = (int)(ar + (br - ar) * t);
        int g  = (int)(ag + (bg - ag) * t);
        int bl = (int)(ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }
}
