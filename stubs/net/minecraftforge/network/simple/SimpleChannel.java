// Stand-in for Forge's network: a mod's channel. A message is encoded into a real buffer when
// sent, then decoded and handled when delivered (see PacketQueue). Server-to-client messages for
// the local player reach its client; those for other players (who have no client here) are
// printed as received, not handled.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.HostConnection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PacketQueue;

public class SimpleChannel {
    private record Message<T>(int id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public int messageCount() {
        return byType.size();
    }

    public java.util.List<String> messageNames() {
        return byType.keySet().stream().map(Class::getSimpleName).toList();
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (byType.values().stream().anyMatch(m -> m.id() == index))
            throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        byType.put(messageType, new Message<>(index, messageType, encoder, decoder, messageConsumer));
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> message(M msg) {
        Message<M> m = (Message<M>) byType.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + msg.getClass().getName());
        return m;
    }

    private <M> Consumer<NetworkEvent.Context> encoded(M msg) {
        Message<M> m = message(msg);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(m.id());
        m.encoder().accept(msg, buf);
        return ctx -> {
            if (buf.m_130242_() != m.id()) throw new IllegalStateException("Corrupt packet on " + name);
            M decoded = m.decoder().apply(buf);
            if (buf.readableBytes() > 0)
                throw new IllegalStateException("Packet " + m.type().getSimpleName() + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
            m.handler().accept(decoded, () -> ctx);
        };
    }

    /** Client to server: handled on the server for the local player. */
    public <M> void sendToServer(M msg) {
        Consumer<NetworkEvent.Context> delivery = encoded(msg);
        PacketQueue.add(() -> {
            ServerPlayer sender = HostConnection.get() == null ? null : HostConnection.get().localServerPlayer();
            if (sender == null) return;
            delivery.accept(new NetworkEvent.Context(sender));
        });
    }

    /** Server to client. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        for (ServerPlayer player : target.players()) {
            Consumer<NetworkEvent.Context> delivery = encoded(msg);
            PacketQueue.add(() -> {
                // Only the local player's copy is decoded and handled here, and other players'
                // bytes are never decoded, unlike Forge, where each receiving client decodes its
                // own copy.
                if (HostConnection.isLocal(player)) delivery.accept(new NetworkEvent.Context(null));
                else if (HostConnection.get() != null) HostConnection.get().print("[packet -> " + player.getScoreboardName() + "] " + msg.getClass().getSimpleName());
            });
        }
    }
}
