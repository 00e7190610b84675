// Stand-in host: plays Forge's part (loads the mod as FML would) and the game's (a world, ticks, a HUD frame).
package host;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;

public class GameHost {
    private static final List<String> KEYS = List.of("dimension", "y", "ticks", "head", "chest", "legs", "feet", "curios",
        "air", "oxygen", "water", "effect", "mode", "origin");
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    public static String modId;
    public static String version;

    public final ServerPlayer server = new ServerPlayer();
    public final LocalPlayer client = new LocalPlayer();
    public final GuiGraphics gui = new GuiGraphics();
    public final ItemStack tank;
    public final int ticks;
    public boolean vanillaAirShown;

    public static void main(String[] args) throws Exception {
        load();
        System.out.print(run(args).report());
    }

    /** A world from the arguments, joined, ticked and rendered once. */
    public static GameHost run(String... args) {
        GameHost host = new GameHost(args);
        host.join(null);
        host.tick(host.ticks);
        host.frame();
        return host;
    }

    /** Loads the mod once: mods.toml, its @Mod class on its own mod bus, its subscribers, its overlays. */
    public static synchronized void load() throws Exception {
        if (modId != null) return;
        // Reads only the first quoted modId and version lines with a regex, not a full TOML parse
        // as FML does.
        URL toml = GameHost.class.getClassLoader().getResource("META-INF/mods.toml");
        String text;
        try (var in = toml.openStream()) {
            text = new String(in.readAllBytes());
        }
        version = field(text, "version");
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(p -> root.relativize(p).toString()).filter(p -> p.endsWith(".class"))
                .<Class<?>>map(p -> classFor(p.substring(0, p.length() - 6).replace('/', '.'))).toList();
        }
        String id = field(text, "modId");
        ModList.get().loaded.add(id);
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext(modBus);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(id)) c.getConstructor().newInstance();
        }
        for (Class<?> c : classes) subscribe(c, id, modBus);
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        modBus.post(overlays);
        OVERLAYS.putAll(overlays.overlays);
        modId = id;
    }

    /** Registers a subscriber on its sides, as FML does; a server has no client classes. */
    public static void subscribe(Class<?> c, String id, IEventBus modBus) {
        Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
        if (subscriber == null || !subscriber.modid().equals(id) || !List.of(subscriber.value()).contains(FMLEnvironment.dist)) return;
        // Only public method parameter types are checked, by name; on a real server, any reference
        // that loads a client class fails.
        if (FMLEnvironment.dist == Dist.DEDICATED_SERVER && Stream.of(c.getMethods()).flatMap(m -> Stream.of(m.getParameterTypes()))
                .anyMatch(t -> t.getName().contains(".client."))) throw new NoClassDefFoundError(c.getName());
        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
    }

    /** A server player and the client's local player in the same place, wearing the same stacks. */
    public GameHost(String... args) {
        Map<String, String> a = new HashMap<>();
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            if (kv.length < 2 || !KEYS.contains(kv[0])) throw new IllegalArgumentException("usage: key=value, keys " + KEYS);
            a.put(kv[0], kv[1]);
        }
        ticks = Integer.parseInt(a.getOrDefault("ticks", "100"));
        ResourceKey<Level> dimension = ResourceKey.create(new ResourceLocation("minecraft", a.getOrDefault("dimension", "overworld")));
        // Unlike FML's fixed mod list, each host resets the loaded mods to this mod, adding curios
        // only for a curios argument.
        ModList.get().loaded.retainAll(Set.of(modId));
        if (a.containsKey("curios")) ModList.get().loaded.add("curios");
        Map<EquipmentSlot, ItemStack> gear = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            String id = a.get(slot.name().toLowerCase());
            if (id != null) gear.put(slot, stack(id));
        }
        List<ItemStack> curios = a.containsKey("curios") ? List.of(stack(a.get("curios"))) : List.of();
        tank = curios.isEmpty() ? gear.get(EquipmentSlot.CHEST) : curios.get(0);
        if (a.containsKey("air")) tank.m_41784_().m_128405_("Air", Integer.parseInt(a.get("air")));
        if (a.containsKey("oxygen")) {
            ListTag fluids = new ListTag();
            fluids.tags.add(tag("Amount", Long.parseLong(a.get("oxygen"))));
            gear.get(EquipmentSlot.CHEST).m_41784_().tags.put("BotariumData", tag("StoredFluids", fluids));
        }
        CuriosApi.EQUIPPED.clear();
        for (Player player : List.of(server, client)) {
            player.level = new Level(dimension, player == client);
            player.y = Double.parseDouble(a.getOrDefault("y", "64"));
            player.equipment.putAll(gear);
            player.inWater = Boolean.parseBoolean(a.get("water"));
            if ("water_breathing".equals(a.get("effect"))) player.effects.add(MobEffects.f_19608_);
            player.gameMode = a.getOrDefault("mode", "survival");
            CuriosApi.EQUIPPED.put(player, curios);
        }
        if (a.containsKey("origin")) server.getPersistentData().tags.put("ForgeData", tag("Origins", tag("origin", a.get("origin"))));
        Minecraft.m_91087_().f_91074_ = client;
    }

    /** The client connects: each channel's version check, then the server player joins its level. */
    public void join(String clientVersion) {
        if (!NetworkRegistry.acceptsClient(clientVersion)) throw new IllegalStateException("refused: client protocol " + clientVersion);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(server));
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (Player player : List.of(server, client)) {
                player.f_19797_++;
                for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                    // START and END are posted back to back, whereas in the game the player's own
                    // update runs between them.
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, player));
                }
            }
        }
    }

    /** One 427x240 HUD frame: the vanilla air bar's event, then every overlay the mod registered. */
    public void frame() {
        NamedGuiOverlay air = new NamedGuiOverlay(VanillaGuiOverlay.AIR_LEVEL.id(), null);
        // Only the air bar's Pre event is posted, with no Post events, unlike Forge, which posts
        // both around every vanilla overlay.
        vanillaAirShown = !MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(air));
        for (IGuiOverlay overlay : OVERLAYS.values()) overlay.render(new ForgeGui(), gui, 0.0f, 427, 240);
    }

    public String report() {
        StringBuilder out = new StringBuilder(String.format("mod %s %s, overlays %s%n", modId, version, OVERLAYS.keySet()));
        for (Player player : List.of(server, client)) {
            CompoundTag data = player.getPersistentData();
            out.append(String.format("%s: bubbles %d, timer %d%n", player == server ? "server" : "client",
                data.m_128451_("AirAdCreate_CustomAir"), data.m_128451_("AirAdCreate_AirTimer")));
        }
        out.append(String.format("air supply %d, health %.1f%n", server.airSupply, server.health));
        if (tank != null && tank.m_41783_() != null) {
            CompoundTag tag = tank.m_41783_();
            if (tag.m_128441_("Air")) out.append("tank Air ").append(tag.m_128451_("Air")).append('\n');
            if (tag.m_128441_("BotariumData")) {
                long oxygen = tag.m_128469_("BotariumData").m_128437_("StoredFluids", 10).m_128728_(0).m_128454_("Amount");
                out.append("suit oxygen ").append(oxygen).append('\n');
            }
        }
        out.append("vanilla air bar ").append(vanillaAirShown ? "shown" : "hidden").append('\n');
        gui.calls.forEach(call -> out.append(call).append('\n'));
        return out.toString();
    }

    private static ItemStack stack(String id) {
        String[] parts = id.split(":", 2);
        ResourceLocation key = parts.length == 2 ? new ResourceLocation(parts[0], parts[1]) : new ResourceLocation("minecraft", id);
        // Registers unknown ids on demand, whereas Forge's item registry is frozen once loading
        // ends.
        if (ForgeRegistries.ITEMS.getValue(key) == null) ForgeRegistries.ITEMS.register(key, new Item());
        return new ItemStack(ForgeRegistries.ITEMS.getValue(key));
    }

    private static CompoundTag tag(String key, Object value) {
        CompoundTag tag = new CompoundTag();
        tag.tags.put(key, value);
        return tag;
    }

    private static String field(String toml, String name) {
        Matcher m = Pattern.compile("(?m)^\\s*" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("mods.toml has no " + name);
        return m.group(1);
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name, false, GameHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
