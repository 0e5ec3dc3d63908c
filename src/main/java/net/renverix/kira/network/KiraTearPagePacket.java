package net.renverix.kira.network;

import java.util.function.Supplier;

import net.renverix.kira.KiraMod;
import net.renverix.kira.handler.KiraEventHandler;
import net.renverix.kira.handler.KiraTornPageHandler;
import net.renverix.kira.handler.KiraWriteParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S: player tears a page carrying the typed text.
 * Server validates, creates a torn page item, and puts it in their inventory.
 */
public class KiraTearPagePacket {

    private final String rawText;

    public KiraTearPagePacket(String rawText) {
        // Null becomes empty so encode never has to write a null string.
        this.rawText = rawText == null ? "" : rawText;
    }

    public void encode(FriendlyByteBuf buf) {
        // Must stay at the same 512 limit that decode reads with.
        buf.m_130072_(rawText, 512); // allow up to 512 chars
    }

    public static KiraTearPagePacket decode(FriendlyByteBuf buf) {
        return new KiraTearPagePacket(buf.m_130136_(512));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only a player with a Death Note on them can write in one.
            if (KiraEventHandler.findNoteInInventory(player).m_41619_()) return;

            KiraWriteParser.ParseResult parsed = KiraWriteParser.parse(rawText);

            // Invalid text gets only the blank-page message and no item.
            if (!parsed.isValid()) {
                player.m_5661_(
                        Component.m_237113_("§7The page is blank..."), true);
                return;
            }

            // Cap torn page delay to 120 s (2400 ticks).
            int clampedDelay = Math.min(2400, parsed.delayTicks);

            ItemStack page = KiraTornPageHandler.createTornPage(
                    parsed.primaryName,
                    parsed.cause,
                    clampedDelay,
                    player.m_20149_()
            );

            // Try to add to inventory; otherwise drop at feet
            if (!player.m_150109_().m_36054_(page)) {
                // If the inventory has no room, the page is dropped so it is not lost.
                player.m_36176_(page, false);
            }

            player.m_5661_(
                    Component.m_237113_("§8You tear the page from the note..."), true);
        });
        ctx.get().setPacketHandled(true);
    }

    public static void send(String rawText) {
        KiraMod.PACKET_HANDLER.sendToServer(new KiraTearPagePacket(rawText));
    }
}
