package net.renverix.kira.handler;

import java.util.List;

import net.renverix.kira.data.KiraMobNameData;
import net.renverix.kira.data.KiraPlayerData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Assigns Death Note names to villagers as they encounter a player.
 *
 * Rules:
 *  - Any living villager within 20 blocks of a player gets a pool name
 *    assigned the first time it is within that range.
 *  - The assigned name is set as the entity's always-visible custom name.
 *  - If a named entity dies, its UUID is removed from the registry.
 *  - Seeing a mob name counts as "seeing a face" for that player.
 *
 * Runs on server TICK. Checks every 20 ticks (once per second).
 */
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraMobNameHandler {

    private KiraMobNameHandler() {}

    private static final double NAME_RANGE = 20.0;
    private static final int    CHECK_INTERVAL = 20; // ticks between scans

    private static int tickCount = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Pre-increment means the first scan happens on the 20th tick.
        if (++tickCount % CHECK_INTERVAL != 0) return;

        // Every level is scanned; the name data itself is stored in the overworld.
        for (ServerLevel level : event.getServer().m_129785_()) {
            // Looked up per level, but it always returns the same overworld; names and seen faces
            // are global.
            ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
            if (overworld == null) continue;

            KiraMobNameData mobData = KiraMobNameData.get(overworld);
            KiraPlayerData  pd      = KiraPlayerData.get(overworld);

            for (ServerPlayer player : level.m_6907_()) {
                scanForMobs(player, level, overworld, mobData, pd);
            }
        }
    }

    private static void scanForMobs(ServerPlayer player, ServerLevel level,
                                    ServerLevel overworld,
                                    KiraMobNameData mobData,
                                    KiraPlayerData pd) {

        AABB searchBox = player.m_20191_().m_82400_(NAME_RANGE);
        List<LivingEntity> nearby = level.m_6443_(
                LivingEntity.class,
                searchBox,
                e -> isNamableEntity(e) && e.m_20270_(player) <= NAME_RANGE
        );

        KiraPlayerData.PlayerRecord playerRecord =
                pd.getOrCreate(player.m_20149_());

        for (LivingEntity entity : nearby) {
            String entityUUID = entity.m_20149_();

            if (!mobData.hasName(entityUUID)) {
                // Assign a fresh random name — ensure it's not already taken
                String name = KiraNamePool.randomName(level.m_213780_());
                // Up to 10 attempts to find a name not already in use
                int attempts = 0;
                // After 10 tries the last name is used even if taken, so duplicates are possible.
                while (attempts < 10 && mobData.getUUIDByName(name) != null) {
                    name = KiraNamePool.randomName(level.m_213780_());
                    attempts++;
                }
                mobData.assign(entityUUID, name);

                // Set the mob's display name to the death note name and make it
                // always visible
                entity.m_6593_(Component.m_237113_("§8" + name));
                entity.m_20340_(true);

                // Seeing the name counts as seeing the face for this player
                if (!playerRecord.seenFaces.contains(name)) {
                    playerRecord.seenFaces.add(name);
                    pd.m_77762_();
                }
            } else {
                String name = mobData.getName(entityUUID);
                // A name could be null if the entry was removed between the checks.
                if (name != null && !playerRecord.seenFaces.contains(name)) {
                    playerRecord.seenFaces.add(name);
                    pd.m_77762_();
                }
            }
        }
    }

    /**
     * When a non-player entity dies, clean up its registry entry.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player) return;
        // Client-side deaths are ignored; only the server holds the registry.
        if (entity.m_9236_().m_5776_()) return;

        ServerLevel overworld = ((ServerLevel) entity.m_9236_()).m_7654_()
                .m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraMobNameData mobData =
                KiraMobNameData.get(overworld);
        // Called for every non-player death, so entities that were never named are removed too.
        mobData.remove(entity.m_20149_());
    }

    private static boolean isNamableEntity(LivingEntity entity) {
        if (entity instanceof Player) return false;
        // Dead entities are excluded so a dying villager cannot be renamed after its entry is
        // removed.
        if (!entity.m_6084_()) return false;
        // Only villagers receive names
        return entity instanceof AbstractVillager;
    }
}
