// Stand-in for Curios, reached by the mod through reflection.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;

public class CuriosApi {
    public static final Map<LivingEntity, List<ItemStack>> EQUIPPED = new HashMap<>();
    private static final Helper HELPER = new Helper();

    public static Helper getCuriosHelper() {
        return HELPER;
    }

    public static class Helper {
        public LazyOptional<IItemHandlerModifiable> getEquippedCurios(LivingEntity entity) {
            List<ItemStack> stacks = EQUIPPED.getOrDefault(entity, List.of());
            // With nothing equipped this gives an empty optional; Curios gives a handler whenever
            // the entity has a curios inventory.
            if (stacks.isEmpty()) return LazyOptional.empty();
            return LazyOptional.of(() -> new IItemHandlerModifiable() {
                @Override
                public int getSlots() {
                    return stacks.size();
                }

                @Override
                public ItemStack getStackInSlot(int slot) {
                    return stacks.get(slot);
                }
            });
        }
    }
}
