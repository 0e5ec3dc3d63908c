// Stand-in for Forge's network: entity spawn packets and opening a menu with extra data, which
// the client's menu (and then its screen) is made from.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        AbstractContainerMenu menu = player.openMenuOnServer(provider);
        if (menu == null) return;
        // Forge rejects extra data over 32600 bytes with IllegalArgumentException, but this stub
        // accepts data of any size and never checks it.
        FriendlyByteBuf data = new FriendlyByteBuf();
        extraDataWriter.accept(data);
        MenuType<?> type = menu.m_6772_();
        Component title = provider.m_5446_();
        int id = menu.f_38840_;
        PacketQueue.add(() -> {
            HostConnection host = HostConnection.get();
            if (host == null) return;
            if (HostConnection.isLocal(player)) host.openMenuScreen(type, id, title, data);
            else host.print("[screen -> " + player.getScoreboardName() + "] " + title.getString());
        });
    }
}
