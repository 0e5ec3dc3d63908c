/*
 * Catches chat lines that start with one of two prefixes and removes them from public chat. It
 * then relays the text only to online players who qualify for that channel. Membership is read
 * from saved data on the overworld. The Kira channel checks the player data's note-holder flag and
 * the alliance data. The task-force channel checks role data: one set of roles may send, and a
 * possibly different set receives. Each message gets a rank tag picked by ordered checks, then the
 * sender's recorded name or a fallback.
 */
package net.renverix.kira.handler;

import net.renverix.kira.data.KiraAllianceData;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.data.KiraRoleData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Private group chat channels.
 *
 *  !k <msg>  - Kira + Kira-alliance + 2nd Kira only
 *  !l <msg>  - L Task Force + Mello + The Cleared
 */
@SuppressWarnings("null")
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraChats {

    private KiraChats() {}

    // ------------------------------------------------------------------ prefixes

    private static final String KIRA_PREFIX = "!k";
    /**
     * The prefixes are matched with startsWith and no space is required, so "!khello" is sent on
     * the Kira channel as "hello".
     */
    private static final String L_PREFIX    = "!l";

    // ------------------------------------------------------------------ event

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onChat(ServerChatEvent event) {
        // This handler runs at HIGH priority and skips events another handler has already
        // cancelled.
        if (event.isCanceled()) return;

        // Trimming first lets " !k hi" match; the text after the prefix is trimmed again before it
        // is sent.
        String raw = event.getRawText().trim();
        ServerPlayer sender = event.getPlayer();

        if (raw.startsWith(KIRA_PREFIX)) {
            event.setCanceled(true);
            handleKiraChat(sender, raw.substring(KIRA_PREFIX.length()).trim());

        } else if (raw.startsWith(L_PREFIX)) {
            event.setCanceled(true);
            handleLChat(sender, raw.substring(L_PREFIX.length()).trim());
        }
    }

    // ------------------------------------------------------------------ handlers

    private static void handleKiraChat(ServerPlayer sender, String message) {
        // The event is already cancelled at this point, so a bare "!k" just disappears and nobody
        // is told.
        if (message.isEmpty()) return;

        net.minecraft.server.MinecraftServer server = sender.f_8924_;
        ServerLevel overworld = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData  pd  = KiraPlayerData.get(overworld);
        KiraAllianceData ad = KiraAllianceData.get(overworld);
        String uuid = sender.m_20149_();

        KiraPlayerData.PlayerRecord senderRec = pd.get(uuid);
        boolean isNoteHolder = senderRec != null && senderRec.deathNoteHolder;
        boolean isAlly       = ad.isAlly(uuid);

        // A player without access gets the refusal only for themselves, and the message is
        // dropped.
        if (!isNoteHolder && !isAlly) {
            sender.m_213846_(Component.m_237113_("§8[Kira] §cYou cannot access this channel."));
            return;
        }

        // Use actual entered name if available, otherwise an unknown placeholder
        String senderName = (senderRec != null && !senderRec.playerName.isEmpty())
            ? senderRec.playerName
            : "§8[Unknown]";

        // A note holder who is not an ally gets Kira. An ally marked as second Kira gets 2nd Kira.
        // Any other sender gets Supporter, including a note holder who is also an ally but not
        // second Kira.
        String rank;
        if (isNoteHolder && !isAlly) {
            rank = "§4[Kira] ";
        } else if (ad.isSecondKira(uuid)) {
            rank = "§c[2nd Kira] ";
        } else {
            rank = "§7[Supporter] ";
        }

        Component formatted = Component.m_237113_("§4[KIRA] ")
            .m_7220_(Component.m_237113_(rank + "§c" + senderName + " §8» §7" + message));

        // Deliver to all online Kira-network members
        for (ServerPlayer p : sender.f_8924_.m_6846_().m_11314_()) {
            String pUUID = p.m_20149_();
            KiraPlayerData.PlayerRecord rec = pd.get(pUUID);
            boolean pIsNoteHolder = rec != null && rec.deathNoteHolder;
            boolean pIsAlly       = ad.isAlly(pUUID);
            // Receivers are picked with the same test as senders, so the sender also sees their
            // own message.
            if (pIsNoteHolder || pIsAlly) {
                p.m_213846_(formatted);
            }
        }
    }

    private static void handleLChat(ServerPlayer sender, String message) {
        // As with the Kira channel, an empty body is dropped silently after cancellation.
        if (message.isEmpty()) return;

        net.minecraft.server.MinecraftServer server = sender.f_8924_;
        ServerLevel overworld = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraRoleData roleData = KiraRoleData.get(overworld);
        KiraPlayerData pd = KiraPlayerData.get(overworld);
        String uuid = sender.m_20149_();

        boolean isBoardMember = roleData.isBoardMember(uuid);
        boolean isMello       = roleData.isMello(uuid);
        boolean isCleared     = roleData.isCleared(uuid);

        // Sending is allowed for board members, Mello and cleared players, but receiving checks
        // task force or cleared, so the two sets may not match.
        if (!isBoardMember && !isMello && !isCleared) {
            sender.m_213846_(Component.m_237113_("§8[L] §cYou cannot access this channel."));
            return;
        }

        // Use actual entered name if available, otherwise real username
        KiraPlayerData.PlayerRecord senderRec = pd.get(uuid);
        // This channel falls back to the account's display name instead of a placeholder.
        String senderName = (senderRec != null && !senderRec.playerName.isEmpty())
            ? senderRec.playerName
            : sender.m_7755_().getString();

        // The first matching role sets the tag, so a player who is both Near and Mello shows as
        // Near; anyone who matches none of the three checks is tagged Cleared.
        String rank;
        if (roleData.isNear(uuid)) {
            rank = "§e[Near] ";
        } else if (roleData.isInvestigator(uuid)) {
            rank = "§b[L] ";
        } else if (roleData.isMello(uuid)) {
            rank = "§6[Mello] ";
        } else {
            rank = "§7[Cleared] ";
        }

        Component formatted = Component.m_237113_("§3[TASK FORCE] ")
            .m_7220_(Component.m_237113_(rank + "§f" + senderName + " §8» §7" + message));

        // Deliver to task force members and cleared players
        for (ServerPlayer p : sender.f_8924_.m_6846_().m_11314_()) {
            String pUUID = p.m_20149_();
            // Each online player is checked on every message, using the role data as it stands
            // when the message is sent.
            if (roleData.isTaskForce(pUUID) || roleData.isCleared(pUUID)) {
                p.m_213846_(formatted);
            }
        }
    }
}
