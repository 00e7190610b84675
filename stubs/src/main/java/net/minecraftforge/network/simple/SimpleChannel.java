// Stand-in for Forge 47: a message sent to a player is encoded, then decoded and handled on this process's client.
package net.minecraftforge.network.simple;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public final ResourceLocation name;
    public final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public boolean accepts(String clientVersion) {
        return serverAcceptedVersions.test(clientVersion) && clientAcceptedVersions.test(version);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(index, new Message<>(index, type, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The target is never read, and the handler runs before send returns; Forge queues the
        // packet for the chosen connection.
        Message<M> out = (Message<M>) messages.values().stream().filter(m -> m.type.isInstance(message)).findFirst().orElseThrow();
        // The payload must fit a fixed 1024-byte buffer after a one-byte index; Forge's packet
        // buffer grows as needed.
        ByteBuffer bytes = ByteBuffer.allocate(1024).put((byte) out.index);
        out.encoder.accept(message, new FriendlyByteBuf(bytes));
        bytes.flip();
        Message<M> in = (Message<M>) messages.get((int) bytes.get());
        M received = in.decoder.apply(new FriendlyByteBuf(bytes));
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
        in.handler.accept(received, () -> context);
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
