/*
 * Handles a client's empty request to open the suspect board. On the server thread it reads the
 * sender's role flags from KiraRoleData and refuses anyone who is neither a board member nor
 * Mello. It then gathers player names and the sender's tails, pushes a suspect sync, and opens the
 * board menu with all of that written into the screen's extra data.
 */
package net.renverix.kira.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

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
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * C→S: "open my board" request from an investigator or Mello.
 */
public class KiraOpenBoardRequestPacket {

    public KiraOpenBoardRequestPacket() {}

    /**
     * The payload is empty, so this constructor reads nothing from the buffer.
     */
    public KiraOpenBoardRequestPacket(FriendlyByteBuf buf) {}

    public void encode(FriendlyByteBuf buf) {}

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;

            KiraRoleData roleData = KiraRoleData.get(overworld);
            String uuid = player.m_20149_();
            boolean isInvestigator = roleData.isBoardMember(uuid);
            // isNear is sent to the client but does not grant access; only board membership or
            // Mello does.
            boolean isNear = roleData.isNear(uuid);
            boolean isMello = roleData.isMello(uuid);

            if (!isInvestigator && !isMello) {
                player.m_5661_(
                        Component.m_237113_("§7You don't have access to this..."), true);
                return;
            }

            KiraPlayerData pd = KiraPlayerData.get(overworld);
            KiraTailData tailData = KiraTailData.get(overworld);

            Map<String, String> names = new LinkedHashMap<>();
            // LinkedHashMap keeps the iteration order of allEntries, and a stored empty name is
            // shown with a placeholder instead.
            pd.allEntries().forEach((u, record) ->
                    names.put(u, record.playerName.isEmpty() ? "§8[Unknown]" : record.playerName));

            Set<String> tails = tailData.getTails(uuid);
            // Only Mello's wire is looked up; for others it stays null, which the buffer writer
            // turns into a false presence flag.
            String melloWire = isMello ? roleData.getMelloWire(uuid) : null;

            // Push live suspect state before opening
            KiraSuspectSyncPacket.sendTo(player, overworld);

            NetworkHooks.openScreen(player, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237113_("Suspect Board");
                }

                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    return new KiraSuspectBoardMenu(id, inv, null);
                }
            }, buf -> {
                // The extra data goes in this order: a block position, the name count and pairs,
                // the tail count and tails, three role flags, then a wire presence flag followed
                // by the wire UUID only when present. Whatever reads it must follow the same
                // order.
                buf.m_130064_(BlockPos.f_121853_);
                buf.writeInt(names.size());
                names.forEach((u, n) -> { buf.m_130070_(u); buf.m_130070_(n); });
                buf.writeInt(tails.size());
                tails.forEach(buf::m_130070_);
                buf.writeBoolean(isInvestigator);
                buf.writeBoolean(isNear);
                buf.writeBoolean(isMello);
                buf.writeBoolean(melloWire != null);
                if (melloWire != null) buf.m_130070_(melloWire);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
