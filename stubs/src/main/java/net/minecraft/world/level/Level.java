// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Level {
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(new ResourceLocation("minecraft", "the_end"));
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;

    /**
     * Minecraft's Level is abstract; this one is built directly.
     */
    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }
}
