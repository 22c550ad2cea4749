/*
 * Each server tick it counts ticks for each player whose m_20186_() is under 50. When the count
 * reaches the difficulty manager's check interval, it resets the count, rolls the configured
 * chance and checks a three-minute wall-clock cooldown. Passing all three gates calls
 * spawnCraftingTable, which tries up to 40 random spots and places a table on the first ground
 * block with an empty block above. The two static maps carry per-player state across ticks and are
 * shared by every level.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns crafting tables near underground players at various distances and heights
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CraftingTableUndergroundEvent {

    /**
     * Milliseconds of the last spawn attempt per player; a missing entry reads as 0, so a player's
     * first attempt always clears the cooldown.
     */
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in both phases; keeping only END counts each server tick once.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();

            // Check if player is underground (below Y=50)
            if (player.m_20186_() >= 50) {
                // Skipping here leaves the counter untouched, so the interval only counts ticks
                // spent under the threshold.
                continue;
            }

            // Get difficulty manager
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

            // Increment tick counter
            UUID playerUUID = player.m_20148_();
            int ticks = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, ticks);

            // Check interval based on difficulty
            int checkInterval = difficultyManager.getCheckInterval(
                EventDifficultyManager.EventType.CraftingTableUndergroundEvent);
            // With an interval of 200, ticks 1 through 199 skip and the 200th proceeds.
            if (ticks < checkInterval) continue;

            // The reset comes before the chance roll, so a failed roll still costs a full
            // interval.
            TICK_COUNTER.put(playerUUID, 0);

            // Get chance from config
            double chance = difficultyManager.getSpawnChance(
                EventDifficultyManager.EventType.CraftingTableUndergroundEvent);

            if (Math.random() > chance) continue;

            // Check cooldown
            long currentTime = System.currentTimeMillis();
            long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);
            long cooldownMs = 180000; // 3 minutes
            // Measured in real time: last at 1,000,000 ms and now 1,150,000 gives 150,000, under
            // 180,000, so it skips.
            if (currentTime - lastTrigger < cooldownMs) continue;

            spawnCraftingTable(player, level);
            // Recorded even when no spot is found, since spawnCraftingTable returns nothing, so a
            // failed search still starts the cooldown.
            LAST_TRIGGER_TIME.put(playerUUID, currentTime);
        }
    }

    private static void spawnCraftingTable(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource random = level.m_213780_();

        // Try to find a good location - mix of close and medium range
        BlockPos tablePos = null;
        int attempts = 0;
        int maxAttempts = 40;

        while (attempts < maxAttempts) {
            // 60% close (5-12 blocks), 40% medium range (12-25 blocks)
            int distance;
            if (random.m_188500_() < 0.6) {
                distance = 5 + random.m_188503_(8);
            } else {
                distance = 12 + random.m_188503_(14);
            }

            double spawnAngle = random.m_188500_() * 2 * Math.PI;
            // The int cast truncates toward zero, so the offset can fall short of distance: 5 at
            // 45 degrees gives 3.54, cut to 3, about 4.24 blocks away.
            int offsetX = (int) (Math.cos(spawnAngle) * distance);
            int offsetZ = (int) (Math.sin(spawnAngle) * distance);

            // Wider Y range: can be below OR above player
            int offsetY = -5 + random.m_188503_(11); // -5 to +5 relative to player

            BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);

            // Find ground near this position
            for (int y = testPos.m_123342_(); y > testPos.m_123342_() - 10; y--) {
                BlockPos groundPos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());
                BlockState groundState = level.m_8055_(groundPos);
                BlockState aboveState = level.m_8055_(groundPos.m_7494_());

                // Valid: solid ground + air above
                if (groundState.m_280296_() &&
                    aboveState.m_60795_()) {
                    tablePos = groundPos.m_7494_();
                    break;
                }
            }

            // The inner break only leaves the height scan; this one ends the attempt loop.
            if (tablePos != null) break;
            attempts++;
        }

        if (tablePos == null) {
            watch_jar.LOGGER.debug("Could not find suitable underground crafting table location");
            return;
        }

        // Place the crafting table
        level.m_7731_(tablePos, Blocks.f_50091_.m_49966_(), 3);

        // The square root gives a straight-line distance that includes the vertical offset and the
        // downward scan, so it can differ from the chosen ring distance.
        double actualDistance = Math.sqrt(tablePos.m_123331_(playerPos));
        watch_jar.LOGGER.info("Spawned mysterious crafting table underground at {} (distance: {} blocks)",
            tablePos, String.format("%.1f", actualDistance));
    }
}
