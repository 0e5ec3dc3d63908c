/*
 * Client-side registration of model layer definitions. Each of five model classes supplies a
 * LAYER_LOCATION key and a createBodyLayer factory, and they are paired here when the layer
 * definition event fires.
 */
package net.renverix.kira.init;

import net.renverix.kira.client.model.Modelcolin;
import net.renverix.kira.client.model.Modelgumel;
import net.renverix.kira.client.model.ModelpoliceUniform;
import net.renverix.kira.client.model.Modelrem;
import net.renverix.kira.client.model.Modelryuk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens on the MOD bus on the client only.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KiraModModels
{
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event)
    {
        // createBodyLayer is passed as a factory, so each layer is built when the event consumer
        // calls it rather than here.
        event.registerLayerDefinition(Modelcolin.LAYER_LOCATION, Modelcolin::createBodyLayer);
        event.registerLayerDefinition(ModelpoliceUniform.LAYER_LOCATION, ModelpoliceUniform::createBodyLayer);
        event.registerLayerDefinition(Modelgumel.LAYER_LOCATION, Modelgumel::createBodyLayer);
        event.registerLayerDefinition(Modelrem.LAYER_LOCATION, Modelrem::createBodyLayer);
        event.registerLayerDefinition(Modelryuk.LAYER_LOCATION, Modelryuk::createBodyLayer);
    }
}
