// Stand-in for Minecraft 1.20.1: hands each entity to its registered renderer; keeps the camera.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** camera */
    public final Camera f_114358_ = new Camera();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return f_114358_.rotation();
    }

    public void setRenderer(EntityType<?> type, EntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Unlike the game, players get no separate lookup by skin model here.
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return renderers;
    }
}
