package net.renverix.kira.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Typewriter command-acknowledgement HUD.
 *
 * Drawn after the HOTBAR overlay at a fixed position:
 *   - Shinigami name in grey ([Renverix])
 *   - Shinigami reply typing-written in near-white
 *   - Kira-red underline that fades out towards both ends, with a solid
 *     2px section in the middle
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "kira", value = Dist.CLIENT)
public final class KiraShinigamiHudRenderer {

    /** Left anchor of the HUD text. */
    private static final int HUD_X       = 6;
    /** Top anchor of the HUD text. */
    private static final int HUD_Y       = 46;
    /** Maximum text width before we cap the underline. */
    private static final int MAX_W       = 210;

    /**
     * Both text colours are fully opaque, so applyAlpha scales the 0xFF alpha byte directly by the
     * fade factor.
     */
    private static final int COL_NAME    = 0xFFAAAAAA;
    private static final int COL_TEXT    = 0xFFDDDDDD;
    /** Solid line colour for the middle section (full Kira red, opaque). */
    private static final int LINE_SOLID  = 0xFFAA1111;
    /** End colour: same RGB as LINE_SOLID but fully transparent (A=0). */
    private static final int LINE_TRANS  = 0x00AA1111;

    private KiraShinigamiHudRenderer() {}

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The Post event fires once per vanilla overlay, so filtering on HOTBAR keeps this to one
        // draw, and one state tick, per frame.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Skips drawing when the GUI is hidden or no local player exists; the message state then
        // does not advance either.
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

        // Advance the shinigami message state
        KiraShinigamiClientState.tick();

        // Eye damage offer
        if (KiraShinigamiClientState.consumeEyeOffer()) {
            // Opening the screen takes this frame; the message is drawn again from the next frame
            // on.
            mc.m_91152_(new KiraShinigamiEyeScreen());
            return;
        }

        if (!KiraShinigamiClientState.hasContent()) return;
        float alpha = KiraShinigamiClientState.getAlpha();
        if (alpha <= 0.0f) return;

        GuiGraphics g = event.getGuiGraphics();

        String shinigami   = KiraShinigamiClientState.getActiveShinigami();
        String fullMsg     = KiraShinigamiClientState.getActiveMessage();
        int    typed       = KiraShinigamiClientState.getTypedChars();
        // Assumes getTypedChars never exceeds the message length, otherwise substring throws.
        String visible     = fullMsg.substring(0, typed);

        // Blinking cursor while still typing out
        if (typed < fullMsg.length()) {
            // Toggles every 250 ms, giving a 500 ms blink cycle; the space keeps the text width
            // steady between blinks.
            visible += (System.currentTimeMillis() / 250L % 2 == 0) ? "_" : " ";
        }

        String prefix  = "[" + shinigami + "]  ";
        int prefixW    = mc.f_91062_.m_92895_(prefix);
        int textW      = mc.f_91062_.m_92895_(fullMsg);
        // Width comes from the full message, not the typed part, so the underline keeps its length
        // while text appears. Example: 40 + 200 = 240 is capped to 210.
        int totalW     = Math.min(prefixW + textW, MAX_W);
        // Line height plus one puts the line just below the glyphs.
        int lineY      = HUD_Y + mc.f_91062_.f_92710_ + 1;   // 1px below the text line

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // ---- Shinigami name (grey) ----
        g.m_280056_(mc.f_91062_, prefix, HUD_X, HUD_Y, applyAlpha(COL_NAME, alpha), true);

        // ---- Reply text (near-white) ----
        g.m_280056_(mc.f_91062_, visible, HUD_X + prefixW, HUD_Y, applyAlpha(COL_TEXT, alpha), true);

        // ---- Symmetric underline: solid middle, fading towards both ends ----
        drawGradientLine(g, HUD_X, HUD_X + totalW + 4, lineY, alpha);

        // Blend is switched off again so later overlays start from the usual state.
        RenderSystem.disableBlend();
    }

    /**
     * Three-segment gradient line between x0 and x1.
     *
     * Left  fade: (x0, y)  → (x0+fadeW,  y)   LINE_TRANS → LINE_SOLID
     * Solid middle: (x0+fadeW, y) → (x1-fadeW, y)   LINE_SOLID flat
     * Right fade: (x1-fadeW, y) → (x1, y)   LINE_SOLID → LINE_TRANS
     *
     * fadeW is proportional to total width so the effect scales sensibly.
     * The solid colour and the dark rule scale their opacity by the current
     * fade alpha so the line disappears in sync with the text.
     */
    private static void drawGradientLine(GuiGraphics g, int x0, int x1, int y, float alpha) {
        // Zero or negative width draws nothing, including the dark rule.
        int totalW = x1 - x0;
        if (totalW <= 0) return;

        // 1-px dark rule directly above the underline
        g.m_280509_(x0, y - 1, x1, y, (int)(alpha * 0x44) << 24 | 0x6666AA);

        // Takes the alpha from the fade factor and the RGB from LINE_SOLID. Example: alpha 0.5
        // gives 0x7F as the top byte.
        int solid = (int)(alpha * 255) << 24 | (LINE_SOLID & 0x00FFFFFF);
        int trans = LINE_TRANS;                // already 0x00RRGGBB, A=0

        // Fade zone: roughly 1/5 of total width on each end
        int fadeW    = Math.max(4, totalW / 5);
        // With widths under 2*fadeW the fades overlap; the centre is skipped and the right fade
        // starts left of solidX0.
        int solidX0  = x0 + fadeW;
        int solidX1  = x1 - fadeW;

        // Left fade: trans → solid
        drawHorizGrad(g, x0, solidX0, y, y + 2, trans, solid);

        // Solid centre
        if (solidX1 > solidX0) {
            // A 2px-high bar at full current alpha between the two fades.
            g.m_280509_(solidX0, y, solidX1, y + 2, solid);
        }

        // Right fade: solid → trans
        drawHorizGrad(g, solidX1, x1, y, y + 2, solid, trans);
    }

    /**
     * Renders a single horizontal-gradient quad directly via the Tesselator,
     * bypassing GuiGraphics.fillGradient() which only supports vertical gradients.
     *
     * @param x0  left pixel coord
     * @param x1  right pixel coord
     * @param y0  top pixel coord
     * @param y1  bottom pixel coord
     * @param cL  left  colour  (0xAARRGGBB)
     * @param cR  right colour  (0xAARRGGBB)
     */
    private static void drawHorizGrad(GuiGraphics g, int x0, int x1, int y0, int y1, int cL, int cR) {
        // An empty or reversed span draws no quad.
        if (x1 <= x0) return;

        // Selects the position-colour shader, which matches the vertex format started below.
        RenderSystem.setShader(GameRenderer::m_172811_);

        // Uses the current pose matrix so any GuiGraphics translation or scale also applies to
        // this quad.
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        float aL = ((cL >> 24) & 0xFF) / 255f,  rL = ((cL >> 16) & 0xFF) / 255f;
        float gL = ((cL >> 8)  & 0xFF) / 255f,  bL =  (cL        & 0xFF) / 255f;
        float aR = ((cR >> 24) & 0xFF) / 255f,  rR = ((cR >> 16) & 0xFF) / 255f;
        float gR = ((cR >> 8)  & 0xFF) / 255f,  bR =  (cR        & 0xFF) / 255f;

        // Left = cL, Right = cR
        buf.m_252986_(mat, x0, y1, 0f).m_85950_(rL, gL, bL, aL).m_5752_();
        // Vertices run bottom-left, bottom-right, top-right, top-left, so the colour varies only
        // along x.
        buf.m_252986_(mat, x1, y1, 0f).m_85950_(rR, gR, bR, aR).m_5752_();
        buf.m_252986_(mat, x1, y0, 0f).m_85950_(rR, gR, bR, aR).m_5752_();
        buf.m_252986_(mat, x0, y0, 0f).m_85950_(rL, gL, bL, aL).m_5752_();

        // end() draws the buffered quad immediately with the shader set above.
        Tesselator.m_85913_().m_85914_();
    }

    private static int applyAlpha(int color, float alpha) {
        // Only the alpha byte is scaled; RGB is kept as given.
        return (int)(((color >> 24) & 0xFF) * alpha) << 24 | (color & 0x00FFFFFF);
    }
}
