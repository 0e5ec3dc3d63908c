/*
 * Registers four mob entity types under the kira namespace and wires up their setup. Each static
 * field is a RegistryObject created through register, which defers building the type until
 * REGISTRY fires. Common setup then queues every entity class's init(), and the attribute event
 * pairs each registered type with the attributes its class builds.
 */
package net.renverix.kira.init;

import net.renverix.kira.entity.ColinEntity;
import net.renverix.kira.entity.RenverixEntity;
import net.renverix.kira.entity.RemEntity;
import net.renverix.kira.entity.RyukEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * On the MOD bus, so the two handlers below receive lifecycle events rather than game events.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class KiraModEntities
{
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "kira");

    /**
     * All four builders share the same settings: MONSTER category, velocity updates on, tracking
     * range 64, update interval 3, the constructor as client factory, then m_20719_() and
     * m_20699_(0.6f, 1.8f).
     */
    public static final RegistryObject<EntityType<RyukEntity>> RYUK = register("ryuk",
        EntityType.Builder.<RyukEntity>m_20704_(RyukEntity::new, MobCategory.MONSTER)
        .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RyukEntity::new).m_20719_().m_20699_(0.6f, 1.8f));

    public static final RegistryObject<EntityType<RemEntity>> REM = register("rem",
        EntityType.Builder.<RemEntity>m_20704_(RemEntity::new, MobCategory.MONSTER)
        .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RemEntity::new).m_20719_().m_20699_(0.6f, 1.8f));

    public static final RegistryObject<EntityType<RenverixEntity>> RENVERIX = register("renverix",
        EntityType.Builder.<RenverixEntity>m_20704_(RenverixEntity::new, MobCategory.MONSTER)
        .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RenverixEntity::new).m_20719_().m_20699_(0.6f, 1.8f));

    public static final RegistryObject<EntityType<ColinEntity>> COLIN = register("colin",
        EntityType.Builder.<ColinEntity>m_20704_(ColinEntity::new, MobCategory.MONSTER)
        .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ColinEntity::new).m_20719_().m_20699_(0.6f, 1.8f));

    // --- Registration helper ----------------------------------------------

    private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname,
                                                                            EntityType.Builder<T> entityTypeBuilder)
    {
        // The builder is only built inside the supplier, with the same name passed to the registry
        // and to m_20712_, so the fields give a value through get() only after registration.
        return REGISTRY.register(registryname, () -> entityTypeBuilder.m_20712_(registryname));
    }

    // --- Lifecycle ---------------------------------------------------------

    @SubscribeEvent
    public static void init(FMLCommonSetupEvent event)
    {
        // enqueueWork runs the four init() calls later on the main thread instead of the parallel
        // setup thread.
        event.enqueueWork(() ->
        {
            RyukEntity.init();
            RemEntity.init();
            RenverixEntity.init();
            ColinEntity.init();
        });
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event)
    {
        // Each of the four types gets exactly one entry, built from its class's
        // createAttributes().m_22265_().
        event.put(RYUK.get(), RyukEntity.createAttributes().m_22265_());
        event.put(REM.get(), RemEntity.createAttributes().m_22265_());
        event.put(RENVERIX.get(), RenverixEntity.createAttributes().m_22265_());
        event.put(COLIN.get(), ColinEntity.createAttributes().m_22265_());
    }
}
