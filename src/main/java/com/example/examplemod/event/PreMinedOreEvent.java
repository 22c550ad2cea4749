/*
 * Runs once per END-phase server tick and, for each online player below height 50, counts ticks up
 * to an interval from EventDifficultyManager, rolls a chance from the same manager and enforces a
 * four-minute real-time cooldown before carving a small cavity nearby. createPreMinedOre picks an
 * ore block from a depth tier and searches up to 50 random positions for one of two replaceable
 * block types. From there it random-walks a short chain of neighbouring positions, sets the
 * replaceable ones to Blocks.f_50016_, and sometimes puts one or two blocks of the chosen ore
 * beside the end of the chain. Two static maps keyed by UUID carry the tick counter and the last
 * trigger time between ticks.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Creates pre-mined ore veins near underground players.
 * Leaves a hollowed-out pocket with a few ore blocks possibly remaining.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PreMinedOreEvent {
    
    /**
     * Last trigger time in wall-clock milliseconds for each player; an absent entry reads as 0, so
     * the first eligible roll always passes the cooldown.
     */
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        MinecraftServer server = event.getServer();
        if (server == null) return;
        
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            
            // Only spawn underground (below Y=50)
            if (player.m_20186_() >= 50) continue;
            
            // Players at height 50 or above are skipped before their counter is touched, so time
            // spent higher up pauses the count instead of resetting it.
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
            
            UUID playerUUID = player.m_20148_();
            
            int ticks = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, ticks);
            
            int checkInterval = difficultyManager.getCheckInterval(
                EventDifficultyManager.EventType.PreMinedOreEvent
            );
            
            if (ticks < checkInterval) continue;
            // The reset comes before the chance and cooldown checks, so a failed roll or an active
            // cooldown still costs a full interval.
            TICK_COUNTER.put(playerUUID, 0);
            
            double chance = difficultyManager.getSpawnChance(
                EventDifficultyManager.EventType.PreMinedOreEvent
            );
            
            // Math.random() is in [0,1), so a chance of 1 or more always passes.
            if (Math.random() > chance) continue;
            
            long currentTime = System.currentTimeMillis();
            long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);
            
            if (currentTime - lastTrigger < 240000) continue; // 4 minute cooldown
            
            createPreMinedOre(player, level);
            // Stored even when createPreMinedOre gives up without finding a spot, so the cooldown
            // starts either way.
            LAST_TRIGGER_TIME.put(playerUUID, currentTime);
        }
    }
    
    private static void createPreMinedOre(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource random = level.m_213780_();
        
        // Pick a random ore type based on depth
        int playerY = player.m_20183_().m_123342_();
        // Tiers use the player's block height: below -32 one of four blocks is picked, from -32 up
        // to 15 one of three, and at 16 or higher one of two; some blocks appear in more than one
        // tier.
        Block oreType;
        
        if (playerY < -32) {
            // Deep: could include diamonds
            oreType = switch (random.m_188503_(4)) {
                case 0 -> Blocks.f_50089_;
                case 1 -> Blocks.f_49995_;
                case 2 -> Blocks.f_50173_;
                default -> Blocks.f_49996_;
            };
        } else if (playerY < 16) {
            // Mid: mostly iron/gold
            oreType = switch (random.m_188503_(3)) {
                case 0 -> Blocks.f_49995_;
                case 1 -> Blocks.f_49996_;
                default -> Blocks.f_49997_;
            };
        } else {
            // Shallow: coal or iron
            oreType = random.m_188499_() ? Blocks.f_49996_ : Blocks.f_49997_;
        }
        
        // Find stone to replace
        BlockPos oreCenter = null;
        for (int i = 0; i < 50; i++) {
            int distance = 10 + random.m_188503_(21); // 10-30 blocks
            double angle = random.m_188500_() * 2 * Math.PI;
            int offsetX = (int)(Math.cos(angle) * distance);
            int offsetZ = (int)(Math.sin(angle) * distance);
            int offsetY = -5 + random.m_188503_(11); // -5 to +5 Y levels
            
            BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);
            BlockState testState = level.m_8055_(testPos);
            
            // Only a position that already holds one of these two block types can become the
            // center, so the center is always among the blocks cleared below.
            if (testState.m_60713_(Blocks.f_50069_) || testState.m_60713_(Blocks.f_152550_)) {
                oreCenter = testPos;
                break;
            }
        }
        
        if (oreCenter == null) {
            watch_jar.LOGGER.debug("Could not find suitable pre-mined ore location");
            return;
        }
        
        // Pick the positions to hollow out
        int oreCount = 2 + random.m_188503_(4); // 2-5 blocks mined in total
        List<BlockPos> minedPositions = new ArrayList<>();
        BlockPos currentPos = oreCenter;
        
        minedPositions.add(currentPos); // Start at the vein center
        
        // Expand ore vein
        for (int i = 1; i < oreCount; i++) {
            // Each axis moves by -1, 0 or +1, so a step can stay in place or revisit a spot; with
            // oreCount 3, steps (1,0,-1) and then (0,0,0) clear only two distinct blocks while the
            // log still reports 3.
            int dx = random.m_188503_(3) - 1;
            int dy = random.m_188503_(3) - 1;
            int dz = random.m_188503_(3) - 1;
            currentPos = currentPos.m_7918_(dx, dy, dz);
            minedPositions.add(currentPos);
        }
        
        // Place the stone as air (pre-mined)
        for (BlockPos pos : minedPositions) {
            // The type check leaves any position that is not one of the two replaceable types
            // untouched, and a repeated position no longer matches once it has been cleared.
            if (level.m_8055_(pos).m_60713_(Blocks.f_50069_) || level.m_8055_(pos).m_60713_(Blocks.f_152550_)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        
        // Add 1-2 remaining ore blocks in the vicinity
        if (random.m_188500_() < 0.6) {
            int remainingOres = 1 + random.m_188503_(2);
            for (int i = 0; i < remainingOres; i++) {
                // Ore is scattered around currentPos, the walk's last position, not the center;
                // cleared spots no longer match the replaceable types, so ore lands only in the
                // surrounding wall, and two picks can hit the same block.
                BlockPos nearbyPos = currentPos.m_7918_(
                    random.m_188503_(3) - 1,
                    random.m_188503_(3) - 1,
                    random.m_188503_(3) - 1
                );
                
                if (level.m_8055_(nearbyPos).m_60713_(Blocks.f_50069_) ||
                    level.m_8055_(nearbyPos).m_60713_(Blocks.f_152550_)) {
                    level.m_7731_(nearbyPos, oreType.m_49966_(), 3);
                }
            }
        }
        
        // oreCount is the planned chain length, which can exceed the number of blocks actually
        // cleared.
        watch_jar.LOGGER.info("Created pre-mined {} vein at {} ({} blocks mined)", 
            oreType.m_49954_().getString(), oreCenter, oreCount);
    }
}
