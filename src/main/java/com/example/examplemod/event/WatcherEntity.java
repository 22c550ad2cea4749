package com.example.examplemod.event;

import com.example.examplemod.watch_jar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * The Watcher: the one who joins each world once
 * Tracks which worlds it has joined, persisted to config directory so it survives game restarts
 */
public class WatcherEntity {
    private static final Gson GSON = new Gson();
    private static final File TRACKER_FILE = new File("config/watch_jar_watcher_joined.json");
    private static final String NAME = "Watcher";
    /**
     * These fields are static, so one tracker serves the whole game process and every world it
     * loads.
     */
    private static Set<String> joinedWorlds = new HashSet<>();
    private static String currentWorld = null;

    /**
     * Set the current world and load whether the Watcher has joined it
     */
    public static void loadForWorld(String worldName) {
        // The name is set before loading, because hasJoined and markJoined both look it up in the
        // set.
        currentWorld = worldName;
        loadJoinedWorlds();
    }

    /**
     * Check if the Watcher has already joined the current world
     */
    public static boolean hasJoined() {
        // This is false until loadForWorld has been called.
        return currentWorld != null && joinedWorlds.contains(currentWorld);
    }

    /**
     * Mark that the Watcher has joined the current world
     */
    public static void markJoined() {
        // There is nothing to record before a world is set.
        if (currentWorld == null) return;
        joinedWorlds.add(currentWorld);
        // The whole set is written out on every new mark.
        saveJoinedWorlds();
        watch_jar.LOGGER.info("[Watcher] Marked world '{}' as joined", currentWorld);
    }

    /**
     * The Watcher's name in chat and the tab list
     */
    public static String getName() {
        return NAME;
    }

    private static void loadJoinedWorlds() {
        // With no file, the set is left as it was.
        if (!TRACKER_FILE.exists()) return;

        try (FileReader reader = new FileReader(TRACKER_FILE)) {
            Type type = new TypeToken<Set<String>>(){}.getType();
            Set<String> loaded = GSON.fromJson(reader, type);
            // Gson gives null for an empty file, so that case becomes an empty set.
            joinedWorlds = loaded != null ? loaded : new HashSet<>();
        } catch (IOException e) {
            watch_jar.LOGGER.error("[Watcher] Failed to load tracker file", e);
            joinedWorlds = new HashSet<>();
        }
    }

    private static void saveJoinedWorlds() {
        try {
            // This creates config/ when it is missing, so the writer can open the file.
            TRACKER_FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(TRACKER_FILE)) {
                GSON.toJson(joinedWorlds, writer);
            }
        } catch (IOException e) {
            // A failed save is only logged, and the mark still holds in memory for this session.
            watch_jar.LOGGER.error("[Watcher] Failed to save tracker file", e);
        }
    }
}
