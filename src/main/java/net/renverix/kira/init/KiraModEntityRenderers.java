/*
 * Client-only registration that binds each of the four entity types from KiraModEntities to its
 * renderer constructor when the renderer event fires.
 */
package net.renverix.kira.init;

import net.renverix.kira.client.renderer.ColinRenderer;
import net.renverix.kira.client.renderer.RenverixRenderer;
import net.renverix.kira.client.renderer.RemRenderer;
import net.renverix.kira.client.renderer.RyukRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dist.CLIENT keeps these renderer classes from being loaded on a dedicated server.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KiraModEntityRenderers {

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // get() reads the registered types, so this relies on the entity registry having fired
        // before renderer registration.
        event.registerEntityRenderer(KiraModEntities.RYUK.get(), RyukRenderer::new);
        event.registerEntityRenderer(KiraModEntities.REM.get(), RemRenderer::new);
        event.registerEntityRenderer(KiraModEntities.RENVERIX.get(), RenverixRenderer::new);
        event.registerEntityRenderer(KiraModEntities.COLIN.get(), ColinRenderer::new);
    }
}
