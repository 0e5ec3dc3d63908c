package net.renverix.kira.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraClientEvents {

    private KiraClientEvents() {}

    /**
     * Intercepts name tag rendering:
     *
     * Villagers: name tags are hidden unless the local player's eyes are active,
     * in which case the name is shown in red and cached.
     *
     * Players:
     *   - cleared players get a check mark (aqua if cleared by Near only, green otherwise),
     *     shown only to local task force members or cleared clients.
     *   - suspected players are shown in red to everyone.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderNameTag(RenderNameTagEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // -- Villager ---------------------------------------------------------
        if (event.getEntity() instanceof AbstractVillager villager) {
            // Hide the name tag entirely from clients without eye-power.
            if (!KiraEyeClientCache.localEyesActive()) {
                // DENY is set and the handler returns, so no cache write happens for clients
                // without active eyes.
                event.setResult(Event.Result.DENY);
                return;
            }
            String name = villager.m_7755_().getString();
            // The name is cached only when the tag is shown under active eyes.
            KiraEyeClientCache.cacheVillagerName(villager.m_20149_(), name);
            // Show plain red name.
            Component eyesName = Component.m_237113_("§c" + name);
            event.setContent(eyesName);
            event.setResult(Event.Result.ALLOW);
            return;
        }

        // -- Player -----------------------------------------------------------
        if (event.getEntity() instanceof Player player) {
            String targetUuid  = player.m_20149_();
            String localUuid   = mc.f_91074_.m_20149_();
            boolean localIsTaskForce  = KiraClientRoleCache.isTaskForce();
            boolean localIsCleared    = KiraSuspectCache.isCleared(localUuid);

            // Cleared players: marked name tag for task force or cleared clients.
            if (KiraSuspectCache.isCleared(targetUuid)) {
                // For other viewers the handler still returns early, so a cleared player is never
                // shown in red even when also suspected.
                if (localIsTaskForce || localIsCleared) {
                    boolean byL = KiraSuspectCache.isClearedByL(targetUuid);
                    boolean byNear = KiraSuspectCache.isClearedByNear(targetUuid);
                    // Aqua only when Near cleared the player and L did not; any clearance by L
                    // gives green.
                    String colorCode = (byNear && !byL) ? "§b" : "§a";
                    String name = event.getContent().getString();
                    event.setContent(Component.m_237113_(colorCode + "\u2714 " + name));
                    event.setResult(Event.Result.ALLOW);
                }
                return;
            }

            // Suspected players are shown in red to everyone.
            if (KiraSuspectCache.isSuspected(targetUuid)) {
                String name = event.getContent().getString();
                // The result is not changed, so the default visibility rules for name tags still
                // apply.
                event.setContent(Component.m_237113_("§c" + name));
            }
        }
    }

    /** Closes the post-process effect and clears the role cache when a client world unloads. */
    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        // Only client-side level unloads reset state, so server-side unloads in single-player
        // leave it untouched.
        if (event.getLevel().m_5776_()) {
            KiraPostProcessEffect.close();
            KiraClientRoleCache.clear();
        }
    }

    /**
     * Ticks the paranoia state and the typewriter display once per client tick.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Paranoia is ticked here on END, the same phase the whisper handler reads it in; the
        // order between the two handlers is not fixed.
        KiraParanoiaClientState.tick();
        KiraTypewriterDisplay.tick();
    }
}
