/*
 * Tracks each player's shinigami companion. A kind is picked once per player, the entity is
 * spawned beside them and linked to their death note, and it can be removed again later. Player
 * records and note records are saved data reached through the overworld, whatever level is passed
 * in. The owner is also stored on the entity itself, and canSee reads it together with both
 * records. Entities are found again by UUID string across all server levels.
 */
package net.renverix.kira.manager;

import java.util.UUID;

import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.entity.ColinEntity;
import net.renverix.kira.entity.RenverixEntity;
import net.renverix.kira.entity.RemEntity;
import net.renverix.kira.entity.RyukEntity;
import net.renverix.kira.init.KiraModEntities;
import net.renverix.kira.network.KiraVisibilityPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class KiraShinigamiManager {

    private KiraShinigamiManager() {}

    /**
     * Writes the owner's UUID string into the data field of whichever of the four shinigami types
     * the entity is. Any other entity is left unchanged.
     */
    public static void setOwnerUUID(Entity shinigami, String ownerUUID) {
        if      (shinigami instanceof RyukEntity r)  r.m_20088_().m_135381_(RyukEntity.DATA_OwnerUUID, ownerUUID);
        else if (shinigami instanceof RemEntity r)   r.m_20088_().m_135381_(RemEntity.DATA_OwnerUUID, ownerUUID);
        else if (shinigami instanceof RenverixEntity g) g.m_20088_().m_135381_(RenverixEntity.DATA_OwnerUUID, ownerUUID);
        else if (shinigami instanceof ColinEntity c) c.m_20088_().m_135381_(ColinEntity.DATA_OwnerUUID, ownerUUID);
    }

    /**
     * Any entity that is not a shinigami yields the empty string, which matches no player's UUID.
     */
    public static String getOwnerUUID(Entity shinigami) {
        if (shinigami instanceof RyukEntity r)  return r.m_20088_().m_135370_(RyukEntity.DATA_OwnerUUID);
        if (shinigami instanceof RemEntity r)   return r.m_20088_().m_135370_(RemEntity.DATA_OwnerUUID);
        if (shinigami instanceof RenverixEntity g) return g.m_20088_().m_135370_(RenverixEntity.DATA_OwnerUUID);
        if (shinigami instanceof ColinEntity c) return c.m_20088_().m_135370_(ColinEntity.DATA_OwnerUUID);
        return "";
    }

    public static void assignAndSpawn(ServerLevel level, ServerPlayer owner, ItemStack noteStack) {
        // Saved data always comes from the overworld. If the server has none, nothing happens.
        ServerLevel overworld = level.m_7654_().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        String ownerUUID = owner.m_20149_();
        KiraPlayerData playerData = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord rec = playerData.getOrCreate(ownerUUID);

        // If the recorded shinigami can still be found, the call does nothing. If the flag is set
        // but no entity is found, a fresh one is spawned and its UUID replaces the stored one.
        if (rec.shinigamiSpawned && !rec.shinigamiUUID.isEmpty()) {
            Entity existing = findEntityByUUID(level, rec.shinigamiUUID);
            if (existing != null) return;
        }

        // The kind is drawn only once per player and kept afterwards, so a respawn reuses it.
        // Index 0, 1 or 2 gives Ryuk, Rem or Willow, and any other index gives Colin.
        if (rec.assignedShinigami.isEmpty()) {
            int index = Mth.m_216271_(level.f_46441_, 0, 3);
            rec.assignedShinigami = switch (index) {
                case 0 -> "Ryuk";
                case 1 -> "Rem";
                case 2 -> "Willow";
                default -> "Colin";
            };
        }

        BlockPos spawnPos = owner.m_20183_();
        // An unknown stored name, or a failed spawn, yields null. That ends the call before any
        // data is marked dirty.
        Entity shin = switch (rec.assignedShinigami) {
            case "Ryuk" -> KiraModEntities.RYUK.get().m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
            case "Rem"  -> KiraModEntities.REM.get().m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
            // "Willow" and "Renverix" both map to the Renverix entity.
            case "Renverix", "Willow" -> KiraModEntities.RENVERIX.get().m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
            case "Colin" -> KiraModEntities.COLIN.get().m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
            default -> null;
        };

        if (shin == null) return;

        // canSee checks this owner field first. Both saved records then point at the new entity's
        // UUID.
        setOwnerUUID(shin, ownerUUID);
        rec.shinigamiUUID    = shin.m_20149_();
        rec.shinigamiSpawned = true;
        rec.deathNoteHolder  = true;
        playerData.m_77762_();

        // Linking the held note to this shinigami lets canSee reveal it to anyone who has touched
        // that note.
        String noteId = KiraNoteRegistry.getNoteId(noteStack);
        KiraNoteRegistry noteReg = KiraNoteRegistry.get(overworld);
        KiraNoteRegistry.NoteRecord noteRec = noteReg.getOrCreate(noteId);
        noteRec.shinigamiUUID = shin.m_20149_();
        noteReg.m_77762_();

        // The null player means no one is left out of hearing the sound. It plays at normal volume
        // and pitch.
        level.m_5594_(
                null, spawnPos,
                ForgeRegistries.SOUND_EVENTS.getValue(
                        new ResourceLocation("minecraft", "entity.elder_guardian.ambient")),
                SoundSource.NEUTRAL, 1.0f, 1.0f
        );

        KiraVisibilityPacket.sendTo(owner, overworld);
    }

    /**
     * Clears the shinigami's UUID and spawned flag but keeps assignedShinigami and
     * deathNoteHolder, so a later assignAndSpawn brings back the same kind. A player with no
     * record is ignored.
     */
    public static void despawnForOwner(ServerLevel level, String ownerUUID) {
        ServerLevel overworld = level.m_7654_().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData playerData = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord rec = playerData.get(ownerUUID);
        if (rec == null) return;

        if (!rec.shinigamiUUID.isEmpty()) despawnByUUID(level, rec.shinigamiUUID);

        rec.shinigamiUUID    = "";
        rec.shinigamiSpawned = false;
        playerData.m_77762_();

        KiraNoteRegistry noteReg = KiraNoteRegistry.get(overworld);
        // Every linked note of this owner is cleared, so none keeps the removed shinigami's UUID.
        for (KiraNoteRegistry.NoteRecord r : noteReg.all().values()) {
            if (r.ownerUUID.equals(ownerUUID) && !r.shinigamiUUID.isEmpty()) {
                r.shinigamiUUID = "";
                noteReg.m_77762_();
            }
        }
    }

    /**
     * Null, empty or malformed strings do nothing. Otherwise the entity is discarded in whichever
     * level holds it.
     */
    public static void despawnByUUID(ServerLevel level, String uuidStr) {
        if (uuidStr == null || uuidStr.isEmpty()) return;
        Entity e = findEntityByUUID(level, uuidStr);
        if (e != null) e.m_146870_();
    }

    /**
     * Three checks run in order: the viewer owns the shinigami, the viewer's record lists its
     * UUID, or the viewer touched a note linked to it. For a non-shinigami the owner is empty, so
     * only the last two can pass.
     */
    public static boolean canSee(ServerPlayer viewer, Entity shinigami, ServerLevel overworld) {
        String shinUUID  = shinigami.m_20149_();
        String ownerUUID = getOwnerUUID(shinigami);
        String viewerUUID= viewer.m_20149_();

        if (viewerUUID.equals(ownerUUID)) return true;

        KiraPlayerData playerData = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord rec = playerData.get(viewerUUID);
        if (rec != null && rec.visibleShinigami.contains(shinUUID)) return true;

        KiraNoteRegistry noteReg = KiraNoteRegistry.get(overworld);
        for (KiraNoteRegistry.NoteRecord nr : noteReg.all().values()) {
            if (nr.shinigamiUUID.equals(shinUUID) && nr.isTouched(viewerUUID)) return true;
        }

        return false;
    }

    /**
     * Asks each server level in turn and returns the first match. A malformed string makes
     * UUID.fromString throw, which is caught, so the result is null.
     */
    public static Entity findEntityByUUID(ServerLevel level, String uuidStr) {
        if (uuidStr == null || uuidStr.isEmpty()) return null;
        try {
            UUID uuid = UUID.fromString(uuidStr);
            for (ServerLevel lvl : level.m_7654_().m_129785_()) {
                Entity e = lvl.m_8791_(uuid);
                if (e != null) return e;
            }
        } catch (IllegalArgumentException e) { /* invalid uuid string */ }
        return null;
    }

    /**
     * True exactly for the four types that setOwnerUUID and getOwnerUUID handle.
     */
    public static boolean isShinigami(Entity e) {
        return e instanceof RyukEntity
                || e instanceof RemEntity
                || e instanceof RenverixEntity
                || e instanceof ColinEntity;
    }
}
