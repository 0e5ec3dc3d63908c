/*
 * Turns five exact chat phrases into alliance steps between players, using KiraPlayerData and
 * KiraAllianceData fetched from the overworld, and cancels the chat event so the phrase is not
 * broadcast. A proposal stores a PendingOffer whose expiry is measured in this class's own
 * serverTick counter. Acceptance checks that offer, records the ally link and reveals both
 * players' names. Breaking removes links, with different range rules for allies and leaders. Every
 * 200 ticks expired offers are pruned, but acceptOffer also rejects stale offers, so expiry holds
 * between prunes. Targets are chosen by squared distance, strictly within 5 blocks and in the same
 * level.
 */
package net.renverix.kira.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.renverix.kira.data.KiraAllianceData;
import net.renverix.kira.data.KiraPlayerData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles Second Kira and Supporter alliance phrases in chat.
 *
 *  "i am kira"              → Second Kira offer (note holder only, nearest unallied note holder within 5 blocks)
 *  "i know"                 → accepts Second Kira offer
 *  "i trust you"            → Supporter offer (note holder only, within 5 blocks, non-allied targets)
 *  "i understand"           → accepts Supporter offer
 *  "i no longer trust you"  → breaks alliance (leader: closest ally within 5 blocks, or all allies
 *                             if none is in range; ally: from any distance)
 */
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraAllianceHandler {

    /**
     * Static-only event holder, never instantiated.
     */
    private KiraAllianceHandler() {}

    /**
     * Always compared squared, against 25, together with m_20280_ results.
     */
    private static final double PROXIMITY_RANGE = 5.0;

    /**
     * Incremented once per server tick at the END phase. Offer expiry, the acceptance check and
     * pruning all measure against this counter, so any new expiry logic must use it as well.
     */
    private static long serverTick = 0;

    // Exact phrases, matched after trimming and lowercasing the chat message
    private static final String PHRASE_PROPOSE_SECOND   = "i am kira";
    private static final String PHRASE_ACCEPT_SECOND    = "i know";
    private static final String PHRASE_PROPOSE_SUPPORT  = "i trust you";
    private static final String PHRASE_ACCEPT_SUPPORT   = "i understand";
    private static final String PHRASE_BREAK            = "i no longer trust you";

    // ─── Tick: expire old pending offers ─────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each tick increments once; pruning then runs when the
        // counter is a multiple of 200, such as 200 or 400.
        if (event.phase != TickEvent.Phase.END) return;
        serverTick++;
        if (serverTick % 200 != 0) return;

        ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
        // Without an overworld, the pruning pass for that round is skipped.
        if (overworld == null) return;
        KiraAllianceData.get(overworld).pruneExpiredOffers(serverTick);
    }

    // ─── Chat interception ────────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChat(ServerChatEvent event) {
        // Runs at HIGHEST priority and skips events that another handler has already cancelled.
        if (event.isCanceled()) return;

        ServerPlayer player = event.getPlayer();
        // Trimming and lowercasing make "  I Know " match "i know", but "i know!" matches nothing
        // and stays ordinary chat.
        String msg = event.getRawText().trim().toLowerCase();
        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData pd = KiraPlayerData.get(overworld);
        KiraAllianceData alData = KiraAllianceData.get(overworld);

        // Unmatched messages fall through with the event untouched. Each matched phrase cancels
        // the event before its handler runs, even if the handler then refuses the request.
        switch (msg) {

            case PHRASE_PROPOSE_SECOND -> {
                event.setCanceled(true);
                proposeSecondKira(player, pd, alData, overworld);
            }

            case PHRASE_ACCEPT_SECOND -> {
                event.setCanceled(true);
                acceptOffer(player, pd, alData, overworld, false);
            }

            case PHRASE_PROPOSE_SUPPORT -> {
                event.setCanceled(true);
                proposeSupporter(player, pd, alData, overworld);
            }

            case PHRASE_ACCEPT_SUPPORT -> {
                event.setCanceled(true);
                acceptOffer(player, pd, alData, overworld, true);
            }

            case PHRASE_BREAK -> {
                event.setCanceled(true);
                breakAlliance(player, pd, alData, overworld);
            }
        }
    }

    // ─── Handlers ─────────────────────────────────────────────────────────────

    /** Note holder offers Second Kira to the nearest unallied note holder within 5 blocks. */
    private static void proposeSecondKira(ServerPlayer proposer, KiraPlayerData pd,
                                           KiraAllianceData alData, ServerLevel overworld) {
        KiraPlayerData.PlayerRecord proposerRec = pd.get(proposer.m_20149_());
        // Only a player whose record has deathNoteHolder set may propose; a missing record counts
        // as not a holder.
        if (proposerRec == null || !proposerRec.deathNoteHolder) {
            proposer.m_213846_(Component.m_237113_("§8§o...You don't have the power to make that offer."));
            return;
        }

        // With excludeAllied true, the target must be a note holder who is not already someone's
        // ally.
        ServerPlayer target = findNearestNoteHolder(proposer, pd, overworld, true);
        if (target == null) {
            proposer.m_213846_(Component.m_237113_("§8§oThere is no one nearby to hear you..."));
            return;
        }

        // The offer expires OFFER_EXPIRY_TICKS after the current serverTick. isSupporter false
        // marks it as a Second Kira offer, which only "i know" accepts.
        alData.addOffer(new KiraAllianceData.PendingOffer(
                proposer.m_20149_(), target.m_20149_(), false, serverTick + KiraAllianceData.OFFER_EXPIRY_TICKS));
        alData.m_77762_(); // mark dirty

        // An empty stored name is shown to the target as "Someone".
        String proposerName = proposerRec.playerName.isEmpty() ? "Someone" : proposerRec.playerName;
        target.m_213846_(Component.m_237113_(
                "§c§o" + proposerName + " has revealed themselves to you as Kira. "
          + "§7§o(Type §f§oi know§7§o to accept the alliance, or say nothing to ignore)"
        ));
        proposer.m_213846_(Component.m_237113_(
                "§8§oYou have revealed yourself... waiting for a response."
        ));
    }

    /** Note holder extends Supporter status to the nearest unallied non-note-holder within 5 blocks. */
    private static void proposeSupporter(ServerPlayer proposer, KiraPlayerData pd,
                                          KiraAllianceData alData, ServerLevel overworld) {
        KiraPlayerData.PlayerRecord proposerRec = pd.get(proposer.m_20149_());
        if (proposerRec == null || !proposerRec.deathNoteHolder) {
            proposer.m_213846_(Component.m_237113_("§8§o...You have nothing to offer."));
            return;
        }

        // The target must lack a note-holder record and not already be allied.
        ServerPlayer target = findNearestNonNoteHolder(proposer, pd, overworld);
        if (target == null) {
            proposer.m_213846_(Component.m_237113_("§8§oThere is no one suitable nearby..."));
            return;
        }

        // isSupporter true marks a Supporter offer, which only "i understand" accepts.
        alData.addOffer(new KiraAllianceData.PendingOffer(
                proposer.m_20149_(), target.m_20149_(), true, serverTick + KiraAllianceData.OFFER_EXPIRY_TICKS));
        alData.m_77762_();

        String proposerName = proposerRec.playerName.isEmpty() ? "Someone" : proposerRec.playerName;
        target.m_213846_(Component.m_237113_(
                "§c§o" + proposerName + " has taken you into their confidence. "
          + "§7§o(Type §f§oi understand§7§o to accept, or say nothing to ignore)"
        ));
        proposer.m_213846_(Component.m_237113_(
                "§8§oYou have extended your trust... waiting for a response."
        ));
    }

    /** Target accepts a pending offer — adds both players to the alliance. */
    private static void acceptOffer(ServerPlayer accepter, KiraPlayerData pd,
                                     KiraAllianceData alData, ServerLevel overworld,
                                     boolean expectingSupporter) {
        // The offer is looked up by the accepter's UUID. The strict comparison keeps it valid on
        // its expiry tick: with expiresAtTick 1000, tick 1000 accepts but 1001 refuses.
        KiraAllianceData.PendingOffer offer = alData.getOfferFor(accepter.m_20149_());
        if (offer == null || offer.expiresAtTick < serverTick) {
            accepter.m_213846_(Component.m_237113_("§8§o...There is no offer waiting for you."));
            return;
        }
        // A phrase of the wrong kind is refused, and the offer is left in place for the right
        // phrase.
        if (offer.isSupporter != expectingSupporter) {
            accepter.m_213846_(Component.m_237113_("§8§o...That's not what was asked of you."));
            return;
        }

        ServerPlayer proposer = null;
        // A UUID parse failure and an offline proposer both leave proposer null, and both lead to
        // the offer being dropped.
        try {
            java.util.UUID proposerUUID = java.util.UUID.fromString(offer.proposerUUID);
            proposer = overworld.m_7654_().m_6846_().m_11259_(proposerUUID);
        } catch (Exception ignored) {}

        if (proposer == null) {
            accepter.m_213846_(Component.m_237113_("§8§oThe one who spoke to you is no longer here..."));
            alData.removeOfferFor(accepter.m_20149_());
            return;
        }

        // Establish alliance
        alData.addAlly(accepter.m_20149_(), proposer.m_20149_(), offer.isSupporter);
        // The offer is removed only after the link is recorded, so a second acceptance finds
        // nothing.
        alData.removeOfferFor(accepter.m_20149_());

        // Reveal each other's names
        KiraPlayerData.PlayerRecord proposerRec = pd.get(proposer.m_20149_());
        KiraPlayerData.PlayerRecord accepterRec = pd.get(accepter.m_20149_());

        // A missing record or an empty name falls back to "§8[Unknown]".
        String proposerName = (proposerRec != null && !proposerRec.playerName.isEmpty())
                ? proposerRec.playerName : "§8[Unknown]";
        String accepterName = (accepterRec != null && !accepterRec.playerName.isEmpty())
                ? accepterRec.playerName : "§8[Unknown]";

        proposer.m_213846_(Component.m_237113_(
                "§c§oThe alliance is formed. §7§oYour ally's name is: §f§o" + accepterName
        ));
        accepter.m_213846_(Component.m_237113_(
                "§c§oYou have joined the alliance. §7§oYour Kira's name is: §f§o" + proposerName
        ));

        // Shinigami commentary to the proposer
        String shinigamiLine = offer.isSupporter
                ? "§8§o...You've found someone to use. Be careful who you trust."
                : "§8§o...Another Death Note holder. Interesting. I'll be watching.";
        // The line depends on the offer kind and is sent only to the proposer.
        proposer.m_213846_(Component.m_237113_(shinigamiLine));

        // Tell the accepter they now have chat access
        String chatAccess = offer.isSupporter
                ? "§8[Kira] §7You now have access to the Kira channel. Use §f!k §7to speak."
                : "§8[Kira] §7You are now Second Kira. Use §f!k §7to communicate securely.";
        accepter.m_213846_(Component.m_237113_(chatAccess));
    }

    /** Either side breaks the alliance. Range rules differ by role. */
    private static void breakAlliance(ServerPlayer player, KiraPlayerData pd,
                                       KiraAllianceData alData, ServerLevel overworld) {
        String uuid = player.m_20149_();

        // Case 1: player is an ally — leaves their leader's alliance
        if (alData.isAlly(uuid)) {
            // The record is read before removeAlly, because its leaderUUID is still needed to
            // notify the leader.
            KiraAllianceData.AllyRecord rec = alData.getAlly(uuid);
            // Ally can break from any distance
            alData.removeAlly(uuid);

            ServerPlayer leader = null;
            // The leader is told only if the UUID parses and the leader is online; the break
            // itself has already happened either way.
            try {
                leader = overworld.m_7654_().m_6846_().m_11259_(UUID.fromString(rec.leaderUUID));
            } catch (Exception ignored) {}

            player.m_213846_(Component.m_237113_("§8§oYou have severed the alliance. Your access has been revoked."));
            if (leader != null) {
                leader.m_213846_(Component.m_237113_("§c§oOne of your allies has broken the alliance."));
            }
            return;
        }

        // Case 2: player is a leader — find nearest ally within 5 blocks
        List<String> myAllies = alData.getAlliesOf(uuid);
        // A player who is neither an ally nor a leader with allies reaches this point.
        if (myAllies.isEmpty()) {
            player.m_213846_(Component.m_237113_("§8§oYou have no alliances to break."));
            return;
        }

        ServerPlayer nearestAlly = null;
        // Starting the best distance at 25 means only allies strictly within 5 blocks can be
        // chosen.
        double closestDist = PROXIMITY_RANGE * PROXIMITY_RANGE;

        for (String allyUUID : myAllies) {
            ServerPlayer ally = null;
            try {
                ally = overworld.m_7654_().m_6846_().m_11259_(UUID.fromString(allyUUID));
            } catch (Exception ignored) { continue; }
            // Allies who are offline or in another level are never chosen, so if every ally is
            // like that, all links are dissolved.
            if (ally == null || ally.m_9236_() != player.m_9236_()) continue;

            double dist = player.m_20280_(ally);
            if (dist < closestDist) {
                closestDist = dist;
                nearestAlly = ally;
            }
        }

        // Iterates over a copy of myAllies, so removals made while looping cannot disturb the
        // iteration. Allies removed this way receive no message.
        if (nearestAlly == null) {
            // No ally in range — break all alliances
            for (String allyUUID : new ArrayList<>(myAllies)) {
                alData.removeAlly(allyUUID);
            }
            player.m_213846_(Component.m_237113_("§8§oAll alliances have been dissolved."));
            return;
        }

        // Only the nearest ally is removed; any other allies stay linked.
        alData.removeAlly(nearestAlly.m_20149_());
        player.m_213846_(Component.m_237113_("§8§oThe alliance has been broken."));
        nearestAlly.m_213846_(Component.m_237113_(
                "§c§oYour alliance with Kira has been terminated. Your access has been revoked."
        ));
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private static ServerPlayer findNearestNoteHolder(ServerPlayer proposer, KiraPlayerData pd,
                                                       ServerLevel overworld, boolean excludeAllied) {
        ServerPlayer nearest = null;
        // Same squared-distance search as breakAlliance: the closest match strictly under 25 wins,
        // and ties keep the first player found.
        double closestDist = PROXIMITY_RANGE * PROXIMITY_RANGE; // squared distance: within 5 blocks
        KiraAllianceData alData = KiraAllianceData.get(overworld);

        // Scans every online player on the server; players in other dimensions are skipped.
        for (ServerPlayer p : proposer.f_8924_.m_6846_().m_11314_()) {
            if (p == proposer || p.m_9236_() != proposer.m_9236_()) continue;
            KiraPlayerData.PlayerRecord rec = pd.get(p.m_20149_());
            if (rec == null || !rec.deathNoteHolder) continue;
            // Allies are excluded only when excludeAllied is true; the one call in this class
            // passes true.
            if (excludeAllied && alData.isAlly(p.m_20149_())) continue;

            double dist = proposer.m_20280_(p);
            if (dist < closestDist) {
                closestDist = dist;
                nearest = p;
            }
        }
        return nearest;
    }

    private static ServerPlayer findNearestNonNoteHolder(ServerPlayer proposer, KiraPlayerData pd,
                                                          ServerLevel overworld) {
        ServerPlayer nearest = null;
        double closestDist = PROXIMITY_RANGE * PROXIMITY_RANGE;
        KiraAllianceData alData = KiraAllianceData.get(overworld);

        for (ServerPlayer p : proposer.f_8924_.m_6846_().m_11314_()) {
            if (p == proposer || p.m_9236_() != proposer.m_9236_()) continue;
            KiraPlayerData.PlayerRecord rec = pd.get(p.m_20149_());
            // A player with no record counts as a non-holder and can be chosen.
            if (rec != null && rec.deathNoteHolder) continue; // can't supporter a note holder
            if (alData.isAlly(p.m_20149_())) continue; // already allied to someone

            double dist = proposer.m_20280_(p);
            if (dist < closestDist) {
                closestDist = dist;
                nearest = p;
            }
        }
        return nearest;
    }
}
