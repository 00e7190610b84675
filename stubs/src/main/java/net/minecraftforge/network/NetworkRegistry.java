// Stand-in for Forge 47.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /**
     * Forge keeps no public channel list like this; channels made here are collected for
     * acceptsClient.
     */
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, version.get(), clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.add(channel);
        return channel;
    }

    /** A null version stands for a client that runs the same mods, reporting each channel's own. */
    public static boolean acceptsClient(String clientVersion) {
        return CHANNELS.stream().allMatch(c -> c.accepts(clientVersion == null ? c.version : clientVersion));
    }
}
