package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/**
 * The key numbers are GLFW codes: 292 is F3, and 66, 72, 78, 293 and 71 are B, H, N, F4 and G.
 */
class DebugScreenHandlerTest {
    static GameHost host;

    @BeforeAll
    static void start() {
        host = GameHost.start();
    }

    @Test
    void f3ShowsItsOwnLinesAndItsKeysOnlyComplainInChat() {
        Minecraft mc = host.client();
        host.tick();
        assertNull(mc.lastFrame.find("Block"), "no debug text before F3");
        host.keys(292);
        assertTrue(mc.f_91066_.f_92063_, "F3 alone opens the debug screen");
        // The loop waits at most 500 ticks and stops as soon as the custom line is drawn.
        for (int i = 0; i < 500 && mc.lastFrame.find("Why do you hate me?") == null; i++) host.tick();
        assertNotNull(mc.lastFrame.find("Why do you hate me?"));
        assertNotNull(mc.lastFrame.find("Block: 0, 64, 0"));
        assertTrue(mc.lastFrame.find("Version ").text().endsWith(" 1.8.9"));
        assertNull(mc.lastFrame.find("Minecraft 1.20.1"), "the vanilla text is replaced");

        List<Component> chat = host.player().chat;
        int before = chat.size();
        host.keys(292, 66);
        host.keys(292, 72);
        // Each toggle takes effect at once, and the handler only undoes it on a later tick.
        assertTrue(mc.m_91290_().m_114377_(), "F3+B showed the hitboxes");
        assertTrue(mc.f_91066_.f_92125_, "F3+H turned advanced tooltips on");
        host.keys(292, 78);
        host.keys(292, 293);
        host.keys(292, 71);
        assertTrue(mc.f_91066_.f_92063_, "F3 used with a key leaves the debug screen on");
        // One tick is enough for the handler to force hitboxes and tooltips back off.
        host.tick();
        assertFalse(mc.m_91290_().m_114377_(), "hitboxes forced off");
        assertFalse(mc.f_91066_.f_92125_, "advanced tooltips forced off");

        List<String> lines = chat.subList(before, chat.size()).stream().map(Component::getString).toList();
        // Each of the five combinations adds two chat lines, so 10 lines in all.
        assertEquals(10, lines.size(), lines.toString());
        String[] errors = {"Entity hitbox rendering failed", "Advanced tooltips disabled", "Failed to switch game mode",
                "Game mode switcher unavailable", "Chunk border rendering failed"};
        // The error for combination i is the first of its pair, at index 2*i.
        for (int i = 0; i < errors.length; i++) assertTrue(lines.get(2 * i).contains(errors[i]), lines.get(2 * i));
    }
}
