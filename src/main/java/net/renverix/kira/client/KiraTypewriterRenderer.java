package net.renverix.kira.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the KIRA system typewriter message near the top of the screen.
 * Renders after the HOTBAR overlay on RenderGuiOverlayEvent.Post.
 * No screen darkening — world stays fully visible.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraTypewriterRenderer {

    private KiraTypewriterRenderer() {}

    // Top-of-screen Y anchor (pixels from top)
    private static final int TOP_Y = 12;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Keyed to the HOTBAR Post event so it draws once per frame, above the hotbar.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;

        if (!KiraTypewriterDisplay.isActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Hidden-GUI mode and the no-player state both suppress the panel.
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

        GuiGraphics g    = event.getGuiGraphics();
        String visible   = KiraTypewriterDisplay.getVisibleText();
        String src       = KiraTypewriterDisplay.getSource();
        float  a         = KiraTypewriterDisplay.getAlpha();

        // Nothing is drawn before the first character appears, so the cursor does not show alone.
        if (visible.isEmpty()) return;

        // Append cursor while still typing
        String display = visible + (KiraTypewriterDisplay.isTyping() ? "_" : "");

        // Colour: KIRA = red, L = cold blue-white, System = grey
        int baseColor;
        // Sources match exactly and are case-sensitive; any other value falls back to grey.
        switch (src) {
            case "KIRA" -> baseColor = 0xFFCC2222;
            case "L"    -> baseColor = 0xFFDDEEFF;
            default     -> baseColor = 0xFF999999;
        }
        int color = applyAlpha(baseColor, a);

        int screenW = mc.m_91268_().m_85445_();
        int textW   = mc.f_91062_.m_92895_(display);
        // Centred horizontally on the scaled GUI width; text wider than the screen gets a negative
        // x.
        int tx      = (screenW - textW) / 2;

        g.m_280056_(mc.f_91062_, display, tx, TOP_Y, color, true);
    }

    private static int applyAlpha(int argb, float factor) {
        int a = (int)((argb >>> 24 & 0xFF) * factor);
        // >>> is unsigned, so the 0xFF alpha byte is read without sign extension.
        return (argb & 0x00FFFFFF) | (a << 24);
    }
}
