/*
 * Fires scheduled notebook kills at the end of each server tick by comparing the overworld clock
 * with each KiraScheduledKillData entry's primary and secondary trigger ticks. A due name goes to
 * fireKill, which resolves it to an online player through KiraPlayerData, or else to a living mob
 * by stored UUID across all levels with an MCA village fallback. fireKill then applies the death
 * condition and runs the wire-tap, world paranoia, shinigami, nearby-spike and logging hooks. A
 * tick of zero marks a kill as done, and entries with both ticks at zero are removed after the
 * loop.
 */
package net.renverix.kira.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.renverix.kira.KiraMod;
import net.renverix.kira.compat.KiraMCACompat;
import net.renverix.kira.data.KiraMobNameData;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.data.KiraScheduledKillData;
import net.renverix.kira.init.KiraModMobEffects;
import net.renverix.kira.network.KiraParanoiaSpikePacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "kira")
public final class KiraScheduledKillHandler {

    private KiraScheduledKillHandler() {}

    /** Delay between primary and secondary kill (24 real minutes). */
    public static final long SECONDARY_DELAY_TICKS = 8 * 3600; // 28800 ticks

    /**
     * Maximum ticks Kira waits for an alibi.
     * 2400 ticks = 2 real minutes.
     */
    public static final long MAX_ALIBI_TICKS = 2400;

    /**
     * Shared random source, used only for the fake-location offset in fireKill.
     */
    private static final Random rng = new Random();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so each entry is checked once per server tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        ServerLevel overworld  = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        // Both triggerTick and secondaryTick are compared against this overworld clock, so
        // scheduled values must be stored on the same clock.
        long currentTick = overworld.m_46467_();

        KiraScheduledKillData sched  = KiraScheduledKillData.get(overworld);
        KiraPlayerData        pd     = KiraPlayerData.get(overworld);

        // Removal waits until the loop ends so the collection returned by sched.all() is not
        // changed while it is being iterated.
        List<KiraScheduledKillData.KillEntry> toRemove = new ArrayList<>();

        for (KiraScheduledKillData.KillEntry entry : sched.all()) {
            boolean primaryDone  = entry.triggerTick == 0 || currentTick >= entry.triggerTick;
            boolean secondaryDone = entry.secondaryTick == 0 || currentTick >= entry.secondaryTick;

            // ── Primary kill ──────────────────────────────────────────────────
            if (entry.triggerTick > 0 && currentTick >= entry.triggerTick) {
                // Zeroing before the call marks the primary as done even when fireKill returns
                // false (target offline or not found), so a missed kill expires instead of
                // retrying.
                entry.triggerTick = 0;
                fireKill(entry.writerUUID, entry.targetName,
                        entry.cause, entry.fakeCause, entry.fakeLocation,
                        overworld, pd, server);
                sched.m_77762_();
            }

            // ── Secondary kill — fires once its tick is reached ───────────────
            if (!entry.secondaryName.isEmpty() && entry.secondaryTick > 0
                    && currentTick >= entry.secondaryTick) {
                // Zeroed before firing for the same reason as the primary; the claimed result only
                // decides whether the action-bar message is shown.
                entry.secondaryTick = 0;
                boolean claimed = fireKill(entry.writerUUID, entry.secondaryName,
                        entry.cause, entry.fakeCause, entry.fakeLocation,
                        overworld, pd, server);
                sched.m_77762_();

                // Notify Kira on the action bar
                ServerPlayer writer = findPlayer(server, entry.writerUUID);
                if (writer != null && claimed) {
                    writer.m_5661_(
                            Component.m_237113_("§4§lThe second name has been claimed."), true);
                }
            }

            // ── Cleanup ───────────────────────────────────────────────────────
            if (entry.triggerTick == 0 && entry.secondaryTick == 0
                    && entry.secondaryName.isEmpty()) {
                // Once both ticks are zero the entry is dropped, whatever secondaryName holds: for
                // example triggerTick 5000 with secondaryTick 0 is removed on the tick the primary
                // fires.
                toRemove.add(entry);
            } else if (entry.triggerTick == 0 && entry.secondaryTick == 0) {
                // Both done — clean up
                toRemove.add(entry);
            }
        }

        sched.removeProcessed(toRemove);
    }

    /**
     * Returns true only when the target was found and its death condition applied; on false no
     * wire-tap, paranoia, shinigami or log hook runs.
     */
    private static boolean fireKill(String writerUUID, String targetName,
                                 String cause, String fakeCause, boolean fakeLocation,
                                 ServerLevel overworld, KiraPlayerData pd,
                                 MinecraftServer server) {
        ServerPlayer writer = findPlayer(server, writerUUID);

        KiraDeathConditions.Cause causeEnum =
                KiraDeathConditions.Cause.parse(cause);

        // ── Apply death conditions ────────────────────────────────────────────
        String targetUUID = pd.getUUIDByName(targetName);

        // An empty UUID means the name belongs to no known player, so the mob path is tried
        // instead.
        if (!targetUUID.isEmpty()) {
            // ── Known player ──────────────────────────────────────────────────
            ServerPlayer target = findPlayer(server, targetUUID);
            if (target == null) return false; // offline

            // The 400-tick timer and the matching 400-tick effect both last 20 seconds at 20 ticks
            // per second; the effect has amplifier 0 and its ambient and visible flags set to
            // false.
            if (causeEnum == KiraDeathConditions.Cause.HEART_ATTACK) {
                // HEART_ATTACK arms a 20s death timer rather than killing immediately.
                KiraPlayerData.PlayerRecord record = pd.getOrCreate(targetUUID);
                record.deathTimer       = 400;              // 20 seconds
                record.deathTimerTarget = targetName;
                pd.m_77762_();
                target.m_7292_(new MobEffectInstance(
                        KiraModMobEffects.HEART_ATTACK.get(), 400, 0, false, false));
            } else {
                KiraDeathConditions.apply(target, causeEnum, target.m_284548_());
            }

        } else {
            // ── Not a known player — may be a named mob ───────────────────────
            KiraMobNameData mobData = KiraMobNameData.get(overworld);
            String mobUUID = mobData.getUUIDByName(targetName);
            LivingEntity mobTarget = null;
            if (mobUUID != null) {
                for (ServerLevel lvl : server.m_129785_()) {
                    // A malformed stored UUID string throws IllegalArgumentException, which is
                    // swallowed so the scan simply finds nothing.
                    try {
                        Entity e = lvl.m_8791_(
                                UUID.fromString(mobUUID));
                        // The first living match in any level wins, and the scan stops there.
                        if (e instanceof LivingEntity le && le.m_6084_()) {
                            mobTarget = le;
                            break;
                        }
                    } catch (IllegalArgumentException ignored) {}
                }
            }
            // Fall back to MCA village search if the UUID lookup found nothing.
            if (mobTarget == null && KiraMCACompat.isLoaded()) {
                mobTarget = KiraMCACompat.findByName(targetName, server);
            }
            if (mobTarget == null) return false; // not found anywhere — silently expire

            // The mob's own level is passed rather than the overworld, since the match may be in
            // another dimension.
            ServerLevel targetLevel = (ServerLevel) mobTarget.m_9236_();
            KiraDeathConditions.applyToEntity(mobTarget, causeEnum, targetLevel);
        }

        // ── Wire taps ─────────────────────────────────────────────────────────
        String causeDisplay = fakeCause.isEmpty()
                ? causeEnum.name().charAt(0) + causeEnum.name().substring(1)
                .toLowerCase().replace("_", " ")
                : fakeCause;

        // The wire taps receive causeDisplay, which turns an enum name like HEART_ATTACK into
        // "Heart attack" unless fakeCause overrides it.
        if (fakeLocation && writer != null) {
            // The offsets on X and Z are uniform in [-40, 40) blocks while Y is kept; for example
            // nextDouble 0.25 gives 0.25 * 80 - 40 = -20.
            double fakeX = writer.m_20185_() + (rng.nextDouble() * 80 - 40);
            double fakeY = writer.m_20186_();
            double fakeZ = writer.m_20189_() + (rng.nextDouble() * 80 - 40);
            KiraTailHandler.checkWireTapsFakeLocation(
                    writer, causeDisplay, overworld, fakeX, fakeY, fakeZ);
        } else if (writer != null) {
            KiraTailHandler.checkWireTaps(writer, causeDisplay, overworld);
        }

        // World paranoia rises even when the writer is offline; the hooks below all need the
        // writer in the player list.
        KiraParanoiaHandler.onKiraKill(overworld);

        if (writer != null) KiraShinigamiAliveHandler.onKillExecuted(writer);

        // Nearby paranoia spike
        if (writer != null) spikeNearby(writer, overworld, causeEnum, server);

        // Log the kill
        if (writer != null)
            KiraKillLogger.log(writer, overworld, targetName, causeEnum.name().toLowerCase());
        return true;
    }

    // ── Paranoia spike ────────────────────────────────────────────────────────

    private static void spikeNearby(ServerPlayer writer, ServerLevel overworld,
                                    KiraDeathConditions.Cause cause,
                                    MinecraftServer server) {
        // Spike length in ticks depends on the cause, so HEART_ATTACK gives 160 ticks (8 seconds)
        // and ILLNESS gives 60 (3 seconds).
        int ticks = switch (cause) {
            case HEART_ATTACK -> 160;
            case EXECUTION    -> 120;
            case SUICIDE      -> 100;
            case ACCIDENT     -> 80;
            case ILLNESS      -> 60;
            default           -> 80;
        };
        // The squared radius (40 blocks, so 1600) is compared with squared distance, which avoids
        // a square root.
        double r2 = 40.0 * 40.0;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Only players in the writer's dimension count, and the writer, at distance zero,
            // receives the spike too.
            if (!p.m_9236_().m_46472_().equals(writer.m_9236_().m_46472_())) continue;
            if (p.m_20275_(writer.m_20185_(), writer.m_20186_(), writer.m_20189_()) > r2) continue;
            KiraMod.PACKET_HANDLER.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new KiraParanoiaSpikePacket(ticks));
        }
    }

    /**
     * A malformed UUID string yields null instead of throwing, so callers treat it like an absent
     * player.
     */
    private static ServerPlayer findPlayer(MinecraftServer server, String uuid) {
        try { return server.m_6846_().m_11259_(UUID.fromString(uuid)); }
        catch (IllegalArgumentException ignored) { return null; }
    }
}
