// Stand-in for Forge: the spawn message a client factory makes an entity's client copy from.
package net.minecraftforge.network;

import net.minecraft.world.entity.Entity;

public class PlayMessages {
    public static class SpawnEntity {
        private final Entity entity;

        public SpawnEntity(Entity entity) {
            this.entity = entity;
        }

        public int getEntityId() {
            return entity.m_19879_();
        }
    }
}
