/*
 * Carries the bubble count and timer from server to client. encode and the buffer constructor must
 * write and read the two ints in the same order. handle queues the apply step on the context and
 * runs it only when the reception side is the client.
 */
package org.example.odin.airadcreate;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncAirPacket {
    private final int air;
    private final int timer;

    public SyncAirPacket(int air, int timer) {
        this.air = air;
        this.timer = timer;
    }

    public SyncAirPacket(FriendlyByteBuf buf) {
        this.air = buf.readInt();
        this.timer = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(air);
        buf.writeInt(timer);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                ClientPacketHandler.handleSyncAir(air, timer);
            }
        });
        // The packet is marked handled on every side, including when the side check skips the
        // apply step.
        ctx.get().setPacketHandled(true);
    }
}
