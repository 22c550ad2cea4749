package com.example.examplemod.event;

import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.entity.TallWatcherEntity;
import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles spawning Tall Watchers near players in the Overworld
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TallWatcherSpawner {

    private static final Random RANDOM = new Random();

    private static final boolean TEST_MODE = false;
    private static final int TEST_SPAWN_INTERVAL = 200; // 10 seconds when no watcher exists

    // Spawn at 20-29 blocks away
    private static final int MIN_SPAWN_DISTANCE = 20;
    private static final int MAX_SPAWN_DISTANCE = 30;

    private static final Map<UUID, Integer> checkTimers = new HashMap<>();

    // Test mode tracking
    private static final Map<UUID, Integer> testSpawnTimer = new HashMap<>();
    private static final Map<UUID, Boolean> testWatcherActive = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Players outside the Overworld are skipped, so their check timer does not advance.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();

            // Only spawn in Overworld
            if (player.m_9236_().m_46472_() != Level.f_46428_) continue;

            handleNormalMode(player, uuid, (ServerLevel) player.m_9236_());
        }
    }

    /**
     * Test mode - spawns watchers frequently to verify all features
     */
    private static void handleTestMode(ServerPlayer player, UUID uuid, ServerLevel level) {
        // Check if there's already a watcher
        boolean hasWatcher = !level.m_45976_(
            TallWatcherEntity.class,
            player.m_20191_().m_82400_(50)
        ).isEmpty();

        if (hasWatcher) {
            testWatcherActive.put(uuid, true);
            return;
        }

        // Watcher was killed or doesn't exist
        if (testWatcherActive.getOrDefault(uuid, false)) {
            // Watcher was just killed
            testWatcherActive.put(uuid, false);
            testSpawnTimer.put(uuid, 0); // Start respawn timer
            watch_jar.LOGGER.info("[TallWatcher TEST] Watcher disappeared, will respawn in 10s");
        }

        // Tick respawn timer
        testSpawnTimer.merge(uuid, 1, Integer::sum);

        if (testSpawnTimer.getOrDefault(uuid, 0) >= TEST_SPAWN_INTERVAL) {
            testSpawnTimer.put(uuid, 0);
            spawnWatcher(level, player);
        }
    }

    /**
     * Normal mode - uses EventDifficultyManager
     */
    private static void handleNormalMode(ServerPlayer player, UUID uuid, ServerLevel level) {
        // Use difficulty manager
        EventDifficultyManager difficulty = EventDifficultyManager.get(player.m_9236_().m_7654_().m_129783_());

        // Tick the check timer
        checkTimers.merge(uuid, 1, Integer::sum);

        int checkInterval = difficulty.getCheckInterval(EventDifficultyManager.EventType.TallWatcherEvent);
        int timer = checkTimers.getOrDefault(uuid, 0);

        if (timer < checkInterval) {
            return;
        }

        // Reset before the roll, so a failed roll or an existing watcher still costs a full
        // interval.
        checkTimers.put(uuid, 0);

        // Roll for spawn
        double spawnChance = difficulty.getSpawnChance(EventDifficultyManager.EventType.TallWatcherEvent);
        if (RANDOM.nextDouble() >= spawnChance) {
            return;
        }

        // Check if there's already a watcher nearby
        boolean hasWatcher = !level.m_45976_(
            TallWatcherEntity.class,
            player.m_20191_().m_82400_(50)
        ).isEmpty();

        if (hasWatcher) {
            return;
        }

        spawnWatcher(level, player);
    }

    /**
     * Spawn a watcher at a random direction around the player
     */
    private static void spawnWatcher(ServerLevel level, ServerPlayer player) {
        // All 30 attempts run in the same tick.
        for (int attempt = 0; attempt < 30; attempt++) {
            // Spawn within configured distance range
            double angle = RANDOM.nextDouble() * Math.PI * 2;

            // nextInt(10) gives 0..9, so distance is a whole number from 20 to 29.
            // MAX_SPAWN_DISTANCE itself is never reached.
            double distance = MIN_SPAWN_DISTANCE + RANDOM.nextInt(MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE);

            double spawnX = player.m_20185_() + Math.cos(angle) * distance;
            double spawnZ = player.m_20189_() + Math.sin(angle) * distance;

            // Find ground
            int groundY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, (int) Math.floor(spawnX), (int) Math.floor(spawnZ));
            // Math.floor is needed for negative coordinates: -3.7 must map to column -4, while an
            // int cast alone would give -3.
            BlockPos spawnPos = new BlockPos((int) Math.floor(spawnX), groundY, (int) Math.floor(spawnZ));

            // Check spawn conditions - open sky and solid ground
            if (!level.m_45527_(spawnPos)) continue;
            if (!level.m_8055_(spawnPos.m_7495_()).m_280296_()) continue;

            // Check for 5 blocks of clear space
            boolean hasSpace = true;
            // Spawn column plus 4 blocks above it.
            for (int y = 0; y < 5; y++) {
                if (!level.m_8055_(spawnPos.m_6630_(y)).m_60795_()) {
                    hasSpace = false;
                    break;
                }
            }
            if (!hasSpace) continue;

            // Line of sight check - watchers need to see the player!
            if (!hasLineOfSightToPlayer(level, spawnX, groundY, spawnZ, player)) continue;

            // Spawn the watcher!
            TallWatcherEntity watcher = ModEntities.TALL_WATCHER.get().m_20615_(level);
            // A null entity ends the whole spawn call, not just this attempt.
            if (watcher == null) return;

            // Face toward player
            float yaw = (float) Math.toDegrees(Math.atan2(
                player.m_20189_() - spawnZ,
                player.m_20185_() - spawnX
            )) - 90;

            // Yaw example: a player straight along +z gives atan2 = 90°, so yaw 0. A player along
            // +x gives 0°, so yaw -90.
            watcher.m_7678_(spawnX, groundY, spawnZ, yaw, 0);
            level.m_7967_(watcher);

            watch_jar.LOGGER.info("[TallWatcher] Spawned at {}, {}, {} ({} blocks from player)",
                (int)spawnX, groundY, (int)spawnZ, (int)distance);

            return;
        }

        watch_jar.LOGGER.warn("[TallWatcher] Failed to find valid spawn after 30 attempts");
    }

    /**
     * Check if there's line of sight from spawn position to player's head
     */
    private static boolean hasLineOfSightToPlayer(ServerLevel level, double spawnX, int groundY, double spawnZ, ServerPlayer player) {
        // Watcher's head position
        Vec3 watcherHead = new Vec3(spawnX, groundY + 3.5, spawnZ);

        // Player's eye position
        Vec3 playerEyes = player.m_146892_();

        // Raycast from watcher to player
        ClipContext clipContext = new ClipContext(
            watcherHead,
            playerEyes,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            null
        );

        // The ray goes from 3.5 blocks above ground to the player's eyes. It checks block
        // colliders only and ignores fluids, so water between them does not block sight.
        HitResult result = level.m_45547_(clipContext);

        // Line of sight exists if the ray hit nothing (reached the player)
        return result.m_6662_() == HitResult.Type.MISS;
    }
}
