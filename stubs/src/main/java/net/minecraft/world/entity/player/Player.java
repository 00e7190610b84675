// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    /**
     * Minecraft's Player has no such string field.
     */
    public String gameMode = "survival";

    public boolean m_7500_() {
        return gameMode.equals("creative");
    }

    public boolean m_5833_() {
        return gameMode.equals("spectator");
    }
}
