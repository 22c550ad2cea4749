package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.VideoSettingsScreen;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

/** A game started with the lock file of an earlier session that was locked. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CursorControlLockFileTest {
    static GameHost host;
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        // Written before the host starts, so the game finds a locked earlier session on its first
        // read of the file.
        Files.write(CursorControlEventTest.LOCK, List.of("eventCount=2", "locked=true"));
        host = GameHost.start();
        mc = host.client();
    }

    @AfterAll
    static void removeLock() throws Exception {
        // Removed after the class so later tests start unlocked.
        Files.deleteIfExists(CursorControlEventTest.LOCK);
    }

    @Test
    @Order(1)
    void lockIsReadBackAtTheNextStart() throws Exception {
        // A render distance of 12 is set, and one tick pulls it back to the locked 2 and saves
        // that to options.txt.
        mc.f_91066_.m_231984_().m_231514_(12);
        host.tick();
        assertEquals(2, mc.f_91066_.m_231984_().m_231551_());
        assertTrue(Files.readAllLines(Path.of("options.txt")).contains("renderDistance:2"));
        // While locked, the slider that CursorControlEventTest.slider finds has f_93623_ false;
        // after the reset in the next test it is true.
        mc.m_91152_(new VideoSettingsScreen(null, mc.f_91066_));
        assertFalse(CursorControlEventTest.slider(mc.f_91080_).f_93623_);
        mc.m_91152_(null);
    }

    @Test
    @Order(2)
    void ctrlF9ResetsTheLock() throws Exception {
        // Order 2 needs the lock from the start still in place, so F9 alone must not touch the
        // file.
        host.keys(GLFW.GLFW_KEY_F9);
        assertEquals(List.of("eventCount=2", "locked=true"), Files.readAllLines(CursorControlEventTest.LOCK), "F9 alone does nothing");
        host.keys(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_F9);
        // Ctrl+F9 rewrites the file to a count of 0 and unlocked, and sets the distance to 10 at
        // once.
        assertEquals(List.of("eventCount=0", "locked=false"), Files.readAllLines(CursorControlEventTest.LOCK));
        assertEquals(10, mc.f_91066_.m_231984_().m_231551_());
        assertTrue(Files.readAllLines(Path.of("options.txt")).contains("renderDistance:10"));
        host.tick();
        assertEquals(10, mc.f_91066_.m_231984_().m_231551_(), "no longer held at 2");
        mc.m_91152_(new VideoSettingsScreen(null, mc.f_91066_));
        assertTrue(CursorControlEventTest.slider(mc.f_91080_).f_93623_);
        assertEquals("Render Distance: 10 chunks", CursorControlEventTest.slider(mc.f_91080_).m_6035_().getString());
    }
}
