package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fake Diamond Event
 * A small cluster of 2-5 diamond blocks replaces stone-type blocks 8-24 blocks away from a player.
 * Breaking one of them removes the whole cluster and the player only gets 1 dirt.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FakeDiamondEvent {
    
    // Track active placeholder diamond blocks per dimension (small piles)
    private static final Map<String, Set<BlockPos>> FAKE_DIAMOND_CLUSTERS = new HashMap<>();
    
    // Maps each fake diamond to the whole cluster it belongs to
    private static final Map<BlockPos, Set<BlockPos>> DIAMOND_TO_CLUSTER = new HashMap<>();
    
    // Cooldown tracker per player
    private static final Map<UUID, Long> LAST_SPAWN_TIME = new HashMap<>();
    
    // Tick counter per player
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
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.FakeDiamondSpawn);
            if (tickCount < checkInterval) continue;
            
            // Reset counter
            TICK_COUNTER.put(playerUUID, 0);
            
            // Get spawn chance from difficulty manager
            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.FakeDiamondSpawn);
            
            // Roll for proc
            if (Math.random() > spawnChance) continue;
            
            // Check 120 second cooldown for this player
            long currentTime = System.currentTimeMillis();
            long lastSpawn = LAST_SPAWN_TIME.getOrDefault(playerUUID, 0L);
            if (currentTime - lastSpawn < 120000) { // 120 seconds cooldown
                continue;
            }
            
            // Spawn near the player who triggered it, but don't require them to be mining.
            spawnFakeDiamonds(player, level);
            LAST_SPAWN_TIME.put(playerUUID, currentTime);
        }
    }
    
    private static void spawnFakeDiamonds(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        Random random = new Random();
        
        // Look for stone/deepslate within 8-24 block radius
        BlockPos spawnCenter = null;
        int maxAttempts = 20;
        
        for (int attempts = 0; attempts < maxAttempts; attempts++) {
            // Random position in ring around player (8-24 blocks away)
            int distance = 8 + random.nextInt(17);
            double angle = random.nextDouble() * 2 * Math.PI;
            
            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);
            int offsetY = -3 + random.nextInt(7); // Can be slightly above or below player
            
            BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);
            
            // Search downwards for a block to replace
            for (int y = testPos.m_123342_(); y > testPos.m_123342_() - 10 && y > level.m_141937_(); y--) {
                BlockPos checkPos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());
                BlockState state = level.m_8055_(checkPos);
                
                // Must be stone, deepslate, or other valid block to replace
                if (state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_) || 
                    state.m_60713_(Blocks.f_50334_) || state.m_60713_(Blocks.f_50228_) ||
                    state.m_60713_(Blocks.f_50122_) || state.m_60713_(Blocks.f_152496_)) {
                    spawnCenter = checkPos;
                    break;
                }
            }
            
            if (spawnCenter != null) break;
        }
        
        if (spawnCenter == null) {
            watch_jar.LOGGER.debug("Could not find suitable location for fake diamonds");
            return;
        }
        
        // Short pile of 2-5 diamond blocks only
        int diamondCount = 2 + random.nextInt(4); // 2-5 diamond blocks
        Set<BlockPos> cluster = new HashSet<>();
        String dimensionKey = level.m_46472_().m_135782_().toString();
        
        // Generate positions (small area around center)
        List<BlockPos> possiblePositions = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    possiblePositions.add(spawnCenter.m_7918_(x, y, z));
                }
            }
        }
        
        // Shuffle and take what we need
        Collections.shuffle(possiblePositions);
        
        // Place the center diamond block
        if (level.m_8055_(spawnCenter).m_60713_(Blocks.f_50069_) || 
            level.m_8055_(spawnCenter).m_60713_(Blocks.f_152550_) ||
            level.m_8055_(spawnCenter).m_60713_(Blocks.f_50334_) ||
            level.m_8055_(spawnCenter).m_60713_(Blocks.f_50228_) ||
            level.m_8055_(spawnCenter).m_60713_(Blocks.f_50122_) ||
            level.m_8055_(spawnCenter).m_60713_(Blocks.f_152496_)) {
            level.m_7731_(spawnCenter, Blocks.f_50089_.m_49966_(), 3);
            cluster.add(spawnCenter);
        }
        
        // Place additional diamond blocks in cluster
        int placed = 1;
        for (BlockPos pos : possiblePositions) {
            if (placed >= diamondCount) break;
            
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_) ||
                state.m_60713_(Blocks.f_50334_) || state.m_60713_(Blocks.f_50228_) ||
                state.m_60713_(Blocks.f_50122_) || state.m_60713_(Blocks.f_152496_)) {
                
                level.m_7731_(pos, Blocks.f_50089_.m_49966_(), 3);
                cluster.add(pos);
                placed++;
            }
        }
        
        if (!cluster.isEmpty()) {
            FAKE_DIAMOND_CLUSTERS.computeIfAbsent(dimensionKey, k -> new HashSet<>()).addAll(cluster);
            for (BlockPos diamondPos : cluster) {
                DIAMOND_TO_CLUSTER.put(diamondPos, new HashSet<>(cluster));
            }
            watch_jar.LOGGER.debug("Spawned {} fake diamonds near player at {}", cluster.size(), spawnCenter);
        }
    }
    
    /**
     * Handle player trying to mine a diamond block
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        
        BlockPos brokenPos = event.getPos();
        BlockState state = event.getState();
        
        // Check if it's one of our fake diamonds
        if (!state.m_60713_(Blocks.f_50089_) && !state.m_60713_(Blocks.f_152474_)) return;
        
        Set<BlockPos> cluster = DIAMOND_TO_CLUSTER.get(brokenPos);
        if (cluster == null || !FAKE_DIAMOND_CLUSTERS.getOrDefault(level.m_46472_().m_135782_().toString(), Collections.emptySet()).contains(brokenPos)) return;
        
        watch_jar.LOGGER.debug("Player broke a fake diamond at {}", brokenPos);
        
        // Cancel the normal block break
        event.setCanceled(true);
        
        // Remove the broken diamond
        level.m_7731_(brokenPos, Blocks.f_50016_.m_49966_(), 3);
        
        // Give player 1 dirt
        ItemStack dirt = new ItemStack(Items.f_42329_, 1);
        
        // Add dirt to inventory
        player.m_150109_().m_36054_(dirt);
        
        // Remove the rest of the cluster and play a sound at every diamond
        for (BlockPos diamondPos : cluster) {
            if (!diamondPos.equals(brokenPos)) {
                level.m_7731_(diamondPos, Blocks.f_50016_.m_49966_(), 3);
            }
            level.m_5594_(null, diamondPos, SoundEvents.f_12442_, SoundSource.BLOCKS, 3.0f, 0.8f + level.f_46441_.m_188501_() * 0.2f);
        }
        
        // Remove from tracking
        String dimensionKey = level.m_46472_().m_135782_().toString();
        Set<BlockPos> dimensionClusters = FAKE_DIAMOND_CLUSTERS.get(dimensionKey);
        if (dimensionClusters != null) {
            dimensionClusters.removeAll(cluster);
        }
        
        int clusterSize = cluster.size();
        for (BlockPos pos : cluster) {
            DIAMOND_TO_CLUSTER.remove(pos);
        }
        
        watch_jar.LOGGER.info("Fake diamonds trolled player {} - broke {} diamonds, got 1 dirt", 
            player.m_7755_().getString(), clusterSize);
    }
    
    /**
     * Clean up when chunks are unloaded
     */
    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        
        String dimensionKey = level.m_46472_().m_135782_().toString();
        Set<BlockPos> dimensionClusters = FAKE_DIAMOND_CLUSTERS.get(dimensionKey);
        if (dimensionClusters == null) return;
        
        // Get chunk bounds
        int chunkX = event.getChunk().m_7697_().f_45578_ * 16;
        int chunkZ = event.getChunk().m_7697_().f_45579_ * 16;
        
        // Remove any clusters in this chunk, turning their diamonds back to stone
        dimensionClusters.removeIf(pos -> {
            int blockX = pos.m_123341_();
            int blockZ = pos.m_123343_();
            boolean inChunk = blockX >= chunkX && blockX < chunkX + 16 &&
                            blockZ >= chunkZ && blockZ < chunkZ + 16;
            if (inChunk) {
                DIAMOND_TO_CLUSTER.remove(pos);
                if (event.getChunk().m_8055_(pos).m_60713_(Blocks.f_50089_))
                    event.getChunk().m_6978_(pos, Blocks.f_50069_.m_49966_(), false);
            }
            return inChunk;
        });
    }
}
