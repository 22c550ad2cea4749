/*
 * Periodically replaces one block near each online player with another block taken from a fixed
 * table. The tick handler counts ticks per player, and once the interval from
 * EventDifficultyManager is reached it rolls the spawn chance and checks a three-minute wall-clock
 * cooldown before calling swapNearbyBlock. That method samples random positions around the player
 * until it finds a block listed in the table that has no block entity. It then writes the
 * replacement block, carrying over one directional property when both states have it.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles the MisplacedBlock event - swaps a nearby block to create architectural confusion
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MisplacedBlockEvent {

    /**
     * Wall-clock milliseconds of the last swap attempt per player; a missing entry reads as 0, so
     * a player's first roll always clears the cooldown.
     */
    private static final Map<UUID, Long> LAST_SPAWN_TIME = new HashMap<>();
    /**
     * Ticks counted per player since the last check; reset to 0 whenever the interval is reached,
     * whatever the later rolls decide.
     */
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();

    // Block swap pairs - these blocks will be swapped with their pair when found nearby
    private static final Map<Block, Block> SWAP_PAIRS = new HashMap<>();

    static {
        // Entries go from found block to replacement, and only this first pair maps both ways;
        // some values are themselves keys, so repeated swaps can walk a block along a chain such
        // as f_50742_ to f_50705_ to f_50741_ to f_50745_.
        SWAP_PAIRS.put(Blocks.f_50652_, Blocks.f_50069_);
        SWAP_PAIRS.put(Blocks.f_50069_, Blocks.f_50652_);
        SWAP_PAIRS.put(Blocks.f_50222_, Blocks.f_50224_);
        SWAP_PAIRS.put(Blocks.f_50705_, Blocks.f_50741_);
        SWAP_PAIRS.put(Blocks.f_50741_, Blocks.f_50745_);
        SWAP_PAIRS.put(Blocks.f_50742_, Blocks.f_50705_);
        SWAP_PAIRS.put(Blocks.f_50493_, Blocks.f_50546_);
        SWAP_PAIRS.put(Blocks.f_50440_, Blocks.f_50493_);
        SWAP_PAIRS.put(Blocks.f_50041_, Blocks.f_50102_);
        SWAP_PAIRS.put(Blocks.f_50058_, Blocks.f_50147_);
        SWAP_PAIRS.put(Blocks.f_50470_, Blocks.f_50069_);
        SWAP_PAIRS.put(Blocks.f_50076_, Blocks.f_50222_);
        SWAP_PAIRS.put(Blocks.f_50387_, Blocks.f_50334_);
        SWAP_PAIRS.put(Blocks.f_50281_, Blocks.f_50228_);
        SWAP_PAIRS.put(Blocks.f_50175_, Blocks.f_50122_);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Players in any level are handled; nothing here filters by dimension.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

            UUID playerUUID = player.m_20148_();

            // Increment tick counter
            int tickCount = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, tickCount);

            // Check if interval has passed
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.MisplacedBlockEvent);
            if (tickCount < checkInterval) continue;
            TICK_COUNTER.put(playerUUID, 0);

            // Spawn chance
            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.MisplacedBlockEvent);
            // Continues with a probability of about spawnChance, so a chance of 0.25 lets roughly
            // one check in four go on.
            if (Math.random() > spawnChance) continue;

            // Check cooldown (3 minutes = 180000ms)
            long currentTime = System.currentTimeMillis();
            long lastSpawn = LAST_SPAWN_TIME.getOrDefault(playerUUID, 0L);
            // Example: a swap at 1,000,000 ms blocks further swaps for that player until 1,180,000
            // ms, independent of the tick rate.
            if (currentTime - lastSpawn < 180000) continue;

            // Find and swap a nearby block
            swapNearbyBlock(player, level);
            // The cooldown is stamped even when swapNearbyBlock found nothing, so a failed search
            // also costs three minutes.
            LAST_SPAWN_TIME.put(playerUUID, currentTime);
        }
    }

    private static void swapNearbyBlock(ServerPlayer player, ServerLevel level) {
        var playerPos = player.m_20183_();
        var random = level.m_213780_();

        // Try to find a block to swap
        BlockPos swapPos = null;
        Block originalBlock = null;
        Block replacementBlock = null;

        int maxAttempts = 50;

        // The first qualifying sample wins; other candidates are never compared.
        for (int attempts = 0; attempts < maxAttempts; attempts++) {
            // Random distance between 5 and 25 blocks (weighted toward closer)
            int distance;
            // Both ranges include their ends, since a bound of 11 yields 0 to 10, and they overlap
            // at 15.
            if (random.m_188500_() < 0.6) {
                // 60% chance: 5-15 blocks (closer)
                distance = 5 + random.m_188503_(11);
            } else {
                // 40% chance: 15-25 blocks (further)
                distance = 15 + random.m_188503_(11);
            }

            // Random angle around the player
            double angle = random.m_188500_() * 2 * Math.PI;
            // The int cast truncates toward zero, so the real offset can fall short of the roll:
            // distance 10 at 45 degrees gives 7.07 on each axis, cut to 7 and 7, about 9.9 blocks.
            int offsetX = (int)(Math.cos(angle) * distance);
            int offsetZ = (int)(Math.sin(angle) * distance);
            int offsetY = -3 + random.m_188503_(7); // Y range: -3 to +3

            BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);
            BlockState state = level.m_8055_(testPos);
            Block block = state.m_60734_();

            // Check if this block can be swapped
            if (SWAP_PAIRS.containsKey(block)) {
                // Skip blocks that have a block entity
                if (level.m_7702_(testPos) == null) {
                    swapPos = testPos;
                    originalBlock = block;
                    replacementBlock = SWAP_PAIRS.get(block);
                    break;
                }
            }
        }

        // If we found a block to swap, do it
        if (swapPos != null) {
            // newState starts from the replacement's default state, so every property except the
            // one copied below is reset; any exception during that copy is swallowed and the
            // default state is kept.
            BlockState originalState = level.m_8055_(swapPos);
            BlockState newState = replacementBlock.m_49966_();

            // Preserve some properties if possible (like facing)
            try {
                if (originalState.m_61138_(BlockStateProperties.f_61372_) &&
                        newState.m_61138_(BlockStateProperties.f_61372_)) {
                    var facing = originalState.m_61143_(BlockStateProperties.f_61372_);
                    newState = newState.m_61124_(BlockStateProperties.f_61372_, facing);
                }
            } catch (Exception ignored) {}

            level.m_7731_(swapPos, newState, 3);

            // Includes the vertical offset and the truncation, so this differs from the rolled
            // distance.
            double actualDistance = Math.sqrt(swapPos.m_123331_(playerPos));
            watch_jar.LOGGER.info("Swapped block at {} from {} to {} (distance: {} blocks from player)",
                    swapPos,
                    originalBlock.m_49954_().getString(),
                    replacementBlock.m_49954_().getString(),
                    String.format("%.1f", actualDistance));
        } else {
            // Reached when all 50 samples missed; the world is left unchanged.
            watch_jar.LOGGER.debug("Could not find suitable block to swap near player");
        }
    }
}
