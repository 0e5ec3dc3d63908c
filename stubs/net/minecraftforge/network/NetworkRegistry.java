// Stand-in for Forge's network: makes the mods' channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final java.util.List<SimpleChannel> CHANNELS = new java.util.ArrayList<>();

    public static java.util.List<SimpleChannel> channels() {
        return CHANNELS;
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        // Forge tests these predicates only against a remote version, but this stub throws if
        // either rejects its own.
        if (!clientAcceptedVersions.test(networkProtocolVersion.get()) || !serverAcceptedVersions.test(networkProtocolVersion.get()))
            throw new IllegalStateException("Channel " + name + " rejects its own protocol version");
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.add(channel);
        return channel;
    }
}
