package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startLoadsTheModRunsTheTicksAndPrintsItsSummary() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Stdout is captured to read the summary, and it is restored in finally even if main
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[] {"--ticks", "40"});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("== watch_jar ran 40 ticks"), printed.toString());
        // A present sound proves the mod constructor ran under Main.
        assertTrue(ModSounds.TALL_WATCHER_SOUND.isPresent(), "the main class joined ModSounds to the mod bus");
    }
}
