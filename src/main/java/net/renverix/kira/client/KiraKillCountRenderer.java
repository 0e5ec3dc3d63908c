/*
 * Draws a kill counter on the left of the screen after the hotbar overlay, when
 * KiraParanoiaClientState reports at least one kill and the kill HUD is toggled on. Text color
 * steps up with the kill count.
 */
package net.renverix.kira.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraKillCountRenderer {
    private KiraKillCountRenderer() {}

    private static final int MARGIN_LEFT = 5;
    private static final int MARGIN_TOP  = 60;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post events fire for every overlay; filtering on the hotbar draws the counter once per
        // frame.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return; // hide when F1 active

        // Respect the toggleable visibility state
        if (!KiraParanoiaClientState.isKillHudVisible()) return;

        int kills = KiraParanoiaClientState.getTotalKills();

        // Only render when the player has confirmed at least one kill
        if (kills <= 0) return;

        String text = "\u2620 " + kills + " confirmed dead";

        int baseColor;
        // Color tiers: 1-4 grey, 5-9 amber, 10-19 orange-red, 20 and up pulsing.
        if (kills >= 20) {
            // Pulsing blood-red
            float t = (float)(Math.sin(System.currentTimeMillis() / 600.0) * 0.5 + 0.5);
            // t swings between 0 and 1 about every 3.8 seconds (period 2π·600 ms); red runs 0xCC
            // to 0xEE and green 0x11 to 0x22, so at t = 0.5 the color is 0xFFDD1911.
            int r = (int)(0xCC + t * 0x22);
            int g = (int)(0x11 + t * 0x11);
            baseColor = 0xFF000000 | (r << 16) | (g << 8) | 0x11;
        } else if (kills >= 10) {
            baseColor = 0xFFCC4422;
        } else if (kills >= 5) {
            baseColor = 0xFFCC9944;
        } else {
            baseColor = 0xFFAAAAAA;
        }

        int textW = mc.f_91062_.m_92895_(text);
        int x = MARGIN_LEFT;
        int y = MARGIN_TOP;

        GuiGraphics g = event.getGuiGraphics();
        // Translucent black backdrop padded 3 px left and right and 2 px above and below the text.
        g.m_280509_(x - 3, y - 2, x + textW + 3, y + mc.f_91062_.f_92710_ + 2, 0x55000000);
        g.m_280056_(mc.f_91062_, text, x, y, baseColor, true);
    }
}
