// Stand-in for Minecraft 1.20.1: makes an entity's renderer from the shared renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityModelSet modelSet;

        public Context(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        /** bakeLayer: a new part tree of a registered layer; IllegalArgumentException if none */
        public ModelPart m_174023_(ModelLayerLocation location) {
            return EntityModelSet.bakeLayer(location);
        }
    }
}
