/*
 * Keeps a set of world ids in memory and mirrors it to a JSON array file under config. The file is
 * loaded once when the class initialises and rewritten in full on each markShown. A load failure
 * leaves an empty set; a save failure is logged, and the new id stays in memory only.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.watch_jar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks which worlds have been shown the consequences screen
 * Persists to config directory so it survives game restarts
 */
public class ConsequencesScreenTracker {
    private static final Gson GSON = new Gson();
    /**
     * A relative path, so it resolves against the process's working directory.
     */
    private static final File TRACKER_FILE = new File("config/watch_jar_consequences_shown.json");
    /**
     * Not final, because loadTrackedWorlds replaces the whole set with the parsed one.
     */
    private static Set<String> shownWorlds = new HashSet<>();

    static {
        // Runs when the class is first used, so hasShown sees ids saved in earlier sessions.
        loadTrackedWorlds();
    }

    /**
     * Check if we've already shown consequences for this world
     */
    public static boolean hasShown(String worldId) {
        return shownWorlds.contains(worldId);
    }

    /**
     * Mark that we've shown consequences for this world
     */
    public static void markShown(String worldId) {
        shownWorlds.add(worldId);
        saveTrackedWorlds();
        watch_jar.LOGGER.info("[ConsequencesScreen] Marked world '{}' as shown", worldId);
    }

    private static void loadTrackedWorlds() {
        // With no file yet, the empty set from the field initialiser is kept.
        if (!TRACKER_FILE.exists()) return;

        try (FileReader reader = new FileReader(TRACKER_FILE)) {
            Type type = new TypeToken<Set<String>>(){}.getType();
            Set<String> loaded = GSON.fromJson(reader, type);
            // Gson returns null for an empty file, so an empty set is used in that case.
            shownWorlds = loaded != null ? loaded : new HashSet<>();
            watch_jar.LOGGER.info("[ConsequencesScreen] Loaded {} tracked worlds", shownWorlds.size());
        } catch (IOException | JsonParseException e) {
            watch_jar.LOGGER.error("[ConsequencesScreen] Failed to load tracker file", e);
            // A malformed file yields an empty set, but the file itself stays until the next save
            // overwrites it.
            shownWorlds = new HashSet<>();
        }
    }

    private static void saveTrackedWorlds() {
        try {
            // Creates the config directory if needed. The mkdirs result is ignored; a real failure
            // surfaces as an IOException from FileWriter.
            TRACKER_FILE.getParentFile().mkdirs();
            // FileWriter truncates the file, so afterwards it holds exactly the current set.
            try (FileWriter writer = new FileWriter(TRACKER_FILE)) {
                GSON.toJson(shownWorlds, writer);
            }
        } catch (IOException e) {
            watch_jar.LOGGER.error("[ConsequencesScreen] Failed to save tracker file", e);
        }
    }
}
