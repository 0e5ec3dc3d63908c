/*
 * Gathers what the Suspect Board screen needs and opens it for one server player. Role flags, the
 * known-player name map, the player's tails and, for a Mello player, the wire are read from the
 * overworld's saved data. A suspect sync is sent, and then Forge is asked to open the menu. The
 * extra-data writer fixes the order the client must read back: a block position, a counted list of
 * id/name pairs, a counted list of tails, three role booleans, then a presence flag and the
 * optional wire.
 */
package net.renverix.kira.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.data.KiraTailData;
import net.renverix.kira.world.inventory.KiraSuspectBoardMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;

/**
 * Shared server-side helper for opening the Suspect Board GUI.
 *
 * Opens the board for {@code player} with:
 *  • player-name map    (all known UUIDs)
 *  • the player's tails
 *  • role flags         (isInvestigator / isNear / isMello)
 *  • Mello's wire       (only if the player is Mello and has one)
 */
public final class BoardOpener {
    /**
     * The private constructor leaves only the static entry point.
     */
    private BoardOpener() {}

    /**
     * Expects the overworld, since every saved-data lookup below is keyed on that level rather
     * than on the player's current one.
     */
    public static void openFor(ServerPlayer player, ServerLevel overworld) {
        KiraRoleData  roleData = KiraRoleData.get(overworld);
        String        uuid     = player.m_20149_();

        boolean isInvestigator = roleData.isActingL(uuid);
        boolean isNear         = roleData.isNear(uuid);
        boolean isMello        = roleData.isMello(uuid);

        KiraPlayerData pd     = KiraPlayerData.get(overworld);
        KiraTailData   tailData = KiraTailData.get(overworld);

        // Build the full player-name map: uuid → display name
        Map<String, String> names = new LinkedHashMap<>();
        // The LinkedHashMap keeps the order allEntries yields, so pairs are written in the order
        // collected. An empty stored name becomes a grey "[Unknown]" label so the board never
        // shows a blank entry.
        pd.allEntries().forEach((u, record) -> {
            names.put(u, record.playerName.isEmpty() ? "§8[Unknown]" : record.playerName);
        });

        Set<String> tails = tailData.getTails(uuid);

        // Stays null for a non-Mello player. The writer turns null into a false flag and writes no
        // string.
        String melloWire = isMello ? roleData.getMelloWire(uuid) : null;

        // The suspect sync goes out on the same connection ahead of the open-screen request.
        KiraSuspectSyncPacket.sendTo(player, overworld);
        NetworkHooks.openScreen(player, new MenuProvider() {
            @Override public Component m_5446_() {
                return Component.m_237113_("Suspect Board");
            }
            @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                // Passes null as the third argument here. The buffer written below is what travels
                // to the client with the open request.
                return new KiraSuspectBoardMenu(id, inv, null);
            }
        }, (FriendlyByteBuf buf) -> {
            // A constant block position is written as the leading field of the extra data.
            buf.m_130064_(BlockPos.f_121853_);
            buf.writeInt(names.size());
            names.forEach((u, n) -> { buf.m_130070_(u); buf.m_130070_(n); });
            buf.writeInt(tails.size());
            tails.forEach(buf::m_130070_);
            buf.writeBoolean(isInvestigator);
            buf.writeBoolean(isNear);
            buf.writeBoolean(isMello);
            // The presence flag tells the reader whether a string follows. For example, a Mello
            // with no wire writes false and nothing after it.
            buf.writeBoolean(melloWire != null);
            if (melloWire != null) buf.m_130070_(melloWire);
        });
    }
}
