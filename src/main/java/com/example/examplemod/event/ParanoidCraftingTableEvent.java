/*
 * Runs at the end of every server tick and, for each online player, counts ticks up to an interval
 * from EventDifficultyManager, rolls a spawn chance from the same manager and enforces a
 * four-minute real-time cooldown before trying to place a block near that player. Two static maps
 * keyed by player UUID hold the tick counter and the last spawn time, and both are read and
 * written only in onServerTick. spawnCraftingTable picks a weighted random nearby column, scans
 * down for a surface that isImportantBlock does not reject, and places Blocks.f_50091_ on top,
 * giving up after 35 attempts.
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
 * Spawns crafting tables at random locations near the player.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ParanoidCraftingTableEvent {
    
    /**
     * Real-time milliseconds of the last spawn for each player; an absent entry reads as 0, so a
     * player's first eligible roll always clears the cooldown.
     */
    private static final Map<UUID, Long> LAST_SPAWN_TIME = new HashMap<>();
    /**
     * Ticks counted for each player since the last check, set back to 0 each time the check
     * interval is reached.
     */
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick advances every counter once rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        
        MinecraftServer server = event.getServer();
        if (server == null) return;
        
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
            
            UUID playerUUID = player.m_20148_();
            
            int ticks = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, ticks);
            
            int checkInterval = difficultyManager.getCheckInterval(
                EventDifficultyManager.EventType.ParanoidCraftingTableEvent
            );
            
            // With an interval of 100, the counter reaches 100 on the hundredth tick and the roll
            // happens; the reset comes before the chance and cooldown checks, so a failed roll
            // still waits a full interval.
            if (ticks < checkInterval) continue;
            TICK_COUNTER.put(playerUUID, 0);
            
            double chance = difficultyManager.getSpawnChance(
                EventDifficultyManager.EventType.ParanoidCraftingTableEvent
            );
            
            // Math.random() is in [0,1), so a chance of 1 or more always passes and a chance of 0
            // passes only on an exact 0.0 draw.
            if (Math.random() > chance) continue;
            
            long currentTime = System.currentTimeMillis();
            long lastSpawn = LAST_SPAWN_TIME.getOrDefault(playerUUID, 0L);
            
            // 240000 ms is four minutes of wall-clock time, whatever the server's tick rate.
            if (currentTime - lastSpawn < 240000) continue;
            
            spawnCraftingTable(player, level);
            // The timestamp is stored even when spawnCraftingTable finds no spot and returns
            // without placing, so a failed search still starts the cooldown.
            LAST_SPAWN_TIME.put(playerUUID, currentTime);
        }
    }
    
    private static void spawnCraftingTable(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource random = level.m_213780_();
        
        BlockPos spawnPos = null;
        int maxAttempts = 35;
        
        for (int i = 0; i < maxAttempts; i++) {
            // Distance is weighted toward close spawns (3-25 blocks)
            double distanceRoll = random.m_188500_();
            int distance;
            if (distanceRoll < 0.6) {
                distance = 3 + random.m_188503_(6); // 3-8 blocks (60% chance)
            } else if (distanceRoll < 0.9) {
                distance = 8 + random.m_188503_(8); // 8-15 blocks (30% chance)
            } else {
                distance = 15 + random.m_188503_(11); // 15-25 blocks (10% chance)
            }
            
            double angle = random.m_188500_() * 2 * Math.PI;
            // The int cast truncates toward zero, so the real horizontal distance is often shorter
            // than the rolled one: distance 5 at 45 degrees gives 3.54 on both axes, both cast to
            // 3, about 4.2 blocks away.
            int offsetX = (int)(Math.cos(angle) * distance);
            int offsetZ = (int)(Math.sin(angle) * distance);
            
            // Favor same elevation (70% same level, 20% -1 below, 10% +1 above)
            double verticalRoll = random.m_188500_();
            int offsetY;
            if (verticalRoll < 0.7) {
                offsetY = 0; // Same level (70%)
            } else if (verticalRoll < 0.9) {
                offsetY = -1; // One level down (20%)
            } else {
                offsetY = 1; // One level up (10%)
            }
            
            BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);
            
            // Scans at most ten heights, from the chosen Y down to nine below, and stops early at
            // the level's lower bound from m_141937_; the first match wins, so the highest
            // suitable surface in the column is used.
            for (int y = testPos.m_123342_(); y > testPos.m_123342_() - 10 && y > level.m_141937_(); y--) {
                BlockPos groundPos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());
                BlockPos abovePos = groundPos.m_7494_();
                
                BlockState groundState = level.m_8055_(groundPos);
                BlockState aboveState = level.m_8055_(abovePos);
                
                // The ground block must pass both of its state checks and not be in
                // isImportantBlock's list, while the block above must pass either of its two
                // checks; the table goes into that upper block.
                if (groundState.m_280296_() && 
                    !groundState.m_60795_() && 
                    (aboveState.m_60795_() || aboveState.m_247087_()) &&
                    !isImportantBlock(groundState)) {
                    spawnPos = abovePos;
                    break;
                }
            }
            
            // Without this break, later attempts would keep scanning and could overwrite the spot
            // already found.
            if (spawnPos != null) break;
        }
        
        if (spawnPos == null) {
            watch_jar.LOGGER.debug("Could not find suitable location for paranoid crafting table");
            return;
        }
        
        level.m_7731_(spawnPos, Blocks.f_50091_.m_49966_(), 3);
        
        // Calculate actual spawn distance for logging
        double actualDistance = Math.sqrt(spawnPos.m_123331_(playerPos));
        watch_jar.LOGGER.info("Spawned paranoid crafting table at {} (distance: {} blocks from player)", 
            spawnPos, String.format("%.1f", actualDistance));
    }
    
    /**
     * Blocks that may never serve as the ground under a new table; the list includes
     * Blocks.f_50091_, the very block that is placed, so a table is never set directly on top of
     * another.
     */
    private static boolean isImportantBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50087_) ||
               state.m_60713_(Blocks.f_50094_) ||
               state.m_60713_(Blocks.f_50091_) ||
               state.m_60713_(Blocks.f_50618_) ||
               state.m_60713_(Blocks.f_50201_) ||
               state.m_60713_(Blocks.f_50322_) ||
               state.m_60713_(Blocks.f_50255_) ||
               state.m_60713_(Blocks.f_50273_) ||
               state.m_60713_(Blocks.f_50265_);
    }
}
