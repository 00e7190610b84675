// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    public final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public final Set<MobEffect> effects = new HashSet<>();
    public float health = 20.0f;

    public boolean m_21023_(MobEffect effect) {
        return effects.contains(effect);
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public boolean m_6040_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Subtracts every hit in full, down to 0, whereas Minecraft also skips hits during
        // post-hit invulnerability.
        health = Math.max(0.0f, health - amount);
        return true;
    }
}
