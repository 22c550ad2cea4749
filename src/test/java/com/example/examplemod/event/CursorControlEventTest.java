package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.VideoSettingsScreen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CursorControlEventTest {
    static final Path LOCK = Path.of("cursor_control_lock.dat");
    static GameHost host;
    static Minecraft mc;
    static long window;
    static double[] placed;

    @BeforeAll
    static void start() throws Exception {
        // The lock file keeps the event count across runs, so it is deleted first to make the
        // count start from nothing.
        Files.deleteIfExists(LOCK);
        host = GameHost.start();
        mc = host.client();
        window = mc.m_91268_().m_85439_();
        // where the mod put the cursor, read right after its client tick (before GLFW takes in the X pointer's own moves)
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> placed = cursor());
        // One tick fills placed before the first test reads it.
        host.tick();
    }

    @AfterAll
    static void removeLock() throws Exception {
        Files.deleteIfExists(LOCK);
    }

    static double[] cursor() {
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(window, x, y);
        return new double[] {x[0], y[0]};
    }

    /** The render distance slider of a video settings screen, from its options list. */
    static AbstractWidget slider(Screen video) {
        // The render distance slider is taken as the first widget of the list's first entry.
        return ((OptionsList) video.m_6702_().get(0)).m_6702_().get(0).m_6702_().get(0);
    }

    static void assertCursorAt(double x, double y, String what) {
        // Widget spots are in GUI units while the cursor is in window pixels. At scale 2, a button
        // centre at 100 puts the cursor at 200.
        double scale = mc.m_91268_().m_85449_();
        assertEquals(x * scale, placed[0], 1e-9, what);
        assertEquals(y * scale, placed[1], 1e-9, what);
    }

    /** Ticks until the takeover ends; each screen change comes with the cursor on what was pressed. */
    static List<Screen> runTakeover() {
        List<Screen> passed = new ArrayList<>();
        Screen last = null;
        double[] before = null;
        // Gives up after 5000 ticks; the assert at the end then fails if the takeover is still on.
        for (int i = 0; i < 5000 && CursorControlEvent.isEventActive(); i++) {
            host.tick();
            // Once the takeover ends the cursor is the player's again, so that tick's position is
            // not checked.
            if (!CursorControlEvent.isEventActive()) break;
            double[] at = placed;
            // Each tick may move the cursor at most 8 pixels.
            if (before != null) assertTrue(Math.hypot(at[0] - before[0], at[1] - before[1]) <= 8 + 1e-9, "glides, no jumps");
            before = at;
            Screen now = mc.f_91080_;
            if (now == last) continue;
            // Setting the slider rebuilds the video screen, so a video-to-video change checks the
            // cursor at the slider's left end plus 10.
            if (last instanceof VideoSettingsScreen && now instanceof VideoSettingsScreen) {
                AbstractWidget s = slider(last);
                if (s.m_6035_().getString().startsWith("Render Distance"))
                    assertCursorAt(s.m_252754_() + 10, s.m_252907_() + s.m_93694_() / 2, "slider");
            } else if (last != null) {
                // The label follows from the change: no screen means "Back to Game", pause to
                // options means "Options...", into video means "Video Settings...", and any way
                // back means "Done".
                String label = now == null ? "Back to Game" : now instanceof OptionsScreen && last instanceof PauseScreen ? "Options..."
                        : now instanceof VideoSettingsScreen ? "Video Settings..." : "Done";
                AbstractWidget w = last.m_6702_().stream().filter(c -> c instanceof AbstractWidget a
                        && a.m_6035_().getString().equals(label)).map(c -> (AbstractWidget) c).findFirst().orElseThrow();
                assertCursorAt(w.m_252754_() + w.m_5711_() / 2, w.m_252907_() + w.m_93694_() / 2, label);
            }
            // On the first pause screen, both a player click and a screen opened from elsewhere
            // must leave the takeover's screen in place.
            if (now instanceof PauseScreen && passed.isEmpty()) {
                host.click("Back to Game");
                assertSame(now, mc.f_91080_, "click cancelled");
                mc.m_91152_(new ShareToLanScreen(now));
                assertSame(now, mc.f_91080_, "no other screen opens");
            }
            passed.add(now);
            last = now;
        }
        assertFalse(CursorControlEvent.isEventActive(), "the takeover ends");
        return passed;
    }

    @Test
    @Order(1)
    void takeoverGlidesThroughTheMenusSetsRenderDistanceTo2AndGivesTheCursorBack() throws Exception {
        // Starts at 12 so that the change to 2 shows.
        mc.f_91066_.m_231984_().m_231514_(12);
        assertEquals(GLFW.GLFW_CURSOR_NORMAL, GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR));
        CursorControlEvent.startCursorControlEvent();
        assertEquals(GLFW.GLFW_CURSOR_DISABLED, GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR), "mouse grabbed");
        host.tick();
        assertNull(mc.f_91080_);
        // A false result means the scroll was cancelled while the takeover runs.
        assertFalse(host.scroll(0, 0, 1), "scroll cancelled");

        List<Screen> passed = runTakeover();
        List<Class<?>> kinds = new ArrayList<>();
        // Runs of the same screen class are folded into one, since the video screen shows up twice
        // in a row.
        for (Screen s : passed) if (kinds.isEmpty() || kinds.get(kinds.size() - 1) != (s == null ? null : s.getClass()))
            kinds.add(s == null ? null : s.getClass());
        assertEquals(java.util.Arrays.asList(PauseScreen.class, OptionsScreen.class, VideoSettingsScreen.class,
                OptionsScreen.class, PauseScreen.class, null), kinds);
        assertEquals(2, mc.f_91066_.m_231984_().m_231551_());
        assertTrue(Files.readAllLines(Path.of("options.txt")).contains("renderDistance:2"));
        assertEquals(GLFW.GLFW_CURSOR_NORMAL, GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR), "cursor given back");
        assertNull(mc.f_91080_);
        // After the first run the count is 1 and the lock is not set yet.
        assertEquals(List.of("eventCount=1", "locked=false"), Files.readAllLines(LOCK));
        assertTrue(host.scroll(0, 0, 1));
    }

    @Test
    @Order(2)
    void secondTakeoverLocksRenderDistanceAt2() throws Exception {
        mc.f_91066_.m_231984_().m_231514_(16);
        CursorControlEvent.startCursorControlEvent();
        runTakeover();
        assertEquals(List.of("eventCount=2", "locked=true"), Files.readAllLines(LOCK));

        host.keys(GLFW.GLFW_KEY_ESCAPE);
        host.click("Options...");
        host.click("Video Settings...");
        AbstractWidget slider = slider(mc.f_91080_);
        assertFalse(slider.f_93623_, "slider disabled");
        assertTrue(slider.m_6035_().getString().startsWith("\u00a7c"), slider.m_6035_().getString());
        // The click lands near the slider's right end, which would raise the distance if the
        // slider took it.
        host.click(slider.m_252754_() + slider.m_5711_() - 5, slider.m_252907_() + 5);
        assertEquals(2, mc.f_91066_.m_231984_().m_231551_());
        mc.m_91152_(null);
        // The value is set with no screen open; one tick must pull it back to 2.
        mc.f_91066_.m_231984_().m_231514_(12);
        host.tick();
        assertEquals(2, mc.f_91066_.m_231984_().m_231551_(), "held at 2");
    }

    @Test
    @Order(3)
    void atRenderDistance2TheTriggerDoesNotStartIt() throws Exception {
        mc.f_91066_.m_231984_().m_231514_(2);
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Console output is captured to find the blocked message, and put back in finally so later
        // output still shows.
        System.setOut(new PrintStream(console, true));
        try {
            for (int i = 0; i <= 10410 * 20; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        } finally {
            System.setOut(out);
        }
        assertTrue(console.toString().contains("Event BLOCKED: render distance is 2 (needs > 2)"), console.toString());
        assertFalse(CursorControlEvent.isEventActive());
        // A blocked trigger leaves the lock file just as the second run wrote it.
        assertEquals(List.of("eventCount=2", "locked=true"), Files.readAllLines(LOCK));
    }
}
