/*
 * Registers each of the mod's network messages with KiraMod.addNetworkMessage during common setup,
 * giving the message class, an encoder, a decoder and a handler for each one. Decoders are either
 * a constructor reference or a static decode method, and both turn incoming bytes back into a
 * packet. Common setup runs on both physical sides, so client and server build their message
 * tables from this same list.
 */
package net.renverix.kira.handler;

import net.renverix.kira.KiraMod;
import net.renverix.kira.network.KiraActionPacket;
import net.renverix.kira.network.KiraAlibiSyncPacket;
import net.renverix.kira.network.KiraEyeDealResponsePacket;
import net.renverix.kira.network.KiraEyeSyncPacket;
import net.renverix.kira.network.KiraEyeTogglePacket;
import net.renverix.kira.network.KiraKillLogSyncPacket;
import net.renverix.kira.network.KiraMelloWirePacket;
import net.renverix.kira.network.KiraOpenBoardPacket;
import net.renverix.kira.network.KiraOpenBoardRequestPacket;
import net.renverix.kira.network.KiraParanoiaOthersSyncPacket;
import net.renverix.kira.network.KiraParanoiaSpikePacket;
import net.renverix.kira.network.KiraParanoiaSyncPacket;
import net.renverix.kira.network.KiraRoleSyncPacket;
import net.renverix.kira.network.KiraShinigamiWhisperPacket;
import net.renverix.kira.network.KiraSuspectSyncPacket;
import net.renverix.kira.network.KiraSuspectUpdatePacket;
import net.renverix.kira.network.KiraTailLogPacket;
import net.renverix.kira.network.KiraTailTogglePacket;
import net.renverix.kira.network.KiraTearPagePacket;
import net.renverix.kira.network.KiraTypewriterPacket;
import net.renverix.kira.network.KiraVisibilityPacket;
import net.renverix.kira.network.KiraWriteConfirmPacket;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * FMLCommonSetupEvent is posted on the mod event bus, so the MOD bus setting is required for
 * onCommonSetup to be called at all.
 */
@Mod.EventBusSubscriber(modid = "kira", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KiraSetup {

    private KiraSetup() {}

    @SubscribeEvent
    public static void onCommonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork delays the registrations until the parallel setup stage has finished and
        // then runs them on the main thread, which keeps these writes to shared channel state off
        // worker threads.
        event.enqueueWork(() -> {
            // ── Core packets ──────────────────────────────────────────────────
            KiraMod.addNetworkMessage(KiraActionPacket.class,          KiraActionPacket::encode,           KiraActionPacket::new,             KiraActionPacket::handle);
            KiraMod.addNetworkMessage(KiraVisibilityPacket.class,      KiraVisibilityPacket::encode,       KiraVisibilityPacket::new,         KiraVisibilityPacket::handle);
            KiraMod.addNetworkMessage(KiraWriteConfirmPacket.class,    KiraWriteConfirmPacket::encode,     KiraWriteConfirmPacket::new,       KiraWriteConfirmPacket::handle);
            KiraMod.addNetworkMessage(KiraSuspectSyncPacket.class,     KiraSuspectSyncPacket::encode,      KiraSuspectSyncPacket::decode,     KiraSuspectSyncPacket::handle);
            KiraMod.addNetworkMessage(KiraSuspectUpdatePacket.class,   KiraSuspectUpdatePacket::encode,    KiraSuspectUpdatePacket::decode,   KiraSuspectUpdatePacket::handle);
            KiraMod.addNetworkMessage(KiraOpenBoardPacket.class,       KiraOpenBoardPacket::encode,        KiraOpenBoardPacket::decode,       KiraOpenBoardPacket::handle);
            KiraMod.addNetworkMessage(KiraOpenBoardRequestPacket.class,KiraOpenBoardRequestPacket::encode, KiraOpenBoardRequestPacket::new,  KiraOpenBoardRequestPacket::handle);

            // ── Shinigami Eye packets ─────────────────────────────────────────
            KiraMod.addNetworkMessage(KiraEyeSyncPacket.class,         KiraEyeSyncPacket::encode,          KiraEyeSyncPacket::decode,         KiraEyeSyncPacket::handle);
            KiraMod.addNetworkMessage(KiraEyeTogglePacket.class,       KiraEyeTogglePacket::encode,        KiraEyeTogglePacket::new,          KiraEyeTogglePacket::handle);
            KiraMod.addNetworkMessage(KiraTailTogglePacket.class,      KiraTailTogglePacket::encode,       KiraTailTogglePacket::new,         KiraTailTogglePacket::handle);
            KiraMod.addNetworkMessage(KiraMelloWirePacket.class,       KiraMelloWirePacket::encode,        KiraMelloWirePacket::decode,       KiraMelloWirePacket::handle);

            // ── Paranoia packets ──────────────────────────────────────────────
            KiraMod.addNetworkMessage(KiraParanoiaSyncPacket.class,       KiraParanoiaSyncPacket::encode,        KiraParanoiaSyncPacket::decode,        KiraParanoiaSyncPacket::handle);
            // KiraParanoiaSpikePacket carries the tick length that
            // KiraScheduledKillHandler.spikeNearby sends to players within 40 blocks of a writer.
            KiraMod.addNetworkMessage(KiraParanoiaSpikePacket.class,      KiraParanoiaSpikePacket::encode,       KiraParanoiaSpikePacket::decode,       KiraParanoiaSpikePacket::handle);
            KiraMod.addNetworkMessage(KiraTailLogPacket.class,            KiraTailLogPacket::encode,             KiraTailLogPacket::new,                KiraTailLogPacket::handle);
            KiraMod.addNetworkMessage(KiraParanoiaOthersSyncPacket.class, KiraParanoiaOthersSyncPacket::encode,  KiraParanoiaOthersSyncPacket::decode, KiraParanoiaOthersSyncPacket::handle);

            // ── Shinigami / Eye item packets ──────────────────────────────────
            KiraMod.addNetworkMessage(KiraTearPagePacket.class,        KiraTearPagePacket::encode,         KiraTearPagePacket::decode,        KiraTearPagePacket::handle);
            KiraMod.addNetworkMessage(KiraShinigamiWhisperPacket.class, KiraShinigamiWhisperPacket::encode, KiraShinigamiWhisperPacket::decode, KiraShinigamiWhisperPacket::handle);
            KiraMod.addNetworkMessage(KiraEyeDealResponsePacket.class, KiraEyeDealResponsePacket::encode,  KiraEyeDealResponsePacket::decode,  KiraEyeDealResponsePacket::handle);
            KiraMod.addNetworkMessage(KiraRoleSyncPacket.class,        KiraRoleSyncPacket::encode,         KiraRoleSyncPacket::decode,        KiraRoleSyncPacket::handle);
            // Each later entry follows the same four-argument pattern, and a class missing from
            // this list has no registered encoder or handler.
            KiraMod.addNetworkMessage(KiraAlibiSyncPacket.class,           KiraAlibiSyncPacket::encode,           KiraAlibiSyncPacket::decode,           KiraAlibiSyncPacket::handle);
            // Typewriter
            KiraMod.addNetworkMessage(KiraTypewriterPacket.class, KiraTypewriterPacket::encode, KiraTypewriterPacket::decode, KiraTypewriterPacket::handle);
            // Kill log sync
            KiraMod.addNetworkMessage(KiraKillLogSyncPacket.class, KiraKillLogSyncPacket::encode, KiraKillLogSyncPacket::decode, KiraKillLogSyncPacket::handle);

        });
    }
}
