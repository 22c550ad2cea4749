package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.client.FrozenInventoryScreen;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.TickEvent.Phase;
import net.minecraftforge.event.level.LevelEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.GameHost;

/** HUD and visual events on the host's client, through its ticks, frames and keys. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HudAndVisualsTest {
    static final File JOINED = new File("config/watch_jar_watcher_joined.json"), SHOTS = new File("screenshots/watch_jar");
    static GameHost host;
    static Minecraft mc;
    static ServerPlayer player;
    static ServerLevel overworld;

    @BeforeAll
    static void start() {
        // With no joined record, the Watcher joins as in a new game.
        JOINED.delete(); // a fresh game directory
        // Emptied so the screenshot test counts only this run's file.
        if (SHOTS.exists()) Arrays.stream(SHOTS.listFiles()).forEach(File::delete);
        host = GameHost.start();
        mc = host.client();
        player = host.player();
        overworld = host.server().m_129783_();
        Scene.hardest(host);
        // Night, for the events that wait for it.
        overworld.m_8615_(13000);
    }

    /** Posts client tick ends (the gate of the client events) until done. */
    static void clientTicksUntil(BooleanSupplier done, int bound) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Fails the test rather than looping forever when the event never comes.
            assertTrue(i < bound, "nothing happened");
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
        }
    }

    static void serverTicks(int n) {
        for (int i = 0; i < n; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(Phase.END, host.server()));
    }

    static List<Component> joins() {
        return player.chat.stream().filter(c -> c.getString().equals("Watcher joined the game")).toList();
    }

    static GuiGraphics frameWithTab() {
        long window = mc.m_91268_().m_85439_();
        // 258 is GLFW's Tab key; action 1 presses it for one tick's frame, action 0 lets it go
        // again.
        mc.f_91068_.keyPress(window, 258, 0, 1, 0);
        host.tick();
        mc.f_91068_.keyPress(window, 258, 0, 0, 0);
        return mc.lastFrame;
    }

    @Test @Order(1)
    void watcherJoinsOnceInYellowAndThenFillsTheTabList() throws Exception {
        // With only Dev in singleplayer, holding Tab draws no list at all.
        assertNull(frameWithTab().find("Dev"), "alone in singleplayer: no player list");
        clientTicksUntil(() -> !joins().isEmpty(), 36001);
        assertEquals("#FFFF55", ((MutableComponent) joins().get(0)).m_7383_().m_131135_().toString());

        GuiGraphics frame = frameWithTab();
        GuiGraphics.Text dev = frame.find("Dev"), watcher = frame.find("Watcher");
        // The Watcher's row sits right under Dev's, 10 pixels lower, with a black 6 by 6 face box
        // 10 pixels left of the name.
        assertEquals(dev.x(), watcher.x());
        assertEquals(dev.y() + 10, watcher.y());
        int faceX = watcher.x() - 10, faceY = watcher.y();
        assertTrue(frame.fills.stream().anyMatch(f -> Arrays.equals(f, new int[] {faceX + 1, faceY + 1, faceX + 7, faceY + 7, 0xFF000000})));
        assertTrue(frame.blits.stream().anyMatch(b -> b.texture().getPath().matches("textures/entity/(steve|alex)\\.png") && b.y() == dev.y()));
        host.tick();
        assertNull(mc.lastFrame.find("Watcher"), "Tab let go");

        // the world loads again: the Watcher is remembered and joins no more
        assertTrue(Files.readString(JOINED.toPath()).contains("New World"));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(mc.f_91073_));
        for (int i = 0; i < 40000; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
        assertEquals(1, joins().size());
    }

    @Test @Order(2)
    void fpsLimitDropsTo30UntilThePlayerChangesIt() {
        // The fps limit is pulled to 30 at some random tick; a player's own 60 afterwards is kept.
        clientTicksUntil(() -> mc.f_91066_.m_232035_().m_231551_() == 30, 4_000_000);
        mc.f_91066_.m_232035_().m_231514_(60);
        host.tick();
        assertEquals(60, mc.f_91066_.m_232035_().m_231551_());
    }

    @Test @Order(3)
    void brightnessDropsToMoodyUntilThePlayerMovesIt() {
        clientTicksUntil(() -> mc.f_91066_.m_231927_().m_231551_() == 0.0, 1_000_000);
        mc.f_91066_.m_231927_().m_231514_(0.7);
        host.tick();
        assertEquals(0.7, mc.f_91066_.m_231927_().m_231551_());
    }

    @Test @Order(4)
    void overworldFogIsDrawnFrom2To75UnlessBlindnessFromTheServerLasts() {
        host.tick();
        assertEquals(2.0F, mc.fogStart);
        assertEquals(75.0F, mc.fogEnd);
        // Blindness from the server for 50 ticks pulls the fog end in to 5; 70 ticks later it is
        // back to 2 and 75.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 50));
        host.tick();
        assertEquals(5.0F, mc.fogEnd);
        host.tick(70);
        assertEquals(List.of(2.0F, 75.0F), List.of(mc.fogStart, mc.fogEnd), "it wears off");
    }

    @Test @Order(5)
    void screenshotIsSavedOnceUnderWatchJar() throws Exception {
        // Within 200 ticks exactly one screenshot is taken, named watch_jar_ and letters, 854
        // pixels wide.
        host.tick(200);
        File[] shots = SHOTS.listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("watch_jar_[a-z]+\\.png"), shots[0].getName());
        assertEquals(854, ImageIO.read(shots[0]).getWidth());
    }

    @Test @Order(6)
    void inventoryOpensFrozenOnlyWhenAfter24000TicksThePlayerGoesMissingUntilTheNextOpening() {
        // 69 is GLFW's E key and 256 its Escape key: the first opening is a normal inventory.
        host.keys(69);
        assertFalse(mc.f_91080_ instanceof FrozenInventoryScreen);
        assertInstanceOf(InventoryScreen.class, mc.f_91080_);
        host.keys(256);
        // Only after 24000 server ticks can an opening find the player gone and show the frozen
        // screen, and then always together.
        serverTicks(24000);
        for (int i = 0; ; i++) {
            assertTrue(i < 1000, "never missing");
            host.keys(69);
            assertEquals(mc.f_91074_.m_20145_(), mc.f_91080_ instanceof FrozenInventoryScreen);
            if (mc.f_91074_.m_20145_()) break;
            host.keys(256);
        }
        host.tick();
        if (mc.f_91080_ != null) host.keys(256); // the inventory figure's packet may have closed it already
        // The next opening shows the player and a normal inventory again.
        host.keys(69);
        assertFalse(mc.f_91074_.m_20145_());
        assertInstanceOf(InventoryScreen.class, mc.f_91080_);
        host.keys(256);
    }

    @Test @Order(7)
    void fakeDamagePlaysAHurtSoundAndShakesTheCamera() {
        serverTicks(18000);
        List<String> sounds = mc.m_91106_().played;
        int from = sounds.size();
        // The hurt sound plays at Dev's position, and the next tick turns the client's camera away
        // from the server's rotation.
        clientTicksUntil(() -> sounds.stream().skip(from).anyMatch(s -> s.startsWith("minecraft:entity.player.hurt 0.5 64.0 0.5")), 2_000_000);
        host.tick();
        assertTrue(Math.abs(mc.f_91074_.m_146909_() - player.m_146909_()) > 0.1, "camera shakes");
    }

    @Test @Order(8)
    void stillPlayerGetsAShadowBehindThatRushesInWhenTurnedTo() {
        List<String> sounds = mc.m_91106_().played;
        int from = sounds.size();
        for (int i = 0; sounds.stream().skip(from).noneMatch(s -> s.startsWith("minecraft:entity.wither.hurt")); i++) {
            assertTrue(i < 300_000, "no shadow");
            serverTicks(1);
            // Yaw 0 faces +z, so the shadow at -z stays behind and must not rush.
            mc.f_91074_.m_146922_(0); // facing away from it: it waits
            mc.runTasks(); // the packet, then the handler's work, on the client thread
            mc.runTasks();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
            assertTrue(sounds.stream().skip(from).noneMatch(s -> s.startsWith("minecraft:entity.wither.hurt")), "rushed unseen");
            // Yaw 180 faces it; the wither hurt sound marks the rush.
            mc.f_91074_.m_146922_(180); // turned to it
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
        }
        String[] lunge = sounds.stream().skip(from).filter(s -> s.startsWith("minecraft:entity.wither.hurt")).findFirst().get().split(" ");
        // The sound's fields are name, x, y, z: the lunge starts at x 0.5 and 1.9 to 3.1 blocks
        // toward -z.
        double behind = 0.5 - Double.parseDouble(lunge[3]);
        assertTrue(behind >= 1.9 && behind <= 3.1 && lunge[1].equals("0.5"), String.join(" ", lunge));
        assertFalse(mc.f_91074_.m_21023_(MobEffects.f_19610_));
        // About 35 client ticks later come the scream and a blindness that lasts under 20 ticks
        // and leaves the fog as it was.
        for (int i = 0; i < 35; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
        assertTrue(sounds.stream().skip(from).anyMatch(s -> s.startsWith("minecraft:entity.enderman.scream 0.5 64.0 0.5")));
        assertTrue(mc.f_91074_.m_21023_(MobEffects.f_19610_), "a moment of blindness");
        host.tick(20);
        assertFalse(mc.f_91074_.m_21023_(MobEffects.f_19610_), "only a moment");
        assertEquals(List.of(2.0F, 75.0F), List.of(mc.fogStart, mc.fogEnd));
    }

    /** The tall figure's vertices in the last frame, relative to the camera (x, y, z, r, g, b, a each). */
    static List<float[]> figure() {
        return mc.m_91290_().frame.drawn.entrySet().stream()
                .filter(e -> e.getKey().texture().toString().equals("watch_jar:textures/entity/tallcreature.png"))
                .flatMap(e -> e.getValue().stream()).toList();
    }

    /** The figure's middle on the ground plane, relative to the camera. */
    static double[] where() {
        return new double[] {figure().stream().mapToDouble(v -> v[0]).average().orElseThrow(),
                figure().stream().mapToDouble(v -> v[2]).average().orElseThrow()};
    }

    @Test @Order(9)
    void tallFigureFadesInAtTheSideDriftsCloserAndVanishesWhenLookedAt() {
        serverTicks(24000);
        // A figure from an earlier test must go before a new one is waited for.
        for (int i = 0; i < 1000 && !figure().isEmpty(); i++) host.tick(); // one left from an earlier test goes first
        for (int i = 0; figure().isEmpty(); i++) {
            assertTrue(i < 2_000_000, "never manifested");
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
            if (i % 100 == 0) host.tick();
        }
        // Drawn as flat quads of 4 vertices each, at least 5 of them.
        assertTrue(figure().size() >= 20 && figure().size() % 4 == 0, "flat quads");
        double[] at = where();
        double distance = Math.hypot(at[0], at[1]);
        assertTrue(distance > 15 && distance < 45.5, "distance " + distance);
        // With +z ahead, z over distance below 0.75 puts it more than about 41 degrees off the
        // view, and above -0.35 keeps it out of the back.
        assertTrue(at[1] / distance < 0.75 && at[1] / distance > -0.35, "at the side of the view (looking +z)");

        host.tick(60);
        double[] later = where();
        assertTrue(Math.hypot(later[0], later[1]) < distance - 0.5, "drifts closer");
        // atan2(-x, z) turns yaw 0 at +z into a yaw facing the figure; once seen it is gone for at
        // least 100 ticks.
        player.m_146922_((float) Math.toDegrees(Math.atan2(-later[0], later[1])));
        host.tick();
        assertTrue(figure().isEmpty(), "looked at, it is gone");
        host.tick(100);
        assertTrue(figure().isEmpty());
        // Back to facing +z for later tests.
        player.m_146922_(0);
    }
}
