/*
 * Drives the air mod end to end through GameHost: a test builds a world from key=value arguments,
 * joins the server player, ticks both players and renders one HUD frame. It then checks bubbles
 * and the timer in persistent data, the tank's NBT, health and the recorded draw calls, and the
 * asserted numbers pin the rules down, from danger bounds and recovery to suit intervals, client
 * sync and HUD layout. Mod loading happens once before all tests. Each new GameHost resets the
 * loaded mod list, Curios equipment and the client player, but FMLEnvironment.dist is shared and
 * must be put back by whoever changes it.
 */
package org.example.odin.airadcreate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import host.GameHost;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AirAdCreateTest {
    @BeforeAll
    static void load() throws Exception {
        GameHost.load();
    }

    private static int bubbles(Player player) {
        return player.getPersistentData().m_128451_(AirLogicHandler.NBT_CUSTOM_AIR);
    }

    private static int timer(Player player) {
        return player.getPersistentData().m_128451_(AirLogicHandler.NBT_AIR_TIMER);
    }

    private static int tankAir(GameHost host) {
        return host.tank.m_41783_().m_128451_("Air");
    }

    private static GameHost joinWith(int savedBubbles, String... args) {
        GameHost host = new GameHost(args);
        // Seeding before join, with the air supply at 0, lets tests see what the join keeps and
        // sends; j2 expects this 4 to reach the client unchanged.
        host.server.getPersistentData().m_128405_(AirLogicHandler.NBT_CUSTOM_AIR, savedBubbles);
        host.server.airSupply = 0;
        host.join(null);
        return host;
    }

    /** A Create helmet and backtank with this Air, run in this dimension for these ticks. */
    private static GameHost createSet(String dimension, int air, int ticks) {
        return GameHost.run(dimension, "head=create:diving_helmet", "chest=create:backtank", "air=" + air, "ticks=" + ticks);
    }

    private static String hud(int air) {
        // With 0 ticks nothing is spent, so the frame shows exactly this Air in the Nether, where
        // the timer is drawn.
        return String.join("\n", createSet("dimension=the_nether", air, 0).gui.calls);
    }

    @Test
    void j1LoadsTheModItsChannelAndOverlay() {
        assertEquals("air_adcreate 1.2", GameHost.modId + " " + GameHost.version);
        assertTrue(ModList.get().isLoaded("air_adcreate"));
        assertEquals(List.of("air_overlay"), List.copyOf(GameHost.OVERLAYS.keySet()));
        assertEquals("air_adcreate:network", AirAdCreate.NETWORK.name.toString());
        // A client reporting protocol 2 is refused, while join(null) everywhere else is accepted.
        assertThrows(IllegalStateException.class, () -> new GameHost().join("2"));
        // Subscribing the overlay class on a dedicated server must not throw, since GameHost fails
        // server subscribers whose public methods take client types; dist is static, hence the
        // reset to CLIENT.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        GameHost.subscribe(AirGuiOverlay.class, AirAdCreate.MOD_ID, null);
        FMLEnvironment.dist = Dist.CLIENT;
    }

    @Test
    void j2JoinFillsOnlyMissingValuesAndSendsThem() {
        GameHost fresh = GameHost.run("ticks=0");
        assertEquals(List.of(10, 0), List.of(bubbles(fresh.client), timer(fresh.client)));
        assertEquals(4, bubbles(joinWith(4).client));
    }

    @Test
    void j3DangerDrainsABubblePerPlacesInterval() {
        GameHost end = GameHost.run("dimension=the_end", "ticks=200");
        // Half the bubbles go in 200 ticks, and the air supply follows as bubbles times 30: 5 × 30
        // = 150.
        assertEquals(List.of(5, 150), List.of(bubbles(end.server), end.server.airSupply));
        end.tick(200);
        assertEquals(List.of(0, 0), List.of(bubbles(end.server), end.server.airSupply));
        assertEquals(9, bubbles(GameHost.run("dimension=the_nether", "ticks=140").server));
        // These four pin the Overworld danger bounds: y -16 and 251 drain, while -15 and 250 do
        // not.
        assertEquals(9, bubbles(GameHost.run("y=-16", "ticks=200").server));
        assertEquals(9, bubbles(GameHost.run("y=251", "ticks=200").server));
        assertEquals(10, bubbles(GameHost.run("y=250", "ticks=200").server));
        assertEquals(10, bubbles(GameHost.run("y=-15", "ticks=200").server));
    }

    @Test
    void j4RecoversOneBubbleEvery30TicksUpTo10() {
        GameHost host = joinWith(0);
        host.tick(29);
        assertEquals(0, bubbles(host.server));
        host.tick(1);
        assertEquals(1, bubbles(host.server));
        host.tick(300);
        // 1 + 300 / 30 would give 11, so the 10 here shows the cap.
        assertEquals(10, bubbles(host.server));
    }

    @Test
    void j5WaterBreathingOrAquaticOriginInWaterProtects() {
        for (String protection : List.of("effect=water_breathing", "origin=origins:merling water=true")) {
            GameHost host = joinWith(3, ("dimension=the_end " + protection).split(" "));
            host.tick(1);
            assertEquals(List.of(10, 0, 300), List.of(bubbles(host.server), timer(host.server), host.server.airSupply), protection);
        }
        for (String unprotected : List.of("origin=origins:merling", "origin=origins:human water=true")) {
            assertEquals(0, bubbles(GameHost.run(("dimension=the_end ticks=400 " + unprotected).split(" ")).server), unprotected);
        }
    }

    @Test
    void j6CreateTankSpendsOneAirPerIntervalWhileItLasts() {
        GameHost host = createSet("dimension=the_nether", 2, 19);
        // A backtank's Nether interval is 20, so nothing is spent in 19 ticks, the 20th tick takes
        // 2 to 1, and tick 40 empties it while bubbles stay at 10.
        assertEquals(2, tankAir(host));
        host.tick(1);
        assertEquals(1, tankAir(host));
        host.tick(20);
        assertEquals(List.of(0, 10), List.of(tankAir(host), bubbles(host.server)));
        host.tick(140);
        // Once the tank is empty, the Nether costs a bubble within 140 ticks, as in j3.
        assertEquals(9, bubbles(host.server));
        GameHost safe = joinWith(3, "head=create:diving_helmet", "chest=create:backtank", "air=0");
        // Outside danger, a helmet and an empty backtank refill 3 bubbles to 10 in one tick.
        safe.tick(1);
        assertEquals(10, bubbles(safe.server));
    }

    @Test
    void j7CuriosBacktankServesWhenNoneIsWorn() {
        GameHost host = GameHost.run("dimension=the_nether", "head=create:diving_helmet", "curios=create:backtank", "air=5", "ticks=20");
        assertEquals(4, tankAir(host));
        String calls = String.join("\n", host.gui.calls);
        // 4 of the 900 Air that reads 50.0% in j10 rounds to 0.4%, and at one Air per 20-tick
        // second it lasts 00:04.
        assertTrue(calls.contains("\"0.4%\"") && calls.contains("O2: 00:04"), calls);
    }

    @Test
    void j8AdAstraSuitSpendsOxygenPerIntervalWhileItLasts() {
        GameHost host = GameHost.run("dimension=the_end", "head=ad_astra:space_helmet", "chest=ad_astra:space_suit",
            "legs=ad_astra:space_pants", "feet=ad_astra:space_boots", "oxygen=2", "ticks=19");
        // The space suit's End interval is 10, so 2 Oxygen is down to 1 by tick 19 and reaches 0
        // on tick 20.
        assertEquals(1, AirLogicHandler.getOxygenAmount(host.tank));
        host.tick(1);
        assertEquals(List.of(0L, 10L), List.of(AirLogicHandler.getOxygenAmount(host.tank), (long) bubbles(host.server)));
        host.tick(40);
        assertEquals(9, bubbles(host.server));
    }

    @Test
    void j9ClientGetsBothValuesEvery5TicksAndOnEachChange() {
        GameHost host = GameHost.run("dimension=the_end", "ticks=41");
        // At tick 41 the server timer has restarted at 1 after the tick-40 drain, while the client
        // holds the copy sent then with timer 0; the copy at tick 45 carries timer 5.
        assertEquals(List.of(9, 1, 9, 0), List.of(bubbles(host.server), timer(host.server), bubbles(host.client), timer(host.client)));
        host.tick(4);
        assertEquals(List.of(9, 5), List.of(bubbles(host.client), timer(host.client)));
        GameHost changed = joinWith(3, "effect=water_breathing");
        changed.tick(1);
        // Tick 1 is not a 5-tick sync point, so the jump from 3 to 10 reaches the client because
        // the value changed.
        assertEquals(10, bubbles(changed.client));
        NetworkEvent.Context onServer = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER);
        // A copy arriving on the server is marked handled but changes nothing.
        new SyncAirPacket(3, 7).handle(() -> onServer);
        assertEquals(List.of(10, 0), List.of(bubbles(changed.client), timer(changed.client)));
        assertTrue(onServer.packetHandled);
    }

    @Test
    void j10HudReplacesTheAirBarAndDrawsBubblesGaugeAndTimer() {
        GameHost host = createSet("dimension=the_nether", 450, 7);
        assertFalse(host.vanillaAirShown);
        // The inner area runs from y 25 to 115, which is 90 pixels, so 50% fills 45 of them and
        // the gradient starts at 115 − 45 = 70.
        assertEquals(List.of("blit minecraft:textures/gui/icons.png at 223,191 uv 16,18 size 9x9",
            "fill 21,21 to 53,119 colour ff5d311e",
            "fill 22,22 to 52,118 colour ffbd724b",
            "fill 25,25 to 49,115 colour ff4d2a1a",
            "gradient 25,70 to 49,115 colour ffb3e5fc to ff26c6da",
            "text \"50.0%\" at 28,78 colour ffffff scale 0.85",
            "text \"O2: 07:29\" at 311,220 colour ffffff scale 1.00"), host.gui.calls.subList(9, 16));
        GameHost safe = createSet("dimension=overworld", 450, 7);
        assertTrue(safe.vanillaAirShown);
        // In the Overworld only the five gauge calls remain, with no bubbles and no timer.
        assertEquals(host.gui.calls.subList(10, 15), safe.gui.calls);
    }

    @Test
    void hudWarningColoursAndNetheriteShades() {
        // 135 Air is 15.0% and turns the percentage red, while 136 is 15.1% and stays white; the
        // timer goes from white at 02:15 to yellow at 01:59 and red at 00:29.
        assertTrue(hud(135).contains("\"15.0%\" at 28,78 colour ff5555 scale 0.85\ntext \"O2: 02:15\" at 311,220 colour ffffff"));
        assertTrue(hud(136).contains("\"15.1%\" at 28,78 colour ffffff"));
        assertTrue(hud(900).contains("gradient 25,25 to 49,115"));
        assertTrue(hud(119).contains("\"O2: 01:59\" at 311,220 colour ffff55"));
        assertTrue(hud(29).contains("\"O2: 00:29\" at 311,220 colour ff5555"));
        assertEquals("fill 21,21 to 53,119 colour ff1a1516", GameHost.run("chest=create:netherite_backtank").gui.calls.get(0));
    }

    @Test
    void suitIntervalsFollowTheTableAndFallBackForUnknownItems() {
        Map<String, List<Integer>> table = Map.of("create:backtank", List.of(27, 20, 9), "create:netherite_backtank", List.of(53, 40, 27),
            "ad_astra:space_suit", List.of(30, 24, 10), "ad_astra:netherite_space_suit", List.of(30, 27, 21), "ad_astra:jet_suit", List.of(36, 30, 24));
        List<String> dimensions = List.of("overworld", "the_nether", "the_end");
        table.forEach((item, intervals) -> {
            for (int i = 0; i < 3; i++) {
                GameHost host = new GameHost("dimension=" + dimensions.get(i), "chest=" + item);
                // Only the tank and the server's level are read, so these hosts are never joined
                // or ticked.
                assertEquals(intervals.get(i), AirLogicHandler.getInterval(host.tank, host.server.m_9236_()), item + " " + dimensions.get(i));
            }
        });
        ItemStack unknown = new ItemStack(new Item());
        assertEquals(20, AirLogicHandler.getInterval(unknown, new GameHost().server.m_9236_()));
        assertEquals(0L, AirLogicHandler.getOxygenAmount(unknown));
    }

    @Test
    void drowningOnlyAtZeroBubblesInDangerEvery40Ticks() {
        GameHost end = GameHost.run("dimension=the_end", "ticks=399");
        // Bubbles run out on tick 400 in the End, so health is still 20 at 399, then loses 2 on
        // tick 400 and 2 more 40 ticks later.
        assertEquals(20.0f, end.server.health);
        end.tick(1);
        assertEquals(18.0f, end.server.health);
        end.tick(40);
        assertEquals(16.0f, end.server.health);
        GameHost safe = joinWith(0);
        // 39 makes the next tick the 40th, which is a damage tick in danger; outside danger, 0
        // bubbles cost no health.
        safe.server.f_19797_ = 39;
        safe.tick(1);
        assertEquals(List.of(0, 20.0f), List.of(bubbles(safe.server), safe.server.health));
    }

    @Test
    void creativeAndSpectatorPlayersAreSkippedAndGetNoHud() {
        for (String mode : List.of("mode=creative", "mode=spectator")) {
            GameHost host = GameHost.run("dimension=the_end", "chest=create:backtank", mode, "ticks=400");
            // Even 400 ticks in the End leave these modes at 10 bubbles, with nothing drawn.
            assertEquals(10, bubbles(host.server), mode);
            assertEquals(List.of(), host.gui.calls, mode);
        }
    }

    @Test
    void curiosGivesNoTankWhenNotLoadedOrHoldingNoBacktank() {
        GameHost notLoaded = new GameHost("curios=create:backtank");
        // The constructor added curios for the curios argument, so removing it tests an equipped
        // backtank while Curios is absent.
        ModList.get().loaded.remove("curios");
        assertTrue(CuriosInterop.getBacktankFromCurios(notLoaded.server).m_41619_());
        assertTrue(CuriosInterop.getBacktankFromCurios(new GameHost("curios=create:goggles").server).m_41619_());
    }
}
