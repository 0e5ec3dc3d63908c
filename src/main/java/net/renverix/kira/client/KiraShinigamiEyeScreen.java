/*
 * Shows a modal offer that scales in around the screen centre, lists benefits and costs in two
 * columns under a title, and adds a wrapped quote and two buttons. Render and the click handler
 * each compute the same button rectangles from the panel size. Render also refreshes the hover
 * flags that pick the button colours. Accept sends a response packet with true, while Decline or
 * Escape sends false, and each then clears the current screen with null. The open animation runs
 * on wall-clock time measured from construction.
 */
package net.renverix.kira.client;

import java.util.ArrayList;
import java.util.List;

import net.renverix.kira.KiraMod;
import net.renverix.kira.network.KiraEyeDealResponsePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Darkened, animated modal GUI that presents the Shinigami Eye deal to a player.
 * Two-column layout: benefits / costs, a decorative quote banner,
 * and accept / decline buttons.
 */
@OnlyIn(Dist.CLIENT)
public class KiraShinigamiEyeScreen extends Screen {

    /**
     * The panel is a fixed 360 by 250 box centred on the screen; every layout coordinate below is
     * an offset from its top-left corner.
     */
    private static final int PANEL_W   = 360;
    private static final int PANEL_H   = 250;
    private static final int COL_GAP   = 16;
    /**
     * With 52, the divider lands 187 pixels from the panel's left edge (360 * 52 / 100 in integer
     * division).
     */
    private static final int DIV_PCT   = 52;   // divider position as % of panel width

    /**
     * Set once at construction; every frame measures the open animation from it.
     */
    private long    openTime;
    private static final float ANIM_MS = 350f;

    /**
     * Recomputed from the mouse on each render and only used to choose button colours.
     */
    private boolean acceptHover  = false;
    private boolean declineHover = false;

    private static final String TITLE = "~ The Shinigami Eye Deal ~";
    private static final String[] BENEFITS = {
            "See any human's true name",
            "See lifespans above their heads",
            "Identify targets on sight",
            "Eyes never deceive you"
    };
    private static final String[] COSTS = {
            "Half your remaining lifespan",
            "Permanent slow hunger drain",
            "The deal cannot be undone"
    };
    private static final String FOOTER =
            "\"The eyes of a shinigami see through all deception. But nothing comes without a price.\"";

    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public boolean m_7043_() { return false; }

    public KiraShinigamiEyeScreen() {
        super(Component.m_237113_("Shinigami Eye Deal"));
        // The clock starts when the screen object is created, not when it is first drawn.
        this.openTime = System.currentTimeMillis();
    }

    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        final Minecraft mc  = Minecraft.m_91087_();
        final int scrW = f_96543_;
        final int scrH = f_96544_;

        // ── open animation: ease-out scale from 0 → 1.0 ─────────────────────
        float t     = Math.min(1f, (System.currentTimeMillis() - openTime) / ANIM_MS);
        // Cubic ease-out makes the scale climb fast and then settle; t = 0.5 gives 1 - 0.125 =
        // 0.875, while alpha doubles t and is full after 175 ms, half the animation.
        float scale = 1f - (float)Math.pow(1 - t, 3);
        float alpha = Math.min(1f, t * 2f);

        // ── full-screen overlay ──────────────────────────────────────────────
        g.m_280509_(0, 0, scrW, scrH, (int)(alpha * 187) << 24);   // 73 % dark

        // ── animated wisps ───────────────────────────────────────────────────
        for (int i = 0; i < 5; i++) {
            // Five bands with different periods drift 8 pixels up and down around heights spaced
            // from 10% to 82% of the screen, with alpha rising from 24 to 40 times the fade.
            double phase  = System.currentTimeMillis() / (1800.0 + i * 300) + i;
            int wispY     = (int)(scrH * (0.10 + i * 0.18) + Math.sin(phase) * 8.0);
            g.m_280509_(0, wispY, scrW, wispY + 18,
                    ((int)(alpha * (24 + i * 4))) << 24 | 0x111111);
        }

        // ── panel position & scale ───────────────────────────────────────────
        int px = (scrW - PANEL_W) / 2;
        int py = (scrH - PANEL_H) / 2;

        // Translating to the centre, scaling, then translating back makes everything drawn until
        // the matching close scale about the screen centre rather than the top-left corner.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(scrW / 2f, scrH / 2f, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280168_().m_252880_(-scrW / 2f, -scrH / 2f, 0);

        // ── panel background ─────────────────────────────────────────────────
        g.m_280509_(px - 2, py - 2, px + PANEL_W + 2, py + PANEL_H + 2,
                (int)(alpha * 238) << 24);
        // The outer rectangle, two pixels larger than the panel, forms a darker frame behind the
        // slightly translucent panel fill.
        g.m_280509_(px, py, px + PANEL_W, py + PANEL_H,
                ((int)(alpha * 221)) << 24 | 0x060606);

        // top highlight border
        g.m_280509_(px + 1, py, px + PANEL_W - 1, py + 1,
                ((int)(alpha * 51)) << 24 | 0xFFFFFF);

        // ── title ────────────────────────────────────────────────────────────
        int titleW = mc.f_91062_.m_92895_(TITLE);
        // Centred by subtracting the measured title width from the panel width and halving.
        g.m_280056_(mc.f_91062_, TITLE,
                px + (PANEL_W - titleW) / 2, py + 12, applyAlpha(0xFFCCCCCC, alpha), false);

        // ── divider below title ──────────────────────────────────────────────
        g.m_280509_(px + 16, py + 24, px + PANEL_W - 16, py + 25,
                ((int)(alpha * 119)) << 24 | 0xAAAAAA);

        // ── two-column text area ─────────────────────────────────────────────
        int divX      = px + PANEL_W * DIV_PCT / 100;  // vertical split line
        int leftColX  = px + 16;
        // The column widths follow from the divider: the left column is 187 - 16 - 6 = 165 pixels
        // wide, and the right column starts 10 pixels past the divider and is 360 - 16 - 197 = 147
        // wide.
        int leftColW  = divX - leftColX - 6;
        int rightColX = divX + 10;
        int rightColW = px + PANEL_W - 16 - rightColX;
        int colTopY   = py + 32;
        // A 12-pixel line step shared by both columns and the quote.
        int lineH     = 9 + 3;   // font line height plus spacing

        // column headers
        g.m_280056_(mc.f_91062_, "BENEFITS", leftColX, colTopY,
                applyAlpha(0xFF88CC88, alpha), false);
        g.m_280056_(mc.f_91062_, "COSTS", rightColX, colTopY,
                applyAlpha(0xFFCC7777, alpha), false);

        // vertical divider
        g.m_280509_(divX, colTopY, divX + 1, py + PANEL_H - 46,
                ((int)(alpha * 68)) << 24 | 0xAAAAAA);

        // bullet items
        int textColor = applyAlpha(0xFFCCCCCC, alpha);
        // The two columns keep separate cursors, so a benefit that wraps onto two lines pushes
        // down only the left column.
        int   leftY   = colTopY + lineH + 2;
        int   rightY  = colTopY + lineH + 2;

        for (String b : BENEFITS) {
            // Each bullet is wrapped to its column width, and continuation lines are drawn at the
            // column's left edge without a bullet.
            for (String wl : wrap("• " + b, mc.f_91062_, leftColW)) {
                g.m_280056_(mc.f_91062_, wl, leftColX, leftY, textColor, false);
                leftY += lineH;
            }
        }
        for (String c : COSTS) {
            for (String wl : wrap("• " + c, mc.f_91062_, rightColW)) {
                g.m_280056_(mc.f_91062_, wl, rightColX, rightY, textColor, false);
                rightY += lineH;
            }
        }

        // ── quote banner ─────────────────────────────────────────────────────
        int quoteY    = py + PANEL_H - 50;
        // The quote starts 50 pixels above the panel bottom, just below a thin rule, and wraps to
        // the panel width minus 16-pixel margins on each side.
        int quoteMaxW = PANEL_W - 32;
        g.m_280509_(px + 16, quoteY - 3, px + PANEL_W - 16, quoteY - 2,
                ((int)(alpha * 68)) << 24 | 0x777777);
        int quoteColor = applyAlpha(0xFF666677, alpha);
        List<String> quoteLines = wrap(FOOTER, mc.f_91062_, quoteMaxW);
        // Each wrapped quote line steps down by lineH from quoteY.
        for (int i = 0; i < quoteLines.size(); i++) {
            g.m_280056_(mc.f_91062_, quoteLines.get(i), px + 16, quoteY + i * lineH, quoteColor, false);
        }

        // ── buttons ──────────────────────────────────────────────────────────
        int btnY = py + PANEL_H - 18;
        final int BTN_W = 70, BTN_H = 14;
        // The buttons sit 12 pixels either side of the panel's centre line, with Accept from px+98
        // to px+168 and Decline from px+192 to px+262, both 18 pixels above the panel bottom.
        int acceptX  = px + PANEL_W / 2 - BTN_W - 12;
        int declineX = px + PANEL_W / 2 + 12;

        // The click handler recomputes these same rectangles, so any layout change must be made in
        // both places.
        acceptHover  = hit(mouseX, mouseY, acceptX,  btnY, BTN_W, BTN_H);
        declineHover = hit(mouseX, mouseY, declineX, btnY, BTN_W, BTN_H);

        drawBtn(g, mc, acceptX,  btnY, BTN_W, BTN_H, "Accept",  acceptHover,  true,  alpha);
        drawBtn(g, mc, declineX, btnY, BTN_W, BTN_H, "Decline", declineHover, false, alpha);

        // Closes the scaled pose entry before the base class renders, so anything it draws is
        // unscaled.
        g.m_280168_().m_85849_();
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    // ─────────────────────────────────────────────────────────────────────────

    private void drawBtn(GuiGraphics g, Minecraft mc,
                         int x, int y, int w, int h,
                         String label, boolean hov, boolean accept, float a) {
        // Each colour has an accept (green) and a decline (red) variant, brighter when hovered,
        // and is then faded by the open alpha.
        int border = accept ? applyAlpha(hov ? 0xFF66AA66 : 0xFF447744, a)
                : applyAlpha(hov ? 0xFFAA6666 : 0xFF774444, a);
        int fill   = accept ? applyAlpha(hov ? 0xFF1A3A1A : 0xFF111F11, a)
                : applyAlpha(hov ? 0xFF3A1A1A : 0xFF1F1111, a);
        int text   = accept ? applyAlpha(hov ? 0xFF99EE99 : 0xFF77BB77, a)
                : applyAlpha(hov ? 0xFFEE9999 : 0xFFBB7777, a);

        // A full rectangle in the border colour is overdrawn by a fill inset by one pixel, which
        // leaves a one-pixel outline.
        g.m_280509_(x, y, x + w, y + h, border);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);

        // The label is centred horizontally by its measured width and vertically by assuming a
        // 9-pixel font height: (14 - 9) / 2 = 2.
        int lw = mc.f_91062_.m_92895_(label);
        g.m_280056_(mc.f_91062_, label,
                x + (w - lw) / 2, y + (h - 9) / 2, text, false);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Only button 0 is handled here; any other button goes to the base class.
        if (btn != 0) return super.m_6375_(mx, my, btn);
        // Uses the screen size without the open-animation scale, so the hit areas match the fully
        // opened layout.
        int px = (f_96543_  - PANEL_W) / 2;
        int py = (f_96544_ - PANEL_H) / 2;
        int btnY = py + PANEL_H - 18;
        final int BTN_W = 70, BTN_H = 14;
        int acceptX  = px + PANEL_W / 2 - BTN_W - 12;
        int declineX = px + PANEL_W / 2 + 12;

        if (hit((int)mx, (int)my, acceptX, btnY, BTN_W, BTN_H)) {
            // The choice is sent before the screen closes, and returning true keeps the base class
            // from handling the click.
            KiraMod.PACKET_HANDLER.sendToServer(new KiraEyeDealResponsePacket(true));
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        if (hit((int)mx, (int)my, declineX, btnY, BTN_W, BTN_H)) {
            KiraMod.PACKET_HANDLER.sendToServer(new KiraEyeDealResponsePacket(false));
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) { // ESC → treat as decline
            // Escape is consumed here after sending the decline, so the base class never processes
            // it.
            KiraMod.PACKET_HANDLER.sendToServer(new KiraEyeDealResponsePacket(false));
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static boolean hit(int x, int y, int bx, int by, int bw, int bh) {
        // The edges are inclusive, so a 70 by 14 button responds over 71 by 15 pixels.
        return x >= bx && x <= bx + bw && y >= by && y <= by + bh;
    }

    private static int applyAlpha(int color, float alpha) {
        // Scales the colour's own alpha byte rather than replacing it; for example, 0xFFCCCCCC at
        // alpha 0.5 gets an alpha of 127.
        return ((int)(((color >> 24) & 0xFF) * alpha)) << 24 | (color & 0xFFFFFF);
    }

    private static List<String> wrap(String text,
                                     Font font,
                                     int maxW) {
        List<String> out = new ArrayList<>();
        // Text that fits is returned as one line without splitting; otherwise words are packed
        // greedily, split on single spaces.
        if (font.m_92895_(text) <= maxW) { out.add(text); return out; }
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String word : words) {
            String test = cur.isEmpty() ? word : cur + " " + word;
            if (font.m_92895_(test) <= maxW) {
                cur = new StringBuilder(test);
            } else {
                // A word that does not fit starts a new line, and a single word wider than maxW is
                // kept whole on its own line.
                if (!cur.isEmpty()) out.add(cur.toString());
                cur = new StringBuilder(word);
            }
        }
        // Adds the last line, which the loop only builds and never flushes itself.
        if (!cur.isEmpty()) out.add(cur.toString());
        return out;
    }
}
