/*
 * Server-side oxygen logic, stored in each player's persistent data as a bubble count from 0 to 10
 * plus a tick timer. onEntityJoin seeds default values and syncs them. At the END phase,
 * onPlayerTick decides whether the player is protected, then drains or refills bubbles. It writes
 * the scaled count through m_20301_, sends SyncAirPacket, and deals damage at zero. Suit
 * protection spends tank or ad_astra oxygen at intervals from getSuitTickInterval, which
 * AirGuiOverlay also uses for its countdown.
 */
package org.example.odin.airadcreate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class AirLogicHandler {
    /**
     * These keys are shared with ClientPacketHandler and AirGuiOverlay, which read and write the
     * client copy.
     */
    public static final String NBT_CUSTOM_AIR = "AirAdCreate_CustomAir";
    public static final String NBT_AIR_TIMER = "AirAdCreate_AirTimer";

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CompoundTag data = player.getPersistentData();
            // Defaults are written only when the key is absent, so an existing count is kept when
            // the player joins again.
            if (!data.m_128441_(NBT_CUSTOM_AIR)) data.m_128405_(NBT_CUSTOM_AIR, 10);
            if (!data.m_128441_(NBT_AIR_TIMER)) data.m_128405_(NBT_AIR_TIMER, 0);
            // Syncing at once gives the client HUD values before the first tick sync.
            syncToClient(player);
        }
    }

    private void syncToClient(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        AirAdCreate.NETWORK.send(PacketDistributor.PLAYER.with(() -> player), 
            new SyncAirPacket(data.m_128451_(NBT_CUSTOM_AIR), data.m_128451_(NBT_AIR_TIMER)));
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, and levels with f_46443_ set are skipped; the
        // ServerPlayer cast below relies on this filter.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        ServerPlayer player = (ServerPlayer) event.player;
        if (player.m_7500_() || player.m_5833_()) return;

        boolean inDanger = player.m_20186_() < -15.0D || player.m_20186_() > 250.0D || 
                           player.m_9236_().m_46472_() == Level.f_46429_ || 
                           player.m_9236_().m_46472_() == Level.f_46430_;
        boolean isAquatic = isOriginsAquatic(player);
        // Called every tick, even outside danger; it spends oxygen only when inDanger is true.
        boolean suitProtection = processSuitProtection(player, inDanger);
        
        // A player is protected by a working suit, by the f_19608_ effect, or by being aquatic
        // while m_20069_ holds.
        boolean isProtected = suitProtection || 
                             player.m_21023_(MobEffects.f_19608_) || 
                             (player.m_20069_() && isAquatic);

        CompoundTag pData = player.getPersistentData();
        int air = pData.m_128451_(NBT_CUSTOM_AIR);
        int timer = pData.m_128451_(NBT_AIR_TIMER);
        int oldAir = air;

        if (isProtected) {
            // Protection refills the bubbles to 10 at once and resets the timer. In danger,
            // m_20301_ is also set to the full m_6062_ value.
            if (air < 10) air = 10;
            timer = 0;
            if (inDanger) player.m_20301_(player.m_6062_());
        } else if (inDanger) {
            timer++;
            // Ticks per lost bubble: faster in the End, then the Nether, then elsewhere
            int max = player.m_9236_().m_46472_() == Level.f_46430_ ? 40 : (player.m_9236_().m_46472_() == Level.f_46429_ ? 140 : 200);
            // With max 200, one bubble is lost every 200 ticks, so going from 10 to 0 takes 2000
            // ticks.
            if (timer >= max) {
                if (air > 0) air--; 
                timer = 0;
            }
            // Bubbles are scaled to m_6062_; for example, m_6062_ 300 and air 4 give 4 * 30 = 120.
            player.m_20301_((int)(air * (player.m_6062_() / 10.0f))); 
        } else {
            // Outside danger, one bubble is regained on ticks where f_19797_ is a multiple of 30,
            // up to 10.
            if (air < 10 && player.f_19797_ % 30 == 0) {
                air++;
            }
        }

        pData.m_128405_(NBT_CUSTOM_AIR, air);
        pData.m_128405_(NBT_AIR_TIMER, timer);
        // A sync is sent every 5 ticks, or on the same tick whenever the count changes.
        if (player.f_19797_ % 5 == 0 || air != oldAir) syncToClient(player);
        
        // At zero bubbles in danger, 2.0 damage is dealt every 40 ticks using the source from
        // m_269063_.
        if (air <= 0 && player.f_19797_ % 40 == 0 && inDanger) {
            player.m_6469_(player.m_269291_().m_269063_(), 2.0f);
        }
    }

    /**
     * An unregistered item falls back to 20 ticks; otherwise the "ad_astra" namespace picks which
     * interval table is used.
     */
    public static int getInterval(ItemStack chest, Level level) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(chest.m_41720_());
        if (id == null) return 20;
        boolean isAdAstra = id.m_135827_().equals("ad_astra");
        return getSuitTickInterval(chest, level, isAdAstra);
    }

    /**
     * Returns the ticks per consumed unit, chosen by suit type and dimension. For example, a
     * non-ad_astra netherite item gives 27 in the f_46430_ dimension, 40 in f_46429_ and 53
     * elsewhere. A null id becomes "", which matches no path test and falls to the last line of
     * its branch.
     */
    public static int getSuitTickInterval(ItemStack chest, Level level, boolean isAdAstra) {
        boolean isNether = level.m_46472_() == Level.f_46429_;
        boolean isEnd = level.m_46472_() == Level.f_46430_;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(chest.m_41720_());
        String path = id != null ? id.m_135815_().toLowerCase() : "";

        if (isAdAstra) {
            if (path.contains("jet_suit")) return isEnd ? 24 : (isNether ? 30 : 36);
            if (path.contains("netherite")) return isEnd ? 21 : (isNether ? 27 : 30);
            return isEnd ? 10 : (isNether ? 24 : 30);
        } else {
            if (path.contains("netherite")) return isEnd ? 27 : (isNether ? 40 : 53);
            return isEnd ? 9 : (isNether ? 20 : 27);
        }
    }

    /**
     * Returns true if any string under ForgeData.Origins contains "mer" or "aqua". Otherwise it
     * falls back to m_6040_, and any exception gives false.
     */
    private boolean isOriginsAquatic(Player player) {
        try {
            CompoundTag forgeData = player.getPersistentData().m_128469_("ForgeData");
            if (forgeData.m_128441_("Origins")) {
                CompoundTag origins = forgeData.m_128469_("Origins");
                for (String key : origins.m_128431_()) {
                    String id = origins.m_128461_(key).toLowerCase();
                    if (id.contains("mer") || id.contains("aqua")) return true;
                }
            }
            return player.m_6040_();
        } catch (Exception e) { return false; }
    }

    private boolean processSuitProtection(Player player, boolean inDanger) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        ResourceLocation headId = ForgeRegistries.ITEMS.getKey(head.m_41720_());
        ResourceLocation chestId = ForgeRegistries.ITEMS.getKey(chest.m_41720_());

        int adAstraCount = 0;
        for (EquipmentSlot s : EquipmentSlot.values()) {
            if (s.m_20743_() == EquipmentSlot.Type.ARMOR) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(player.m_6844_(s).m_41720_());
                if (id != null && id.m_135827_().equals("ad_astra")) adAstraCount++;
            }
        }

        // A full ad_astra set is checked first and takes precedence over Create gear.
        if (adAstraCount == 4) {
            if (inDanger) {
                int interval = getSuitTickInterval(chest, player.m_9236_(), true);
                // One unit is spent every interval ticks, and a failed spend leaves this tick
                // unprotected. Between spends, protection holds while any oxygen remains.
                if (player.f_19797_ % interval == 0) return consumeOxygen(chest, 1);
                return getOxygenAmount(chest) > 0; 
            } else {
                return getOxygenAmount(chest) > 0;
            }
        }

        boolean hasCreateHelmet = headId != null && headId.m_135827_().equals("create") && headId.m_135815_().contains("diving_helmet");
        
        ItemStack activeTank = chest;
        boolean hasCreateTank = chestId != null && chestId.m_135827_().equals("create") && chestId.m_135815_().contains("backtank");

        if (!hasCreateTank) {
            ItemStack curiosTank = CuriosInterop.getBacktankFromCurios(player);
            if (!curiosTank.m_41619_()) {
                activeTank = curiosTank;
                hasCreateTank = true;
            }
        }

        if (hasCreateHelmet && hasCreateTank) {
            int tankAir = activeTank.m_41784_().m_128451_("Air");
            if (inDanger) {
                int interval = getSuitTickInterval(activeTank, player.m_9236_(), false);
                if (player.f_19797_ % interval == 0) {
                    if (tankAir > 0) {
                        // The air is written straight into the worn stack's tag, which is the
                        // Curios stack when one was used.
                        activeTank.m_41784_().m_128405_("Air", tankAir - 1);
                        return true;
                    }
                    return false;
                }
                return tankAir > 0;
            }
            // Outside danger, a Create helmet and tank protect even when the tank is empty.
            return true;
        }
        
        return false;
    }

    /**
     * Reads the long Amount from the first compound (NBT type 10) in BotariumData.StoredFluids.
     * Any exception, such as a missing tag, gives 0.
     */
    public static long getOxygenAmount(ItemStack stack) {
        try {
            CompoundTag tag = stack.m_41783_().m_128469_("BotariumData");
            return tag.m_128437_("StoredFluids", 10).m_128728_(0).m_128454_("Amount");
        } catch (Exception e) { return 0L; }
    }

    /**
     * Follows the same tag path; when fewer than amount units remain it returns false and leaves
     * the tag unchanged.
     */
    private boolean consumeOxygen(ItemStack stack, long amount) {
        try {
            CompoundTag fluid = stack.m_41783_().m_128469_("BotariumData").m_128437_("StoredFluids", 10).m_128728_(0);
            long cur = fluid.m_128454_("Amount");
            if (cur < amount) return false;
            fluid.m_128356_("Amount", cur - amount);
            return true;
        } catch (Exception e) { return false; }
    }
}
