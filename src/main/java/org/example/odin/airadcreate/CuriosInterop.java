/*
 * Returns the first Create backtank equipped through Curios. It returns the empty stack when
 * Curios is not loaded, when nothing matches, or when any reflective call throws. The two Method
 * handles are looked up once and cached in static fields, and initialized marks that the lookup
 * succeeded.
 */
package org.example.odin.airadcreate;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;

public class CuriosInterop {
    private static boolean initialized = false;
    private static Method getCuriosHelper;
    private static Method getEquippedCurios;

    // Curios is optional, so its API is reached through reflection
    public static ItemStack getBacktankFromCurios(Player player) {
        if (!ModList.get().isLoaded("curios")) return ItemStack.f_41583_;

        try {
            // initialized is set only after both lookups succeed, so a failed lookup is tried
            // again on the next call.
            if (!initialized) {
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                getCuriosHelper = apiClass.getMethod("getCuriosHelper");
                Object helper = getCuriosHelper.invoke(null);
                // getEquippedCurios is resolved on the runtime class of the helper instance.
                getEquippedCurios = helper.getClass().getMethod("getEquippedCurios", LivingEntity.class);
                initialized = true;
            }

            if (getCuriosHelper != null && getEquippedCurios != null) {
                // The helper is fetched again on every call; only the Method handles are cached.
                Object helper = getCuriosHelper.invoke(null);
                Object result = getEquippedCurios.invoke(helper, player);
                
                // Anything other than a present LazyOptional holding an IItemHandlerModifiable
                // falls through to the empty stack.
                if (result instanceof LazyOptional<?> lazyOpt && lazyOpt.isPresent()) {
                    if (lazyOpt.orElse(null) instanceof IItemHandlerModifiable handler) {
                        for (int i = 0; i < handler.getSlots(); i++) {
                            ItemStack stack = handler.getStackInSlot(i);
                            if (!stack.m_41619_()) {
                                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                                // This is the same namespace and path test used for the chest
                                // slot; slots are scanned in order and the first match is
                                // returned.
                                if (id != null && id.m_135827_().equals("create") && id.m_135815_().contains("backtank")) {
                                    return stack;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        
        return ItemStack.f_41583_;
    }
}
