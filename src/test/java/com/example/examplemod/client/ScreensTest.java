package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.EventConfigManager;
import com.example.examplemod.EventConfigScreen;
import com.example.examplemod.TestScreen;
import com.example.examplemod.client.screen.ConsequencesScreen;
import com.example.examplemod.event.EventDifficultyManager;
import com.example.examplemod.event.Scene;
import com.example.examplemod.event.EventDifficultyManager.EventType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class ScreensTest {
    static GameHost host;
    static Minecraft mc;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        mc = host.client();
    }

    private static List<EditBox> boxes() {
        // Boxes come in screen order, three per row: interval, min and max. So the last row, Fake
        // Crash, is at 51 to 53.
        return mc.f_91080_.m_6702_().stream().filter(c -> c instanceof EditBox).map(c -> (EditBox) c).toList();
    }

    /** Clicks into the box, empties it and types the text. */
    private static void retype(EditBox box, String text) {
        // The click lands 5 px inside the box's top-left corner.
        host.click(box.m_252754_() + 5, box.m_252907_() + 5);
        // Twelve backspaces (GLFW 259) clear any value typed in these tests.
        for (int i = 0; i < 12; i++) host.keys(259);
        host.type(text);
    }

    /** The label without formatting codes and combining marks. */
    private static String plain(AbstractWidget w) {
        // The first pattern drops a section sign and its code letter. The range U+0300 to U+036F
        // covers combining marks such as U+0336.
        return w.m_6035_().getString().replaceAll("\u00a7.", "").replaceAll("[\u0300-\u036f]", "");
    }

    @Test
    void eventConfigFromTheModsListSavesRowsAndTheEventsUseThem() {
        ServerLevel overworld = host.server().m_129783_();
        Scene.hardest(host);
        EventDifficultyManager events = EventDifficultyManager.get(overworld);
        overworld.m_8615_(1000);
        mc.f_91066_.m_231928_().m_231514_(1); // GUI scale 1, so the 600x400 panel fits the window
        mc.resizeDisplay();

        mc.m_91152_(new TitleScreen());
        host.click("Mods");
        Screen modList = mc.f_91080_;
        host.click("Config");
        assertInstanceOf(EventConfigScreen.class, mc.f_91080_);
        List<EditBox> boxes = boxes();
        assertEquals(18 * 3, boxes.size(), "Interval, Min Chance and Max Chance for 18 events");
        host.tick();
        assertNotNull(mc.lastFrame.find("Ambient Horror Sound System"));
        assertNull(mc.lastFrame.find("Fake Crash"), "the last rows wait for a scroll");

        EditBox interval = boxes.get(0);
        // Non-digits are dropped as they are typed, so "5x0a0" becomes "500".
        retype(interval, "5x0a0");
        assertEquals("500", interval.m_94155_(), "digits only");
        // 257 is Enter, which saves the row.
        host.keys(257);
        assertEquals(500, EventConfigManager.getInterval("AmbientHorrorSoundSystem", -1));
        retype(interval, "");
        host.keys(257);
        assertEquals("500", interval.m_94155_(), "an empty box keeps the value");
        // The interval is random, so it is sampled 50 times. It stays within 500 ±15%, divided by
        // 5.6: from 425/5.6 − 1 ≈ 74.9 to 575/5.6 ≈ 102.7.
        for (int i = 0; i < 50; i++) {
            int used = events.getCheckInterval(EventType.AmbientHorrorSoundSystem);
            assertTrue(used >= 425 / 5.6 - 1 && used <= 575 / 5.6, "interval " + used);
        }

        // A scroll of −10 at the centre of the screen brings the list to its last rows.
        host.scroll(mc.f_91080_.f_96543_ / 2.0, mc.f_91080_.f_96544_ / 2.0, -10);
        host.tick();
        assertNotNull(mc.lastFrame.find("Fake Crash"));
        assertFalse(boxes.get(0).f_93624_, "the first row scrolled out");
        retype(boxes.get(52), "0.2");
        retype(boxes.get(53), "0.9");
        host.click("X");
        assertSame(modList, mc.f_91080_, "X returns to the parent");
        // At time 1000 the saved min is scaled by 4.2: 0.2 × 4.2 = 0.84.
        assertEquals(0.2 * 4.2, events.getSpawnChance(EventType.FakeCrash), 1e-9);
        overworld.m_8615_(13000);
        assertEquals(0.9, events.getSpawnChance(EventType.FakeCrash), 1e-9, "capped at the saved max");
        overworld.m_8615_(1000);

        // Reopening the screen shows the saved values, not defaults.
        host.click("Config");
        assertEquals("500", boxes().get(0).m_94155_());
        assertEquals("0.2", boxes().get(52).m_94155_());
        assertEquals("0.9", boxes().get(53).m_94155_());
        mc.m_91152_(null);
    }

    @Test
    void createNewWorldAsksAboutTheConsequencesFirst() throws Exception {
        Path tracker = Path.of("config/watch_jar_consequences_shown.json");
        Files.createDirectories(tracker.getParent());
        Files.writeString(tracker, "[\"world_1"); // cut short
        mc.m_91152_(new TitleScreen());
        host.click("Singleplayer");
        CreateWorldScreen create = (CreateWorldScreen) mc.f_91080_;
        host.click("Create New World");
        assertInstanceOf(ConsequencesScreen.class, mc.f_91080_);
        assertNull(create.created);
        host.tick();
        assertNotNull(mc.lastFrame.find("Do you understand the consequences?"));
        // No is inactive, so clicking it leaves the screen in place.
        assertFalse(host.widget("No").f_93623_);
        host.click("No");
        assertInstanceOf(ConsequencesScreen.class, mc.f_91080_, "No does nothing");

        // "..." is the only way on: it creates the world and records it in the tracker.
        host.click("...");
        assertEquals("New World", create.created, "went on to create the world");
        assertNull(mc.f_91080_);
        assertTrue(Files.readString(tracker).matches("\\[\"world_\\d+\"\\]"), Files.readString(tracker));
    }

    @Test
    void titlePauseCreateWorldAndLanScreensAreLockedDown() {
        mc.m_91152_(new TitleScreen());
        for (String name : new String[] {"Multiplayer", "Minecraft Realms"}) {
            assertFalse(host.widget(name).f_93624_, name);
            assertFalse(host.widget(name).f_93623_, name);
        }
        assertFalse(host.widget("Quit Game").f_93623_);
        assertTrue(host.widget("Singleplayer").f_93623_);

        mc.m_91152_(new PauseScreen(true));
        host.click("Save and Quit to Title");
        assertInstanceOf(PauseScreen.class, mc.f_91080_, "quitting is disabled");
        host.click("Open to LAN");
        assertInstanceOf(ShareToLanScreen.class, mc.f_91080_);
        host.tick();
        // Child 1 of the LAN screen is the cheats toggle, relabelled and inactive.
        AbstractWidget cheats = (AbstractWidget) mc.f_91080_.m_6702_().get(1);
        assertEquals("THIS IS MINE NOW", plain(cheats));
        assertFalse(cheats.f_93623_);
        assertEquals("Game Mode: Survival", plain(host.widget("Game Mode")));

        mc.m_91152_(new CreateWorldScreen(new TitleScreen()));
        host.tick();
        int cycles = 0;
        for (var child : mc.f_91080_.m_6702_()) {
            if (!(child instanceof CycleButton<?> c)) continue;
            cycles++;
            assertTrue(c.m_6035_().getString().startsWith("\u00a74\u00a7l"), c.m_6035_().getString());
            assertFalse(c.f_93623_);
        }
        assertEquals(3, cycles);
        // The button is found by its struck-through label and reads OBEY OR PERISH once stripped.
        assertFalse(host.widget("B\u0336E").f_93623_, "Game Rules became OBEY OR PERISH");
        assertEquals("OBEY OR PERISH", plain(host.widget("B\u0336E")));
        assertFalse(host.widget("Cancel").f_93623_);
        assertEquals("PRESSMEPRESSMEPRESSME", plain(host.widget("PRESSME")));
        mc.m_91152_(null);
    }

    @Test
    void pauseScreenShowsTheSupportLineAtTheBottomRight() {
        mc.m_91152_(null);
        // 256 is Escape.
        host.keys(256);
        assertInstanceOf(PauseScreen.class, mc.f_91080_, "Esc pauses");
        host.tick();
        Text label = mc.lastFrame.find("Support: ");
        Text email = mc.lastFrame.find("helpdesk@support.example");
        // Text here is 6 px per character. "Support: " is 9 characters, so the address starts 54
        // px after the label. The address is 24 characters and ends 4 px from the right edge and
        // 13 px from the bottom.
        assertEquals(label.x() + 9 * 6, email.x());
        assertEquals(mc.f_91080_.f_96543_ - 4, email.x() + 24 * 6);
        assertEquals(mc.f_91080_.f_96544_ - 13, email.y());
        assertEquals(0xCCFF4444, email.color());
        host.click("Back to Game");
        assertNull(mc.f_91080_);
    }

    @Test
    void testScreenShowsItsLineAndCloses() {
        mc.m_91152_(new TestScreen());
        host.tick();
        Text line = mc.lastFrame.find("TEST SCREEN IS WORKING!");
        // The 23-character line is centred: 138 px wide, so it starts 69 px left of the middle.
        assertEquals(mc.f_91080_.f_96543_ / 2 - 23 * 6 / 2, line.x());
        host.click("Close");
        assertNull(mc.f_91080_);
    }
}
