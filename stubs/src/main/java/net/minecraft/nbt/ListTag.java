// Stand-in for Minecraft 1.20.1.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag {
    /**
     * Holds only compounds, whereas Minecraft's list can hold any one tag type.
     */
    public final List<CompoundTag> tags = new ArrayList<>();

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < tags.size() ? tags.get(i) : new CompoundTag();
    }
}
