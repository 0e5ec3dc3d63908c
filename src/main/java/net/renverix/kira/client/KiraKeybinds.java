/*
 * Declares three key mappings, registers them through the nested ModBusEvents class, and polls
 * them at the end of every client tick to send board or eye-toggle packets to the server or flip
 * the kill HUD locally.
 */
package net.renverix.kira.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.renverix.kira.KiraMod;
import net.renverix.kira.network.KiraEyeTogglePacket;
import net.renverix.kira.network.KiraOpenBoardRequestPacket;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraKeybinds {

    /**
     * Defaults to B; the name and category strings are translation keys, and all three mappings
     * share the same category.
     */
    public static final KeyMapping OPEN_BOARD = new KeyMapping(
            "key.kira.open_board",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.kira"
    );

    /** Default: G — configurable via Controls screen. */
    public static final KeyMapping TOGGLE_EYES = new KeyMapping(
            "key.kira.toggle_eyes",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.kira"
    );

    public static final KeyMapping TOGGLE_KILL_HUD = new KeyMapping(
            "key.kira.toggle_kill_hud",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            "key.categories.kira"
    );

    private KiraKeybinds() {}

    /**
     * RegisterKeyMappingsEvent is posted on the mod bus, so registration needs this separate
     * subscriber; the outer class listens on the default game bus for ticks.
     */
    @Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_BOARD);
            event.register(TOGGLE_EYES);
            event.register(TOGGLE_KILL_HUD);
        }
    }


    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Each loop calls m_90859_ until it returns false, running its body once per true result,
        // so several presses queued in one tick each send a packet.
        while (OPEN_BOARD.m_90859_()) {
            KiraMod.PACKET_HANDLER.sendToServer(new KiraOpenBoardRequestPacket());
        }

        // localHasEyes stays false until KiraEyeClientCache.update has run, so presses before that
        // are dropped.
        while (TOGGLE_EYES.m_90859_()) {
            // Only send toggle to server if we know we have eyes according to client cache.
            if (KiraEyeClientCache.localHasEyes()) {
                KiraEyeTogglePacket.send();
            }
            // If player has no eyes: silently ignore the keypress
        }

        // Client-only flag read by KiraKillCountRenderer; nothing is sent to the server.
        while (TOGGLE_KILL_HUD.m_90859_()) {
            KiraParanoiaClientState.toggleKillHud();
        }
    }
}
