/*
 * Marks which other players an observer has seen face to face. Each call to tick checks one
 * observer against the other players within SEE_RANGE. A target counts as seen only if all of
 * these hold: KiraFaceBlocker does not report its face as covered, no block lies between the two
 * eye points, the target is inside the DOT_THRESHOLD cone, and the look ray crosses a small box
 * around the target's head. Names that pass are added to seenFaces in the overworld
 * KiraPlayerData, which hasSeen reads back.
 */
package net.renverix.kira.handler;

import java.util.List;

import net.renverix.kira.data.KiraPlayerData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Records which players an observer has "seen" — i.e. line-of-sight
 * at a face, unobstructed, within range.
 *
 * A player's face is considered visible if:
 *   - The target is within SEE_RANGE blocks
 *   - There is no block between the observer's eyes and the target's face
 *   - The target player is NOT wearing a face-blocking helmet
 *   - The observer is actually looking towards the target (within FOV cone)
 *
 * Once seen, the target's name is added to the observer's permanent
 * seenFaces set in KiraPlayerData.
 */
public final class KiraFaceTracker {

    private KiraFaceTracker() {}

    private static final double SEE_RANGE     = 20.0;
    /**
     * Both lookDir and the normalized toTarget have unit length, so their dot product is the
     * cosine of the angle between them; acos(0.94) is about 19.9 degrees off the look axis.
     */
    private static final double DOT_THRESHOLD = 0.94; // ~20° cone

    public static void tick(ServerPlayer observer, ServerLevel overworld) {
        Vec3 eyePos = observer.m_146892_();
        Vec3 lookDir = observer.m_20154_();

        List<ServerPlayer> nearby = observer.m_284548_().m_8795_(
                p -> p != observer && p.m_20270_(observer) <= SEE_RANGE
        );

        KiraPlayerData pd = KiraPlayerData.get(overworld);

        for (ServerPlayer target : nearby) {
            if (KiraFaceBlocker.isFaceBlocked(target)) continue;

            Vec3 targetHead = target.m_146892_();

            BlockHitResult hit = observer.m_9236_().m_45547_(new ClipContext(
                    eyePos, targetHead, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, observer));
            // Any result other than MISS on the collider clip hides the target; fluids never block
            // sight.
            if (hit.m_6662_() != HitResult.Type.MISS) continue;

            Vec3 toTarget = targetHead.m_82546_(eyePos);
            double distance = toTarget.m_82553_();

            // Below 0.1 the two eye points nearly coincide, so toTarget would be close to zero
            // length before it is normalized.
            if (distance < 0.1 || distance > SEE_RANGE) continue;

            if (lookDir.m_82526_(toTarget.m_82541_()) < DOT_THRESHOLD) continue;

            // The box is 0.6 blocks wide in x and z, centred on the target, and runs from 0.15
            // below to 0.25 above target.m_20188_.
            AABB headBox = new AABB(
                target.m_20185_() - 0.3, target.m_20188_() - 0.15, target.m_20189_() - 0.3,
                target.m_20185_() + 0.3, target.m_20188_() + 0.25, target.m_20189_() + 0.3
            );
            // The cone alone accepts any point near the target; this also requires the look ray
            // itself to pass through the head box.
            if (!rayIntersectsAABB(eyePos, lookDir, headBox)) continue;

            String observerUUID = observer.m_20149_();
            String targetName   = target.m_7755_().getString();

            // A non-empty stored playerName is used before the live display name, so hasSeen
            // lookups match the stored name.
            KiraPlayerData.PlayerRecord targetRecord = pd.get(target.m_20149_());
            if (targetRecord != null && !targetRecord.playerName.isEmpty())
                targetName = targetRecord.playerName;

            KiraPlayerData.PlayerRecord observerRecord = pd.getOrCreate(observerUUID);
            // Only a name not yet in the set changes it and calls pd.m_77762_, so repeat sightings
            // leave the data unchanged.
            if (!observerRecord.seenFaces.contains(targetName)) {
                observerRecord.seenFaces.add(targetName);
                pd.m_77762_();
            }
        }
    }

    public static boolean hasSeen(ServerPlayer observer, String targetName, ServerLevel overworld) {
        KiraPlayerData.PlayerRecord record = KiraPlayerData.get(overworld).get(observer.m_20149_());
        return record != null && record.seenFaces.contains(targetName);
    }

    /**
     * Slab test: for each axis, find where the ray enters and leaves the pair of box planes, then
     * keep the latest entry (tMin) and the earliest exit (tMax). Example: origin x 0, dir x 0.5,
     * box x 1 to 2 gives t1 2 and t2 4.
     */
    private static boolean rayIntersectsAABB(Vec3 origin, Vec3 dir, AABB box) {
        double tMin = Double.NEGATIVE_INFINITY;
        double tMax = Double.POSITIVE_INFINITY;
        double[] o  = { origin.f_82479_, origin.f_82480_, origin.f_82481_ };
        double[] d  = { dir.f_82479_,    dir.f_82480_,    dir.f_82481_    };
        double[] mn = { box.f_82288_, box.f_82289_, box.f_82290_ };
        double[] mx = { box.f_82291_, box.f_82292_, box.f_82293_ };

        for (int i = 0; i < 3; i++) {
            // A near-zero direction component means the ray runs parallel to this slab, so it can
            // only hit if the origin already lies between the two planes.
            if (Math.abs(d[i]) < 1e-8) {
                if (o[i] < mn[i] || o[i] > mx[i]) return false;
            } else {
                double t1 = (mn[i] - o[i]) / d[i];
                double t2 = (mx[i] - o[i]) / d[i];
                if (t1 > t2) { double tmp = t1; t1 = t2; t2 = tmp; }
                tMin = Math.max(tMin, t1);
                tMax = Math.min(tMax, t2);
                if (tMin > tMax) return false;
            }
        }
        // A tMax below zero means the box lies wholly behind the origin; no upper bound on t is
        // applied here.
        return tMax >= 0;
    }
}
