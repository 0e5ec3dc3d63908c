// Stand-in for Minecraft 1.20.1: a kind of entity: its factory, size and category; Forge's
// client factory makes the client-side copy.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class EntityType<T extends Entity> {
    /** ARMOR_STAND */
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", "Armor Stand",
            Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5f, 1.975f));
    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", "Lightning Bolt",
            Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0f, 0f));

    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = vanilla("item", "Item",
            Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = vanilla("player", "Player",
            Builder.<net.minecraft.world.entity.player.Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6f, 1.8f));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> VILLAGER = vanilla("villager", "Villager",
            Builder.<net.minecraft.world.entity.npc.Villager>m_20704_(net.minecraft.world.entity.npc.Villager::new, MobCategory.MISC).m_20699_(0.6f, 1.95f));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean fireImmune;
    private final BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory;
    private final String englishName;

    private EntityType(Builder<T> builder, String englishName) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.width = builder.width;
        this.height = builder.height;
        this.fireImmune = builder.fireImmune;
        this.clientFactory = builder.clientFactory;
        this.englishName = englishName;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, String englishName, Builder<T> builder) {
        EntityType<T> type = new EntityType<>(builder, englishName);
        ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).register(new ResourceLocation(id), type);
        return type;
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public ResourceLocation getId() {
        return ForgeRegistries.ENTITY_TYPES.getKey(this);
    }

    /** The type's name: translated for mod types; the vanilla names are given in English here. */
    public Component getDescription() {
        if (englishName != null) return Component.m_237113_(englishName);
        ResourceLocation id = getId();
        return id == null ? Component.m_237113_("entity") : Component.m_237115_("entity." + id.getNamespace() + "." + id.m_135815_().replace('/', '.'));
    }

    /** create */
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    /** The client-side copy of a server entity of this type. */
    public T createClientCopy(Entity serverEntity, Level clientLevel) {
        return clientFactory != null ? clientFactory.apply(new PlayMessages.SpawnEntity(serverEntity), clientLevel) : m_20615_(clientLevel);
    }

    /** spawn: made at the block's centre and added to the level */
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        // Vanilla also gives a random yaw, runs a mob's finalizeSpawn and plays its ambient sound
        // before adding it; here only the position is set.
        T entity = m_20615_(level);
        if (entity == null) return null;
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(entity);
        return entity;
    }

    @Override
    public String toString() {
        ResourceLocation id = getId();
        return id != null ? id.toString() : "entity";
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private boolean fireImmune;
        private BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** fireImmune */
        public Builder<T> m_20719_() {
            fireImmune = true;
            return this;
        }

        /**
         * Ignored here; Forge keeps it to decide whether motion updates reach clients.
         */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            return this;
        }

        /**
         * Ignored; Forge sets the range, in chunks, within which clients track the entity.
         */
        public Builder<T> setTrackingRange(int range) {
            return this;
        }

        /**
         * Ignored; Forge sets how many ticks pass between position updates sent to clients.
         */
        public Builder<T> setUpdateInterval(int interval) {
            return this;
        }

        public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> factory) {
            clientFactory = factory;
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this, null);
        }
    }
}
