package net.renverix.kira.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World paranoia state, persisted in world saves.
 *
 * Also tracks the kill-dominance floor ({@link #worldFloor}), which confirmed
 * Kira kills raise and which slowly decays back toward its minimum.
 */
public class KiraParanoiaData extends SavedData {

    /**
     * Storage name passed to the data-storage lookup in get(); changing it makes existing saves
     * load as a fresh default.
     */
    private static final String DATA_KEY = "kira_paranoia";

    /** Global paranoia level — 0.0 to 1.0, applies to all players equally. */
    public float worldParanoia = 0.05f;
    /** Count of confirmed Kira kills. */
    public int totalKills = 0;

    /**
     * Kill milestone counts at which the world paranoia broadcast has already fired.
     * Bitmask: bit 0 = 1 kill, bit 1 = 3 kills, bit 2 = 5, bit 3 = 10, bit 4 = 20, bit 5 = 50.
     * Only these specific counts trigger the broadcast.
     */
    public int broadcastFired = 0;
    /**
     * Index i here matches bit i of broadcastFired, so entries may only be appended; reordering
     * would remap already-fired bits.
     */
    public static final int[] KILL_MILESTONES = {1, 3, 5, 10, 20, 50};

    /**
     * Kill-dominance floor. Raised by {@link #onKiraKill}; decays very slowly back
     * toward {@link #WORLD_FLOOR_MIN}. Clamped to [WORLD_FLOOR_MIN, WORLD_FLOOR_MAX].
     */
    public float worldFloor = WORLD_FLOOR_MIN;
    /** Per-player paranoia bonus, stacked on worldParanoia. */
    private final Map<String, Float> playerBonus = new HashMap<>();

    // ── Kill-dominance floor tuning ──────────────────────────────────────────────
    public static final float WORLD_FLOOR_MIN = 0.02f;
    /**
     * Starting from the minimum, 0.02 plus nine kills at this rate reaches 0.56, so the tenth
     * raise is the first one cut to WORLD_FLOOR_MAX.
     */
    public static final float FLOOR_RAISE_PER_KILL = 0.06f;
    public static final float WORLD_FLOOR_MAX = 0.55f;
    /** Drop per world tick toward WORLD_FLOOR_MIN -- drains the floor from WORLD_FLOOR_MAX to WORLD_FLOOR_MIN in about 54000 ticks with no further kills. */
    public static final float FLOOR_DECAY_PER_TICK = 9.814816e-06f;

    public static KiraParanoiaData load(CompoundTag tag) {
        KiraParanoiaData d = new KiraParanoiaData();
        d.worldParanoia = tag.m_128457_("worldParanoia");
        // worldParanoia has no presence check, so a tag without it loads 0.0 rather than the 0.05
        // field default.
        d.worldFloor = tag.m_128441_("worldFloor") ? tag.m_128457_("worldFloor") : WORLD_FLOOR_MIN /* field absent: start at the minimum */;
        d.totalKills = tag.m_128441_("totalKills") ? tag.m_128451_("totalKills") : 0;
        d.broadcastFired = tag.m_128441_("bcastFired") ? tag.m_128451_("bcastFired") : 0;
        CompoundTag bonuses = tag.m_128469_("playerBonus");
        // Each key of the playerBonus compound is a player UUID string with its float bonus as the
        // value.
        for (String uuid : bonuses.m_128431_()) d.playerBonus.put(uuid, bonuses.m_128457_(uuid));
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128350_("worldParanoia", worldParanoia);
        tag.m_128350_("worldFloor", worldFloor);
        tag.m_128405_("totalKills", totalKills);
        tag.m_128405_("bcastFired", broadcastFired);
        CompoundTag bonuses = new CompoundTag();
        // Player UUID strings become the tag keys directly, matching what load reads back.
        playerBonus.forEach(bonuses::m_128350_);
        tag.m_128365_("playerBonus", bonuses);
        return tag;
    }

    public static KiraParanoiaData get(ServerLevel overworld) {
        return overworld.m_8895_()
                .m_164861_(KiraParanoiaData::load, KiraParanoiaData::new, DATA_KEY);
    }

    /** Spike the global paranoia. */
    public void spikeWorld(float amount) {
        // Only the upper bound is clamped; a negative amount can push worldParanoia below zero.
        worldParanoia = Math.min(1f, worldParanoia + amount);
        m_77762_();
    }

    /**
     * Increment confirmed Kira kill count and spike world paranoia.
     * Returns the kill count if it matches a milestone not yet fired, else -1.
     * Callers should use the return value to broadcast one message to all players.
     *
     * Also raises {@link #worldFloor}.
     */
    public int onKiraKill(float spike, float floorRaise) {
        worldParanoia = Math.min(1f, worldParanoia + spike);
        // Uses the caller's floorRaise, not FLOOR_RAISE_PER_KILL, and clamps only the top, so the
        // floor cannot exceed 0.55 here.
        worldFloor = Math.min(WORLD_FLOOR_MAX, worldFloor + floorRaise);
        totalKills++;
        // Marked dirty before the milestone check so the new kill count and the fired bit are both
        // saved.
        m_77762_();
        for (int i = 0; i < KILL_MILESTONES.length; i++) {
            // Matches on exact equality, so a milestone whose count is passed without this call
            // never fires later; each bit fires at most once.
            if (totalKills == KILL_MILESTONES[i] && (broadcastFired & (1 << i)) == 0) {
                broadcastFired |= (1 << i);
                return KILL_MILESTONES[i];
            }
        }
        return -1;
    }

    /** Apply one world tick's worth of slow floor decay (see {@link #FLOOR_DECAY_PER_TICK}). */
    public void decayFloor() {
        // Does not mark the data dirty, so decay alone is written only when some other change
        // triggers a save.
        worldFloor = Math.max(WORLD_FLOOR_MIN, worldFloor - FLOOR_DECAY_PER_TICK);
    }

    /** Set a per-player bonus, clamped to [0, 1]. */
    public void setPlayerBonus(String uuid, float bonus) {
        playerBonus.put(uuid, Math.max(0f, Math.min(1f, bonus)));
        m_77762_();
    }

    public float getPlayerBonus(String uuid) {
        return playerBonus.getOrDefault(uuid, 0f);
    }

    /** Effective paranoia for a specific player (world + their personal bonus). */
    public float getEffective(String uuid) {
        return Math.min(1f, worldParanoia + getPlayerBonus(uuid));
    }
}
