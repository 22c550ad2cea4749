package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Floating Torch Event
 * Usually one torch (sometimes up to three) spawns floating in the air 8-25 blocks away from a player.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FloatingTorchEvent {
    
    // Track spawn cooldowns per player
    private static final Map<UUID, Long> LAST_SPAWN_TIME = new HashMap<>();
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        MinecraftServer server = event.getServer();
        if (server == null) return;
        
        // Check each player
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
            UUID playerUUID = player.m_20148_();
            
            // Increment tick counter for this player
            int tickCount = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, tickCount);
            
            // Check if it's time to check for spawning
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.FloatingTorchSpawn);
            if (tickCount < checkInterval) continue;
            
            // Reset counter
            TICK_COUNTER.put(playerUUID, 0);
            
            // Get spawn chance from difficulty manager
            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.FloatingTorchSpawn);
            
            // Roll for proc
            if (Math.random() > spawnChance) continue;
            
            // Check 120 second cooldown for this player
            long currentTime = System.currentTimeMillis();
            long lastSpawn = LAST_SPAWN_TIME.getOrDefault(playerUUID, 0L);
            if (currentTime - lastSpawn < 120000) { // 120 seconds cooldown
                continue;
            }
            
            // Spawn floating torch(es)
            spawnFloatingTorches(player, level);
            LAST_SPAWN_TIME.put(playerUUID, currentTime);
        }
    }
    
    /**
     * Spawn floating torches near the player
     * Usually 1 torch; with a 30% chance 1-3 torches
     */
    private static void spawnFloatingTorches(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource random = level.m_213780_();
        
        // 30% chance for 1-3 torches, otherwise 1
        int torchCount = random.m_188500_() < 0.3 ? 1 + random.m_188503_(3) : 1;  // 1-3 torches possible
        List<BlockPos> spawnedPositions = new ArrayList<>();
        
        for (int i = 0; i < torchCount; i++) {
            // Try to find a suitable floating position
            BlockPos spawnPos = null;
            int attempts = 0;
            int maxAttempts = 25;
            
            while (attempts < maxAttempts) {
                // Random offset from player (8-25 blocks away — far enough to be a surprise)
                int distance = 8 + random.m_188503_(18);
                double angle = random.m_188500_() * 2 * Math.PI;
                
                int offsetX = (int) (Math.cos(angle) * distance);
                int offsetZ = (int) (Math.sin(angle) * distance);
                int offsetY = -3 + random.m_188503_(9); // Can be below (-3) or floating above (0-5)
                
                BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);
                
                // The position and the block below must be air
                BlockState stateAtPos = level.m_8055_(testPos);
                BlockState stateBelow = level.m_8055_(testPos.m_7495_());
                
                if (stateAtPos.m_60795_() && stateBelow.m_60795_()) {
                    if (i > 0) {
                        boolean tooClose = false;
                        for (BlockPos existing : spawnedPositions) {
                            if (existing.m_123331_(testPos) < 9) { // At least 3 blocks apart
                                tooClose = true;
                                break;
                            }
                        }
                        if (tooClose) {
                            attempts++;
                            continue;
                        }
                    }
                    
                    // Found a valid position!
                    spawnPos = testPos;
                    break;
                }
                
                attempts++;
            }
            
            if (spawnPos == null) {
                watch_jar.LOGGER.debug("Could not find suitable location for floating torch {}/{}", i + 1, torchCount);
                continue;
            }
            
            // Create the torch block at spawn position (floating in air)
            // Mostly standing torches, with a few wall torches
            BlockState torchState;
            if (random.m_188500_() < 0.7) {
                // 70% standing torch
                torchState = Blocks.f_50081_.m_49966_();
            } else {
                // 30% wall torch facing a random horizontal direction
                Direction facing = Direction.Plane.HORIZONTAL.m_235690_(random);
                torchState = Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, facing);
            }
            
            level.m_7731_(spawnPos, torchState, 18);
            spawnedPositions.add(spawnPos);
            watch_jar.LOGGER.debug("Spawned floating torch {} at {}", i + 1, spawnPos);
        }
        
        if (!spawnedPositions.isEmpty()) {
            watch_jar.LOGGER.info("Spawned {} floating torch(es) near player at positions: {}", 
                spawnedPositions.size(), spawnedPositions);
        }
    }
}
