/*
 * Entry point for the mod. The constructor registers AirLogicHandler on the Forge event bus and
 * registers SyncAirPacket as message 0 on NETWORK. On the client dist, it also adds an overlay
 * listener to the mod bus. AirLogicHandler sends SyncAirPacket through NETWORK whenever a player
 * joins, so the message has to be registered here at construction.
 */
package org.example.odin.airadcreate;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod(AirAdCreate.MOD_ID)
public class AirAdCreate {
    public static final String MOD_ID = "air_adcreate";
    public static final String VERSION = "1.2";

    /**
     * Both sides report protocol "1" and accept only "1", so a peer that reports any other string
     * is refused.
     */
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(MOD_ID, "network"),
        () -> "1",
        "1"::equals,
        "1"::equals
    );

    public AirAdCreate() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        MinecraftForge.EVENT_BUS.register(new AirLogicHandler());
        
        NETWORK.registerMessage(0, SyncAirPacket.class, SyncAirPacket::encode, SyncAirPacket::new, SyncAirPacket::handle);

        // The overlay listener is added only on the client dist. The mod bus then calls
        // onRegisterOverlays, which places AirGuiOverlay above every other overlay.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(this::onRegisterOverlays);
        }
    }

    public void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("air_overlay", new AirGuiOverlay());
    }
}
