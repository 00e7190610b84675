/*
 * Writes the synced air and timer into the local player's persistent data, under the server's
 * keys, for AirGuiOverlay to read. Nothing happens while there is no local player.
 */
package org.example.odin.airadcreate;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;

public class ClientPacketHandler {
    public static void handleSyncAir(int air, int timer) {
        if (Minecraft.m_91087_().f_91074_ != null) {
            CompoundTag nbt = Minecraft.m_91087_().f_91074_.getPersistentData();
            nbt.m_128405_(AirLogicHandler.NBT_CUSTOM_AIR, air);
            nbt.m_128405_(AirLogicHandler.NBT_AIR_TIMER, timer);
        }
    }
}
