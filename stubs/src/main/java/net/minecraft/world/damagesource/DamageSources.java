// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.damagesource;

/**
 * Built with no registry access, unlike Minecraft's, whose constructor takes one.
 */
public class DamageSources {
    private final DamageSource drown = new DamageSource("drown");

    public DamageSource m_269063_() {
        return drown;
    }
}
