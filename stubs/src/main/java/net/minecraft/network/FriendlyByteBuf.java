// Stand-in for Minecraft 1.20.1.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    /**
     * One position serves both writes and reads, so the buffer needs a flip before reading;
     * Minecraft's wraps a Netty buffer with separate indices.
     */
    private final ByteBuffer buffer;

    public FriendlyByteBuf(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public FriendlyByteBuf writeInt(int value) {
        buffer.putInt(value);
        return this;
    }

    public int readInt() {
        return buffer.getInt();
    }
}
