/*
 * Draws the local player's air HUD. It shows bubbles from the persistent-data value that
 * SyncAirPacket writes, a gauge for a Create backtank worn in the chest slot or found through
 * CuriosInterop, and a countdown of the tank or suit oxygen left. AirAdCreate registers render as
 * the overlay entry, and render calls the three drawers in turn. A static Pre listener on the
 * Forge bus hides the vanilla air overlay under the same danger test. That test is repeated in
 * three places: m_20186_ below -15 or above 250, or a dimension path containing "nether" or "end".
 */
package org.example.odin.airadcreate;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = AirAdCreate.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AirGuiOverlay implements IGuiOverlay {

    /**
     * renderCustomBubbles draws each bubble as the 9x9 region at (16, 18) of this sheet.
     */
    private static final ResourceLocation ICONS = new ResourceLocation("minecraft", "textures/gui/icons.png");

    // Hides the vanilla air bar while the custom bubbles take its place
    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Pre event) {
        // Only the AIR_LEVEL overlay is checked; every other overlay passes untouched.
        if (event.getOverlay().id().equals(VanillaGuiOverlay.AIR_LEVEL.id())) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                // The dimension is matched by path substring, so any dimension whose path holds
                // "nether" or "end" counts. The server instead compares dimension keys, so the two
                // sides can disagree on modded dimensions.
                boolean inDanger = mc.f_91074_.m_20186_() < -15.0D || mc.f_91074_.m_20186_() > 250.0D || 
                                   mc.f_91074_.m_9236_().m_46472_().m_135782_().m_135815_().contains("nether") ||
                                   mc.f_91074_.m_9236_().m_46472_().m_135782_().m_135815_().contains("end");
                if (inDanger) event.setCanceled(true);
            }
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn when there is no player, or when m_7500_ or m_5833_ is true;
        // AirLogicHandler skips its tick on the same two checks.
        if (mc.f_91074_ == null || mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_()) return;

        renderCustomBubbles(mc.f_91074_, guiGraphics, width, height);
        renderTankGauge(mc.f_91074_, guiGraphics, width, height);
        renderOxygenTimer(mc.f_91074_, guiGraphics, width, height);
    }

    /**
     * The timer is only shown in danger. It needs either a Create diving helmet together with a
     * Create backtank (chest or Curios), or four ad_astra armour pieces. When both apply, the
     * Create pair wins.
     */
    private void renderOxygenTimer(Player player, GuiGraphics graphics, int w, int h) {
        boolean inDanger = player.m_20186_() < -15.0D || player.m_20186_() > 250.0D || 
                           player.m_9236_().m_46472_().m_135782_().m_135815_().contains("nether") ||
                           player.m_9236_().m_46472_().m_135782_().m_135815_().contains("end");

        if (inDanger) {
            ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
            ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
            
            ResourceLocation chestId = ForgeRegistries.ITEMS.getKey(chest.m_41720_());
            ResourceLocation headId = ForgeRegistries.ITEMS.getKey(head.m_41720_());

            // An empty or unregistered head item returns early, and this also blocks the ad_astra
            // branch.
            if (headId == null) return;

            ItemStack activeTank = chest;
            boolean isCreateTank = chestId != null && chestId.m_135827_().equals("create") && chestId.m_135815_().contains("backtank");
            
            // The Curios backtank is only consulted when the chest slot holds no Create backtank.
            if (!isCreateTank) {
                ItemStack curiosTank = CuriosInterop.getBacktankFromCurios(player);
                if (!curiosTank.m_41619_()) {
                    activeTank = curiosTank;
                    isCreateTank = true;
                }
            }

            boolean isCreateHelmet = headId.m_135827_().equals("create") && headId.m_135815_().contains("diving_helmet");
            boolean isCreate = isCreateHelmet && isCreateTank; 
            
            // Counts ad_astra items across every ARMOR-type slot; the four-piece check below needs
            // all of them.
            int adAstraCount = 0;
            for (EquipmentSlot s : EquipmentSlot.values()) {
                if (s.m_20743_() == EquipmentSlot.Type.ARMOR) {
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(player.m_6844_(s).m_41720_());
                    if (id != null && id.m_135827_().equals("ad_astra")) adAstraCount++;
                }
            }
            
            long currentAir = 0;
            if (isCreate) {
                // Create tanks keep an int under "Air" in the stack's tag.
                currentAir = activeTank.m_41784_().m_128451_("Air");
            } else if (adAstraCount == 4) {
                // getOxygenAmount returns 0 on any failure, so a broken ad_astra tag hides the
                // timer.
                currentAir = AirLogicHandler.getOxygenAmount(chest);
            } else {
                return;
            }

            if (currentAir > 0) {
                int interval = AirLogicHandler.getInterval(isCreate ? activeTank : chest, player.m_9236_());
                // Each unit lasts interval ticks, and the current unit is already partly spent.
                // For example, 10 units, interval 27 and f_19797_ 100 give 270 - 19 = 251 ticks.
                // That is 12 s, shown as "O2: 00:12".
                long totalTicks = currentAir * interval - (player.f_19797_ % interval);
                int totalSeconds = (int)(totalTicks / 20);
                
                String timeText = String.format("O2: %02d:%02d", totalSeconds / 60, totalSeconds % 60);
                Font font = Minecraft.m_91087_().f_91062_;
                // Red below 30 s, yellow below 120 s, white otherwise.
                int color = totalSeconds < 30 ? 0xFF5555 : (totalSeconds < 120 ? 0xFFFF55 : 0xFFFFFF);
                graphics.m_280056_(font, timeText, w / 2 + 98, h - 20, color, true);
            }
        }
    }

    /**
     * The gauge is a 24x90 bar at the fixed position (25, 25). It is drawn whenever a Create
     * backtank is worn or held in Curios, in danger or not.
     */
    private void renderTankGauge(Player player, GuiGraphics g, int w, int h) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        
        ItemStack activeTank = chest;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(chest.m_41720_());
        boolean isCreateTank = id != null && id.m_135827_().equals("create") && id.m_135815_().contains("backtank");

        if (!isCreateTank) {
            ItemStack curiosTank = CuriosInterop.getBacktankFromCurios(player);
            if (!curiosTank.m_41619_()) {
                activeTank = curiosTank;
                // The id is re-read so the null check and the netherite colouring apply to the
                // Curios item, not the chest item.
                id = ForgeRegistries.ITEMS.getKey(activeTank.m_41720_());
                isCreateTank = true;
            }
        }
        
        if (!isCreateTank || id == null) return;
        
        int currentAir = activeTank.m_41784_().m_128451_("Air");
        // A capacity of 900 is assumed, so 450 air gives 50.0%. Air above 900 reads over 100%,
        // while the fill below stays capped at 90 px.
        float displayPercentage = currentAir * 100.0f / 900.0f;
        
        int x = 25, y = 25;
        boolean isNetherite = id.m_135815_().contains("netherite");
        
        // Three nested rectangles give an outer border, a bevel and the inner background;
        // netherite tanks get a darker palette.
        g.m_280509_(x - 4, y - 4, x + 28, y + 94, isNetherite ? 0xFF1A1516 : 0xFF5D311E);
        g.m_280509_(x - 3, y - 3, x + 27, y + 93, isNetherite ? 0xFF443A3B : 0xFFBD724B);
        g.m_280509_(x, y, x + 24, y + 90, isNetherite ? 0xFF252021 : 0xFF4D2A1A);
        
        if (currentAir > 0) {
            // The fill grows up from y + 90; for example, 450 air fills 0.5 * 90 = 45 px.
            int fillHeight = Math.min(90, (int) ((currentAir / 900.0f) * 90));
            g.m_280024_(x, y + 90 - fillHeight, x + 24, y + 90, 0xFFB3E5FC, 0xFF26C6DA);
        }

        String text = String.format(Locale.US, "%.1f%%", displayPercentage);
        // The pose is pushed before scaling to 0.85 and popped afterwards, so later drawing keeps
        // its normal scale.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.85f, 0.85f, 0.85f);
        // Coordinates are divided by 0.85 so the scaled text lands centred near (x + 12, y + 45).
        // The text turns red at 15% or below.
        g.m_280056_(Minecraft.m_91087_().f_91062_, text, (int)((x + 12) / 0.85f - Minecraft.m_91087_().f_91062_.m_92895_(text) / 2.0f), (int)((y + 45) / 0.85f - 4.0f), displayPercentage <= 15.0f ? 0xFFFF5555 : 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();
    }

    /**
     * Draws one icon per synced air unit, 8 px apart, moving left from w / 2 + 82. Outside danger
     * it draws only below 10, so a full count shows nothing there, and at 0 the loop draws
     * nothing.
     */
    private void renderCustomBubbles(Player player, GuiGraphics g, int w, int h) {
        int air = player.getPersistentData().m_128451_(AirLogicHandler.NBT_CUSTOM_AIR);
        boolean inDanger = player.m_20186_() < -15.0D || player.m_20186_() > 250.0D || 
                           player.m_9236_().m_46472_().m_135782_().m_135815_().contains("nether") ||
                           player.m_9236_().m_46472_().m_135782_().m_135815_().contains("end");
        
        if (inDanger || air < 10) {
            RenderSystem.setShaderTexture(0, ICONS);
            for (int i = 0; i < air; i++) {
                g.m_280218_(ICONS, w / 2 + 82 - (i * 8), h - 49, 16, 18, 9, 9);
            }
        }
    }
}
