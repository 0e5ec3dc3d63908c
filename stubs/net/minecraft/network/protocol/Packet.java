// Stand-in for Minecraft 1.20.1: a game packet; the only packets the stand-in makes are entity
// spawn packets, which carry the entity.
package net.minecraft.network.protocol;

import net.minecraft.world.entity.Entity;

public class Packet<T> {
    private final Entity entity;

    public Packet(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
