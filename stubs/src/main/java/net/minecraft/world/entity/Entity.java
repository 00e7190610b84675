// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;

public class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private final CompoundTag persistentData = new CompoundTag();
    public Level level;
    public double y;
    public int f_19797_;
    public boolean inWater;
    public int airSupply = 300;

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Level m_9236_() {
        return level;
    }

    public double m_20186_() {
        return y;
    }

    public boolean m_20069_() {
        return inWater;
    }

    public void m_20301_(int air) {
        airSupply = air;
    }

    public int m_6062_() {
        return 300;
    }

    /**
     * Shared by all entities and needs no level, whereas Minecraft's comes from the entity's
     * level.
     */
    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }
}
