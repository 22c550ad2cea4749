// Stand-in host for Minecraft 1.20.1 / Forge 47 (not the real game): loads the mod, runs server and client ticks.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.TickEvent.Phase;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;

/** The one entry to the host: start, tick, run commands, stop. Start it once per JVM. */
public class GameHost {
    /** Chunks loaded around each player, in chunks. */
    private static final int CHUNK_RADIUS = 3;
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private final String modId;
    private final IntegratedServer server = new IntegratedServer();
    private final Minecraft client;
    private ServerPlayer player;

    private GameHost(String modId) {
        this.modId = modId;
        this.client = new Minecraft(new File(System.getProperty("user.dir")), server);
    }

    /** Loads the mod, starts the integrated server and the client, logs in one player ("Dev"). */
    public static GameHost start() {
        try {
            URL toml = GameHost.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            Matcher m = MOD_ID.matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            GameHost host = new GameHost(m.group(1));
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            host.loadMod(root);
            host.startServer(root);
            host.login();
            return host;
        } catch (Exception e) {
            throw e instanceof RuntimeException r ? r : new IllegalStateException(e);
        }
    }

    private void loadMod(Path root) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, GameHost.class.getClassLoader()));
            }
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)
                && c.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modClass.getDeclaredConstructor().newInstance();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() ? modId : sub.modid()).equals(modId)
                    || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        // A single RegisterEvent here fills every DeferredRegister at once; Forge posts one per
        // registry, and each event fills only that registry.
        modBus.post(new RegisterEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        client.m_91290_().createRenderers(renderers.providers);
    }

    /** The three vanilla levels and one per data/<ns>/dimension/<name>.json under root. */
    private void startServer(Path root) throws IOException {
        server.addLevel(new ServerLevel(server, Level.f_46428_, Layers.OVERWORLD));
        server.addLevel(new ServerLevel(server, Level.f_46429_, Layers.VOID));
        server.addLevel(new ServerLevel(server, Level.f_46430_, Layers.VOID));
        if (Files.isDirectory(root.resolve("data"))) try (Stream<Path> files = Files.walk(root.resolve("data"), 3)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.getNameCount() - root.getNameCount() == 4
                    && f.getParent().endsWith("dimension") && f.toString().endsWith(".json"))::iterator) {
                String name = f.getFileName().toString();
                ResourceLocation id = new ResourceLocation(f.getParent().getParent().getFileName().toString(), name.substring(0, name.length() - 5));
                server.addLevel(new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, id), Layers.read(f)));
            }
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        for (ServerLevel level : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
    }

    private void login() {
        ServerLevel overworld = server.m_129783_();
        // Forge's offline UUID comes from "OfflinePlayer:" plus the name; this stub hashes the
        // bare name, so the UUIDs differ.
        player = new ServerPlayer(server, overworld, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
        player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        overworld.m_7967_(player);
        player.f_8906_.client = packet -> client.f_91073_.handle(packet);
        joinClient();
    }

    /** The client takes a view of the player's level and a player in it, as on login or a change of dimension;
     * the server tells the new player the effects it has. */
    private void joinClient() {
        client.f_91073_ = new ClientLevel(player.m_9236_());
        client.f_91074_ = new LocalPlayer(client.f_91073_, player);
        player.getActiveEffects().forEach(e -> player.f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(e)));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(client.f_91073_));
    }

    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }
    public Minecraft client() { return client; }

    /** One full game tick: tasks given between ticks, server, levels, players, tasks, time, client, one frame. */
    public void tick() {
        server.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(Phase.START, server));
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, Phase.START, level));
            level.tickEntities();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, Phase.END, level));
        }
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            // END follows START with no player tick between them, unlike the game, which ticks the
            // player in between.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(Phase.END, server));
        server.runTasks();
        for (ServerLevel level : server.m_129785_()) updateChunks(level);
        for (ServerLevel level : server.m_129785_()) level.advanceTime();
        server.countTick();

        if (client.f_91073_.m_46472_() != player.m_9236_().m_46472_()) joinClient();
        client.f_91074_.follow();
        client.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.START));
        client.f_91074_.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
        GLFW.glfwPollEvents();
        // The partial tick is fixed at 1.0 here; the game passes the frame's fraction of a tick,
        // which stays below 1.
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(Phase.START, 1.0F));
        client.renderFrame();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(Phase.END, 1.0F));
    }

    /** Loads the chunks within CHUNK_RADIUS of the level's players and unloads the rest. */
    private void updateChunks(ServerLevel level) {
        Set<ChunkPos> wanted = new HashSet<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.m_9236_() != level) continue;
            ChunkPos at = new ChunkPos(p.m_20183_());
            for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++)
                for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) wanted.add(new ChunkPos(at.f_45578_ + dx, at.f_45579_ + dz));
        }
        Map<ChunkPos, LevelChunk> loaded = level.chunks;
        for (Iterator<LevelChunk> it = loaded.values().iterator(); it.hasNext(); ) {
            LevelChunk chunk = it.next();
            if (wanted.contains(chunk.m_7697_())) continue;
            it.remove();
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk));
        }
        for (ChunkPos pos : wanted) {
            if (loaded.containsKey(pos)) continue;
            LevelChunk chunk = new LevelChunk(level, pos);
            loaded.put(pos, chunk);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level.generated.add(pos)));
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Presses the keys in order, then lets them go in reverse (e.g. F3 then B), as GLFW reports them. */
    public void keys(int... keys) {
        for (int key : keys) key(key, true);
        for (int i = keys.length - 1; i >= 0; i--) key(keys[i], false);
    }

    private long keyTime;

    /** One X key event to the window; GLFW takes it in (glfwGetKey sees it) and calls the keyboard handler. */
    private void key(int key, boolean press) {
        long window = client.m_91268_().m_85439_(), display = GLFWNativeX11.glfwGetX11Display();
        try (XEvent event = XEvent.calloc()) {
            event.xkey().type(press ? X11.KeyPress : X11.KeyRelease).display(display).window(GLFWNativeX11.glfwGetX11Window(window))
                    .time(++keyTime).keycode(GLFW.glfwGetKeyScancode(key)).same_screen(true);
            X11.XSendEvent(display, event.xkey().window(), false, press ? X11.KeyPressMask : X11.KeyReleaseMask, event);
        }
        for (long end = System.nanoTime() + 5_000_000_000L; GLFW.glfwGetKey(window, key) != (press ? 1 : 0); GLFW.glfwPollEvents())
            if (System.nanoTime() > end) throw new IllegalStateException("GLFW did not take key " + key);
    }

    /** Types the text, character by character. */
    public void type(String text) {
        for (char c : text.toCharArray()) client.f_91068_.charTyped(client.m_91268_().m_85439_(), c, 0);
    }

    /** The open screen's first widget whose label contains the text. */
    public AbstractWidget widget(String label) {
        return client.f_91080_.m_6702_().stream().filter(c -> c instanceof AbstractWidget w && w.m_6035_().getString().contains(label))
                .map(c -> (AbstractWidget) c).findFirst().orElseThrow(() -> new IllegalStateException("No \"" + label + "\" on " + client.f_91080_));
    }

    /** Left-clicks the open screen at a point (GUI pixels), unless InputEvent.MouseButton.Pre is cancelled; the middle of a widget for a label. */
    public void click(double x, double y) {
        if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(0, 1, 0))) client.f_91080_.m_6375_(x, y, 0);
    }

    public void click(String label) {
        AbstractWidget w = widget(label);
        click(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
    }

    /** Turns the mouse wheel over a point of the open screen (GUI pixels); with none, in game: false when
     * InputEvent.MouseScrollingEvent is cancelled (the hotbar it would turn is beyond the stand-in). */
    public boolean scroll(double x, double y, double delta) {
        if (client.f_91080_ != null) return client.f_91080_.m_6050_(x, y, delta);
        return !MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }

    /** Runs a command as the player; 0 and the error in chat when it fails. */
    public int runCommand(String command) {
        CommandSourceStack source = new CommandSourceStack(server, player.m_284548_(), player);
        try {
            return server.m_129892_().m_82094_().execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(client.f_91073_));
        client.close();
    }
}
