package net.renverix.kira.compat;

import java.util.ArrayList;
import java.util.List;

import net.renverix.kira.data.KiraPlayerData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/**
 * Soft compatibility bridge for Minecraft Comes Alive (MCA).
 *
 * <h3>How it works</h3>
 * All MCA references are by name only — no MCA classes appear in any member
 * signature, field type, or local variable.  {@link #hasSeenVillager} and
 * {@link #findByName} return only {@code boolean} / {@code LivingEntity}
 * (both Minecraft base types), so the JVM resolves them without touching MCA
 * when the mod is absent.
 *
 * {@link #hasSeenVillager} reads {@link KiraPlayerData.PlayerRecord#seenFaces},
 * so seen status is persisted with the player data.
 */
public final class KiraMCACompat {

    /**
     * Never instantiated; every member is static.
     */
    private KiraMCACompat() {}

    /**
     * Boxed so that null means "not yet checked"; the first isLoaded() call fills it and later
     * calls reuse the result.
     */
    private static Boolean loaded     = null;
    private static Class<?> villagerClass = null;

    public static boolean isLoaded() {
        if (loaded == null) {
            loaded = ModList.get().isLoaded("mca");
            if (loaded) {
                try {
                    // Resolved by name so the class is only linked when the mod reports as loaded;
                    // if it is still missing, the bridge treats MCA as absent.
                    villagerClass = Class.forName("net.mca.entity.VillagerEntityMCA");
                } catch (ClassNotFoundException e) {
                    loaded = false;
                }
            }
        }
        return loaded;
    }

    /**
     * Returns {@code true} if the given entity is an MCA villager.
     * Works by class-name reflection — no MCA types appear in the signature.
     */
    public static boolean isMCAVillager(LivingEntity entity) {
        // villagerClass stays null whenever loaded is false, but both are checked so this never
        // dereferences a null class.
        if (!isLoaded() || villagerClass == null) return false;
        return villagerClass.isInstance(entity);
    }

    /**
     * Returns {@code true} if {@code player} has already "seen" this specific
     * villager.
     *
     * <p>Reads {@link KiraPlayerData.PlayerRecord#seenFaces}, which is a
     * {@code Set<String>} of names, and checks it for the villager's trimmed name.
     * Returns {@code false} if the player has no record.
     */
    public static boolean hasSeenVillager(ServerPlayer player, LivingEntity villager,
                                          ServerLevel overworld) {
        // The display name is trimmed, so a stored entry must also be trimmed to match; the
        // comparison is case-sensitive, unlike findByName.
        String name = villager.m_7755_().getString().trim();
        KiraPlayerData.PlayerRecord record =
                KiraPlayerData.get(overworld).get(player.m_20149_());

        // The record lookup is keyed by the player's UUID string from the overworld's saved data.
        if (record == null) return false; // no record = unseen

        return record.seenFaces.contains(name);
    }

    /**
     * Finds a living MCA villager by name (case-insensitive) across all server levels.
     * Returns {@code null} if MCA is absent or no matching villager is found.
     */
    public static LivingEntity findByName(String targetName, MinecraftServer server) {
        if (!isLoaded() || villagerClass == null) return null;
        // Lower-casing both sides makes the match case-insensitive; surrounding whitespace is
        // ignored on both sides.
        String needle = targetName.trim().toLowerCase();

        for (ServerLevel level : server.m_129785_()) {
            // Candidates are gathered first and matched afterwards, so names are only read for
            // live MCA villagers.
            List<LivingEntity> candidates = new ArrayList<>();
            level.m_8583_().forEach(e -> {
                // Only entities that are MCA villagers, living entities and pass the alive check
                // are kept.
                if (villagerClass.isInstance(e) && e instanceof LivingEntity le && le.m_6084_()) {
                    candidates.add(le);
                }
            });
            for (LivingEntity villager : candidates) {
                String villagerName = villager.m_7755_().getString().trim().toLowerCase();
                // Returns the first match in level order, so with duplicate names, which villager
                // wins depends on iteration order.
                if (villagerName.equals(needle)) return villager;
            }
        }
        return null;
    }
}
