/*
 * Turns a written name and cause into an in-game death. execute checks the context and parses the
 * cause, then tries registered players, tracked mobs and MCA villagers in that order, stopping at
 * the first match. Unless the writer's eyes are active, each kind of target is gated by a check
 * that the writer has seen it. Each per-type method sends feedback and applies
 * KiraDeathConditions, then runs the same follow-up: a confirm packet, kill sounds, paranoia and
 * Shinigami hooks, paranoia spikes and a log entry. All saved data is read from the one level held
 * as overworld.
 */
package net.renverix.kira.handler;

import java.util.UUID;

import net.renverix.kira.KiraMod;
import net.renverix.kira.compat.KiraMCACompat;
import net.renverix.kira.data.KiraEyeData;
import net.renverix.kira.data.KiraMobNameData;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.init.KiraModMobEffects;
import net.renverix.kira.init.KiraModSounds;
import net.renverix.kira.network.KiraParanoiaSpikePacket;
import net.renverix.kira.network.KiraWriteConfirmPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.network.PacketDistributor;

/**
 * Shared action run when a name is written in the Death Note.
 * Resolves the name to an online player, a tracked mob or an MCA villager
 * and applies the chosen cause of death.
 */
public final class KiraDeathNoteAction {

    /**
     * Static-only holder, so it is never instantiated.
     */
    private KiraDeathNoteAction() {}

    /**
     * Execute a Death Note write action against a target by name.
     *
     * @param world         the level access
     * @param x             world position X
     * @param y             world position Y
     * @param z             world position Z
     * @param writer        the player writing the name
     * @param rawTargetName the name being written
     * @param rawCause      raw cause string e.g. "suicide", "heart_attack", etc.
     */
    public static void execute(LevelAccessor world, double x, double y, double z,
                               Player writer, String rawTargetName, String rawCause) {
        if (writer == null || world.m_5776_()) return;
        if (!(world instanceof ServerLevel serverLevel)) return;
        // Only a server level with a server-side writer gets past these checks; every earlier exit
        // is silent, with no chat feedback.
        if (!(writer instanceof ServerPlayer serverWriter)) return;

        // Strip quotes around the name
        String targetName = rawTargetName == null ? "" : rawTargetName.replace("\"", "").trim();
        // A name made only of quotes and spaces, such as "\" \"", becomes empty here and is
        // dropped without a message.
        if (targetName.isEmpty()) return;

        // Every saved-data lookup below reads from this level rather than the writer's, so results
        // do not depend on where the writer stands; a null result aborts silently.
        ServerLevel overworld = serverLevel.m_7654_().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        // Validate cause
        KiraDeathConditions.Cause cause = KiraDeathConditions.Cause.parse(rawCause);
        // A blank cause has already become HEART_ATTACK and passes. Only an unrecognised string
        // reaches this message: "Heart_Attack" normalises to "heartattack" and is accepted, while
        // "lava" becomes UNKNOWN.
        if (!cause.isValid()) {
            writer.m_5661_(Component.m_237113_(
                    "\u00a77Unknown cause of death..."), true);
            return;
        }

        // Check eye access
        boolean hasEyesActive = KiraEyeData.get(overworld).eyesActive(serverWriter.m_20149_());

        // --- Try players first ---
        KiraPlayerData pd = KiraPlayerData.get(overworld);
        // The player lookup signals a miss with an empty string, whereas the mob lookup below uses
        // null. Because players are tried first, a name known to both resolves to the player.
        String playerUUID = pd.getUUIDByName(targetName);
        if (!playerUUID.isEmpty()) {
            // Active eyes skip the face check entirely; without them the writer must have seen
            // this name.
            if (!hasEyesActive && !KiraFaceTracker.hasSeen(serverWriter, targetName, overworld)) {
                writer.m_5661_(Component.m_237113_(
                        "\u00a77You have not seen this person's face..."), true);
                return;
            }
            executeOnPlayer(serverWriter, serverLevel, overworld, pd, playerUUID, targetName, cause);
            return;
        }

        // --- Try tracked mobs/villagers ---
        KiraMobNameData mobData = KiraMobNameData.get(overworld);
        String mobUUID = mobData.getUUIDByName(targetName);
        if (mobUUID != null) {
            if (!hasEyesActive && !KiraFaceTracker.hasSeen(serverWriter, targetName, overworld)) {
                writer.m_5661_(Component.m_237113_(
                        "\u00a77You have not seen this person's face..."), true);
                return;
            }
            executeOnMob(serverWriter, serverLevel, overworld, mobData, mobUUID, targetName, cause);
            return;
        }

        // --- Try MCA villagers ---
        if (KiraMCACompat.isLoaded()) {
            LivingEntity mcaVillager = KiraMCACompat.findByName(targetName, serverLevel.m_7654_());
            if (mcaVillager != null) {
                // MCA villagers are checked against the entity found, not against the name as for
                // players and mobs.
                if (!hasEyesActive && !KiraMCACompat.hasSeenVillager(serverWriter, mcaVillager, overworld)) {
                    writer.m_5661_(Component.m_237113_(
                            "\u00a77You have not seen this person's face..."), true);
                    return;
                }
                executeOnLivingEntity(serverWriter, serverLevel, overworld, mcaVillager, targetName, cause);
                return;
            }
        }

        // Not found
        writer.m_5661_(Component.m_237113_(
                "\u00a77This name does not exist in this world..."), true);
    }

    // --- Per-type execution ---

    private static void executeOnPlayer(ServerPlayer writer, ServerLevel serverLevel,
                                         ServerLevel overworld, KiraPlayerData pd,
                                         String targetUUID, String targetName,
                                         KiraDeathConditions.Cause cause) {
        ServerPlayer target = null;
        // A malformed stored UUID makes UUID.fromString throw; the catch leaves target null, so it
        // is reported as offline, just like a valid UUID whose player is not connected.
        try {
            target = serverLevel.m_7654_().m_6846_()
                    .m_11259_(UUID.fromString(targetUUID));
        } catch (IllegalArgumentException ignored) {}

        if (target == null) {
            writer.m_5661_(Component.m_237113_(
                    "\u00a77This person is not online..."), true);
            return;
        }

        writer.m_5661_(Component.m_237113_(
                "\u00a7cName written in the Death Note..."), true);
        KiraShinigamiAliveHandler.onNoteWritten(writer);
        target.m_5661_(Component.m_237113_(
                "\u00a74You feel your heart straining..."), true);

        // HEART_ATTACK does not kill now. It sets a 400-tick timer on the target's record and
        // gives a hidden effect lasting the same 400 ticks, which is 20 seconds at the normal 20
        // ticks per second.
        KiraPlayerData.PlayerRecord record = pd.getOrCreate(targetUUID);
        if (cause == KiraDeathConditions.Cause.HEART_ATTACK) {
            record.deathTimer = 400;
            record.deathTimerTarget = targetName;
            pd.m_77762_();
            target.m_7292_(new MobEffectInstance(
                    KiraModMobEffects.HEART_ATTACK.get(), 400, 0, false, false));
        } else {
            // Any other cause clears a pending timer, so an earlier heart-attack write cannot fire
            // on top of this death.
            record.deathTimer = 0;
            record.deathTimerTarget = "";
            pd.m_77762_();
            // The cause is applied with the level obtained from the target rather than the
            // writer's level, because the target may be elsewhere.
            KiraDeathConditions.apply(target, cause, target.m_284548_());
        }

        KiraWriteConfirmPacket.sendTo(writer);
        writer.m_6915_();

        broadcastKillSound(overworld, writer);
        KiraParanoiaHandler.onKiraKill(overworld);
        KiraShinigamiAliveHandler.onKillExecuted(writer);
        spikeNearby(writer, overworld, cause, serverLevel.m_7654_());
        KiraKillLogger.log(writer, overworld, targetName, cause.name().toLowerCase());
        // Builds a label for the wire-tap check: HEART_ATTACK becomes "Heart attack" and SUICIDE
        // becomes "Suicide". Only the player path runs this check.
        String causeDisplay = cause.name().charAt(0) + cause.name().substring(1).toLowerCase().replace("_", " ");
        KiraTailHandler.checkWireTaps(writer, causeDisplay, overworld);
    }

    private static void executeOnMob(ServerPlayer writer, ServerLevel serverLevel,
                                      ServerLevel overworld, KiraMobNameData mobData,
                                      String mobUUID, String targetName,
                                      KiraDeathConditions.Cause cause) {
        LivingEntity target = null;
        // Searches every level on the server and keeps the first living entity with this UUID that
        // passes the check on le. A malformed UUID throws in each level and is skipped, so target
        // stays null.
        for (ServerLevel level : serverLevel.m_7654_().m_129785_()) {
            try {
                Entity entity = level.m_8791_(
                        UUID.fromString(mobUUID));
                if (entity instanceof LivingEntity le && le.m_6084_()) {
                    target = le;
                    break;
                }
            } catch (IllegalArgumentException ignored) {}
        }

        if (target == null) {
            writer.m_5661_(Component.m_237113_(
                    "\u00a77This creature no longer lives..."), true);
            // A mob that cannot be found drops its name mapping from mobData before the writer is
            // told.
            mobData.remove(mobUUID);
            return;
        }

        writer.m_5661_(Component.m_237113_(
                "\u00a7cName written in the Death Note..."), true);
        KiraShinigamiAliveHandler.onNoteWritten(writer);

        ServerLevel targetLevel = (ServerLevel) target.m_9236_();
        // Uses the entity's own level because it may differ from the writer's.
        KiraDeathConditions.applyToEntity(target, cause, targetLevel);

        KiraWriteConfirmPacket.sendTo(writer);
        writer.m_6915_();

        broadcastKillSound(overworld, writer);
        KiraParanoiaHandler.onKiraKill(overworld);
        KiraShinigamiAliveHandler.onKillExecuted(writer);
        spikeNearby(writer, overworld, cause, writer.f_8924_);
        KiraKillLogger.log(writer, overworld, targetName, cause.name().toLowerCase());
    }

    /**
     * The same steps as executeOnMob, but for an entity already resolved, such as an MCA villager,
     * so there is no lookup or mapping cleanup.
     */
    private static void executeOnLivingEntity(ServerPlayer writer, ServerLevel serverLevel,
                                               ServerLevel overworld,
                                               LivingEntity target,
                                               String targetName,
                                               KiraDeathConditions.Cause cause) {
        writer.m_5661_(Component.m_237113_(
                "\u00a7cName written in the Death Note..."), true);
        KiraShinigamiAliveHandler.onNoteWritten(writer);

        ServerLevel targetLevel = (ServerLevel) target.m_9236_();
        KiraDeathConditions.applyToEntity(target, cause, targetLevel);

        KiraWriteConfirmPacket.sendTo(writer);
        writer.m_6915_();

        broadcastKillSound(overworld, writer);
        KiraParanoiaHandler.onKiraKill(overworld);
        KiraShinigamiAliveHandler.onKillExecuted(writer);
        spikeNearby(writer, overworld, cause, writer.f_8924_);
        KiraKillLogger.log(writer, overworld, targetName, cause.name().toLowerCase());
    }

    private static void spikeNearby(ServerPlayer writer, ServerLevel overworld,
                                     KiraDeathConditions.Cause cause,
                                     MinecraftServer server) {
        // Spike length depends on the cause: HEART_ATTACK gives 160, EXECUTION 120, SUICIDE 100,
        // ILLNESS 60, and every other cause 80.
        int duration = switch (cause) {
            case HEART_ATTACK -> 160;
            case EXECUTION    -> 120;
            case SUICIDE      -> 100;
            case ACCIDENT     -> 80;
            case ILLNESS      -> 60;
            default           -> 80;
        };
        // Compares squared distance against 40 × 40 = 1600, which avoids a square root; a player
        // 30 blocks away (900) gets a spike, one 41 blocks away (1681) does not.
        double rangeSq = 40.0 * 40.0;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Only players in the writer's level, by level key, and within range of the writer's
            // position, not the target's, are considered; the writer is at distance zero and so
            // always gets a spike.
            if (!p.m_9236_().m_46472_().equals(writer.m_9236_().m_46472_())) continue;
            if (p.m_20275_(writer.m_20185_(), writer.m_20186_(), writer.m_20189_()) > rangeSq) continue;
            KiraMod.PACKET_HANDLER.send(
                    PacketDistributor.PLAYER.with(() -> p), new KiraParanoiaSpikePacket(duration));
        }
    }

    /**
     * Every online player hears exactly one sound, with no range limit: the writer hears the kill
     * sound, task-force members the investigator sound, and everyone else the generic death sound.
     * Roles are read from the overworld data.
     */
    private static void broadcastKillSound(ServerLevel overworld, ServerPlayer writer) {
        KiraRoleData roleData = KiraRoleData.get(overworld);
        for (ServerPlayer p : overworld.m_7654_().m_6846_().m_11314_()) {
            String uuid = p.m_20149_();
            if (p.m_20149_().equals(writer.m_20149_())) {
                p.m_6330_(KiraModSounds.KIRAKILL.get(),
                        SoundSource.MASTER, 1f, 1f);
            } else if (roleData.isTaskForce(uuid)) {
                p.m_6330_(KiraModSounds.INVESTIGATORKILLOCCURED.get(),
                        SoundSource.MASTER, 1f, 1f);
            } else {
                p.m_6330_(KiraModSounds.DEATHOCCURED.get(),
                        SoundSource.MASTER, 1f, 1f);
            }
        }
    }
}
