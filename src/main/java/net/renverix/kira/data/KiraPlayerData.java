/*
 * Keeps one PlayerRecord per player UUID string in a single map, written into the world save under
 * DATA_KEY and rebuilt from it by load. get fetches the shared instance from the overworld's data
 * storage, and the lookup methods then hand out the live records, which callers change in place.
 * Each record writes its scalar fields under fixed keys and its two string sets as numbered
 * entries plus a count.
 */
package net.renverix.kira.data;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class KiraPlayerData extends SavedData {

    private static final String DATA_KEY = "kira_player_data";

    /**
     * Per-player state; empty strings and zero stand for "not set", and a fresh record has every
     * flag false.
     */
    public static class PlayerRecord {
        public String  playerName        = "";
        public boolean deathNoteHolder   = false;
        public boolean shinigamiSpawned  = false;
        public String  assignedShinigami = "";
        public String  shinigamiUUID     = "";
        public boolean joinedWorld       = false;
        public int     deathTimer        = 0;
        public String  deathTimerTarget  = "";
        public final Set<String> seenFaces = new HashSet<>();
        // UUIDs of shinigami visible to this player.
        public final Set<String> visibleShinigami = new HashSet<>();

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("playerName",        playerName);
            tag.m_128379_("deathNoteHolder",   deathNoteHolder);
            tag.m_128379_("shinigamiSpawned",  shinigamiSpawned);
            tag.m_128359_("assignedShinigami", assignedShinigami);
            tag.m_128359_("shinigamiUUID",     shinigamiUUID);
            tag.m_128379_("joinedWorld",       joinedWorld);
            tag.m_128405_("deathTimer",        deathTimer);
            tag.m_128359_("deathTimerTarget",  deathTimerTarget);
            CompoundTag faces = new CompoundTag();
            // Sets have no index, so entries are numbered as they are iterated and the total goes
            // under "count": a set {a, b} becomes f0, f1 and count=2. The order may differ between
            // saves, but load only needs count.
            int i = 0;
            for (String f : seenFaces) faces.m_128359_("f" + i++, f);
            faces.m_128405_("count", i);
            tag.m_128365_("seenFaces", faces);
            CompoundTag vis = new CompoundTag();
            int j = 0;
            for (String u : visibleShinigami) vis.m_128359_("v" + j++, u);
            vis.m_128405_("count", j);
            tag.m_128365_("visibleShinigami", vis);
            return tag;
        }

        /**
         * Reads the same keys save writes; f0 up to f(count-1) are read back into the set.
         */
        public static PlayerRecord load(CompoundTag tag) {
            PlayerRecord r = new PlayerRecord();
            r.playerName        = tag.m_128461_("playerName");
            r.deathNoteHolder   = tag.m_128471_("deathNoteHolder");
            r.shinigamiSpawned  = tag.m_128471_("shinigamiSpawned");
            r.assignedShinigami = tag.m_128461_("assignedShinigami");
            r.shinigamiUUID     = tag.m_128461_("shinigamiUUID");
            r.joinedWorld       = tag.m_128471_("joinedWorld");
            r.deathTimer        = tag.m_128451_("deathTimer");
            r.deathTimerTarget  = tag.m_128461_("deathTimerTarget");
            // Records saved without these compounds load with empty sets instead of failing.
            if (tag.m_128441_("seenFaces")) {
                CompoundTag faces = tag.m_128469_("seenFaces");
                int count = faces.m_128451_("count");
                for (int i = 0; i < count; i++) r.seenFaces.add(faces.m_128461_("f" + i));
            }
            if (tag.m_128441_("visibleShinigami")) {
                CompoundTag vis = tag.m_128469_("visibleShinigami");
                int count = vis.m_128451_("count");
                for (int i = 0; i < count; i++) r.visibleShinigami.add(vis.m_128461_("v" + i));
            }
            return r;
        }
    }

    /**
     * Keyed by UUID string; the same keys become the child tag names under "players".
     */
    private final Map<String, PlayerRecord> players = new HashMap<>();

    public static KiraPlayerData load(CompoundTag tag) {
        KiraPlayerData data = new KiraPlayerData();
        CompoundTag playersTag = tag.m_128469_("players");
        for (String uuid : playersTag.m_128431_())
            data.players.put(uuid, PlayerRecord.load(playersTag.m_128469_(uuid)));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag playersTag = new CompoundTag();
        players.forEach((uuid, record) -> playersTag.m_128365_(uuid, record.save()));
        tag.m_128365_("players", playersTag);
        return tag;
    }

    public static KiraPlayerData get(ServerLevel overworld) {
        return overworld.m_8895_()
                .m_164861_(KiraPlayerData::load, KiraPlayerData::new, DATA_KEY);
    }

    /**
     * Inserts a blank record on first use, so later saves include it; get returns null instead.
     */
    public PlayerRecord getOrCreate(String playerUUID) {
        return players.computeIfAbsent(playerUUID, k -> new PlayerRecord());
    }

    public PlayerRecord get(String playerUUID) {
        return players.get(playerUUID);
    }

    /**
     * Linear scan with exact, case-sensitive equals. Nothing stops two records sharing a name, and
     * then whichever the HashMap yields first wins. Returns null when no record matches.
     */
    public PlayerRecord getByName(String name) {
        for (PlayerRecord r : players.values())
            if (r.playerName.equals(name)) return r;
        return null;
    }

    /**
     * Same scan as getByName, but a miss returns an empty string, not null.
     */
    public String getUUIDByName(String name) {
        for (Map.Entry<String, PlayerRecord> e : players.entrySet())
            if (e.getValue().playerName.equals(name)) return e.getKey();
        return "";
    }

    /**
     * A read-only view backed by the map, so it reflects later additions; the records inside stay
     * mutable.
     */
    public Collection<PlayerRecord> allPlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    /** Returns an unmodifiable view of all player records keyed by UUID. */
    public Map<String, PlayerRecord> allEntries() {
        return Collections.unmodifiableMap(players);
    }
}
