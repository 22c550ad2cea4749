/*
 * Carves a hidden stairway into rock at random for players below y 50. At the end of each server
 * tick, a per-player counter advances while the player is below 50; when it reaches the
 * difficulty's check interval, it resets and the chance roll and a 7-minute wall-clock cooldown
 * follow. On success, createStairsToNowhere tries up to 50 random spots 12 to 30 blocks away for a
 * 3 by 3 by 15 block column. It then fills a rising passage 2 wide and 3 tall with Blocks.f_50016_
 * and adds some wall torches. The cooldown stamp is written even when no spot is found.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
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
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Implements the Stairs to Nowhere event.
 * 
 * Mechanics:
 * - Random chance, at most once per 7 minutes, while underground (y < 50).
 * - Carves a rising staircase 8-15 steps long into solid rock near the player.
 * - Places occasional wall torches along the stairway.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StairsToNowhereEvent {
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    /**
     * Ticks are counted only while the player is below y 50; rising above leaves the count where
     * it is instead of clearing it.
     */
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        MinecraftServer server = event.getServer();
        if (server == null) return;
        
        // Iterate over all players
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            
            // Only in underground (y < 50)
            if (player.m_20186_() >= 50) continue;
            
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
            UUID playerUUID = player.m_20148_();
            int tickCount = TICK_COUNTER.getOrDefault(playerUUID, 0);
            tickCount++;
            TICK_COUNTER.put(playerUUID, tickCount);
            
            // Get check interval from difficulty manager
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.StairsToNowhereEvent);
            if (tickCount < checkInterval) continue;
            // Reset before the chance and cooldown checks, so a failed roll or an active cooldown
            // still waits a full interval before the next try.
            TICK_COUNTER.put(playerUUID, 0);
            
            // Calculate spawn chance based on difficulty
            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.StairsToNowhereEvent);
            
            // Apply spawning chance - if this fails, no event triggers
            if (Math.random() > spawnChance) {
                continue;
            }
            
            long currentTime = System.currentTimeMillis();
            long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);
            
            // 7-minute cooldown between triggers
            if (currentTime - lastTrigger < 7 * 60 * 1000) {
                // 7 * 60 * 1000 is 420000 ms between stamps.
                continue;
            }
            
            // Spawn stairs near player
            createStairsToNowhere(player, level);
            LAST_TRIGGER_TIME.put(playerUUID, currentTime);
        }
    }

    private static void createStairsToNowhere(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource random = level.m_213780_();
        
        // Find a suitable location nearby to carve stairs
        BlockPos stairStart = null;
        Direction stairDirection = null;
        
        for (int attempts = 0; attempts < 50; attempts++) {
            // nextInt(19) gives 0 to 18, so the spot lies 12 to 30 blocks away horizontally.
            int distance = 12 + random.m_188503_(19); // 12-30 blocks away
            double angle = random.m_188500_() * 2 * Math.PI;
            // The offsets truncate toward zero: distance 20 at angle π/2 gives offsetX 0, since
            // the cosine term is a tiny fraction, and offsetZ 20.
            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);
            int offsetY = -10 + random.m_188503_(11); // 0-10 blocks below the player
            
            BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);
            
            // Check if area is solid
            boolean foundSolid = true;
            // Every block from testPos up 14 and one to each side in x and z, 135 blocks in all,
            // must pass m_280296_; the first failure breaks all three loops.
            for (int checkY = 0; checkY < 15; checkY++) {
                for (int checkX = -1; checkX <= 1; checkX++) {
                    for (int checkZ = -1; checkZ <= 1; checkZ++) {
                        if (!level.m_8055_(testPos.m_7918_(checkX, checkY, checkZ)).m_280296_()) {
                            foundSolid = false;
                            break;
                        }
                    }
                    if (!foundSolid) break;
                }
                if (!foundSolid) break;
            }
            
            if (foundSolid) {
                stairStart = testPos;
                // Pick a random horizontal direction
                stairDirection = Direction.Plane.HORIZONTAL.m_235690_(random);
                break;
            }
        }
        
        // Reached after 50 failed attempts, with no block changed.
        if (stairStart == null) {
            watch_jar.LOGGER.debug("Could not find suitable stairway location");
            return;
        }
        
        // Create stairway (8-15 steps long)
        int stairHeight = 8 + random.m_188503_(8);
        Direction leftDir = stairDirection.m_122428_();
        Direction rightDir = stairDirection.m_122427_();
        
        for (int i = 0; i < stairHeight; i++) {
            // Step i sits i blocks up and i blocks along stairDirection from stairStart, so each
            // step is one up and one forward from the last; with stairHeight 10, the top step is 9
            // up and 9 along.
            BlockPos currentLevel = stairStart.m_6630_(i).m_5484_(stairDirection, i);
            
            // Carve out the stairway (2 blocks wide, 3 blocks tall)
            for (int width = 0; width < 2; width++) {
                // Width 0 is the step's own column and width 1 is its neighbour toward leftDir;
                // each gets three stacked blocks replaced.
                BlockPos carvePos = currentLevel.m_5484_(leftDir, width);
                level.m_7731_(carvePos, Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(carvePos.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(carvePos.m_6630_(2), Blocks.f_50016_.m_49966_(), 3);
            }
            
            // Occasional torches on walls
            if (i % (3 + random.m_188503_(2)) == 0) {
                // The divisor is re-rolled as 3 or 4 on each step, and step 0 always qualifies,
                // since 0 mod anything is 0. The torch sits one block toward leftDir and one up,
                // inside the cleared passage, and is set only if that spot passes m_60795_, with
                // WallTorchBlock.f_58119_ set to rightDir.
                BlockPos torchPos = currentLevel.m_5484_(leftDir, 1).m_7494_();
                if (level.m_8055_(torchPos).m_60795_()) {
                    level.m_7731_(torchPos, Blocks.f_50082_.m_49966_()
                        .m_61124_(WallTorchBlock.f_58119_, rightDir), 3);
                }
            }
        }
        
        watch_jar.LOGGER.info("Created mysterious stairway to nowhere at {} (height: {})", stairStart, stairHeight);
    }
}
