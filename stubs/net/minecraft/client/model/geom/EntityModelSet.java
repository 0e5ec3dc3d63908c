// Stand-in for Minecraft 1.20.1: the registered model layers, baked on request.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * One shared table: EntityRenderersEvent.RegisterLayerDefinitions fills it with register, and
 * renderers bake from it through EntityRendererProvider.Context.
 */
public class EntityModelSet {
    /**
     * Static and shared here; the real set is an instance refilled on each resource reload.
     */
    private static final Map<ModelLayerLocation, LayerDefinition> LAYERS = new LinkedHashMap<>();

    public static void register(ModelLayerLocation location, LayerDefinition definition) {
        LAYERS.put(location, definition);
    }

    /** A new ModelPart tree for the layer. */
    public static ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = LAYERS.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }

    public static boolean has(ModelLayerLocation location) {
        return LAYERS.containsKey(location);
    }

    public static Set<ModelLayerLocation> locations() {
        return Set.copyOf(LAYERS.keySet());
    }

    public static void clear() {
        LAYERS.clear();
    }
}
