/*
 * Sets up the mod when the loader builds it: the constructor hooks six deferred registers onto the
 * mod event bus, and the static channel with addNetworkMessage numbers its packets. Both accept
 * predicates compare the peer's version string with PROTOCOL_VERSION, so a client and a server use
 * this channel together only when both report the same value. Packet ids come from one shared
 * counter, so every side must call addNetworkMessage in the same order for the ids to match.
 */
package net.renverix.kira;

import com.mojang.logging.LogUtils;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.renverix.kira.init.KiraModEntities;
import net.renverix.kira.init.KiraModItems;
import net.renverix.kira.init.KiraModMenus;
import net.renverix.kira.init.KiraModMobEffects;
import net.renverix.kira.init.KiraModSounds;
import net.renverix.kira.init.KiraModTabs;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

/**
 * This id must equal MODID and the "kira" namespace that the registers use.
 */
@Mod("kira")
public class KiraMod {
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final String MODID = "kira";

    private static final String PROTOCOL_VERSION = "1";
    /**
     * The mod's one channel; KiraSetup registers every packet on it during common setup.
     */
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
    /**
     * Next free packet id; it starts at 0, and only addNetworkMessage changes it.
     */
    private static int messageID = 0;

    public KiraMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each register adds its entries when the registry's event fires on this bus.
        KiraModSounds.REGISTRY.register(bus);
        KiraModItems.REGISTRY.register(bus);
        KiraModEntities.REGISTRY.register(bus);
        KiraModMobEffects.REGISTRY.register(bus);
        KiraModTabs.REGISTRY.register(bus);
        KiraModMenus.REGISTRY.register(bus);
    }

    /**
     * Gives each message the next id, in call order, so both sides number the packets alike.
     */
    public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
        // The id is used before the increment, so the first message gets 0 and the third gets 2,
        // which leaves the counter at 3.
        PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
        messageID++;
    }
}
