// Stand-in for Forge: posted before an entity's name tag is drawn. ALLOW draws it even where the
// game would not; DENY hides it.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private final PoseStack poseStack;
    private Component content;

    public RenderNameTagEvent(Entity entity, Component content, PoseStack poseStack) {
        this.entity = entity;
        this.content = content;
        this.poseStack = poseStack;
    }

    public Entity getEntity() {
        return entity;
    }

    public Component getContent() {
        return content;
    }

    public void setContent(Component value) {
        content = value;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }
}
