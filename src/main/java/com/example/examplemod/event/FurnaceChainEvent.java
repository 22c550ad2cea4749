/*
 * Runs at the end of every server tick for each online player below Y 50, counting that player's
 * ticks up to a difficulty-driven check interval, then rolling a difficulty-driven chance and
 * applying a fixed 300-second wall-clock cooldown. When all three pass, spawnFurnaceChain tries up
 * to 40 random spots 10 to 25 blocks away for air over a solid block and lays a short straight row
 * of furnaces there. Each furnace is stocked with one of four random input, fuel and result mixes.
 * Both UUID-keyed maps are used only by the tick handler.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * FurnaceChainEvent: Spawns a chain of furnaces underground but not directly connected to the player
 * Chance: difficulty-based per check cycle, only below Y=50 (underground)
 * Cooldown: 300 seconds
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FurnaceChainEvent {

    /**
     * Wall-clock millis of each player's last spawn; a missing entry reads as 0, so a player's
     * first successful roll always clears the cooldown.
     */
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    /**
     * Advances only while the player is below Y 50, so time above pauses the count instead of
     * resetting it.
     */
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at both START and END; keeping only END makes the counters advance
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Check each player
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerLevel level = (ServerLevel) player.level();

            // Only trigger underground (Y < 50)
            if (player.getY() >= 50) continue;

            // Get difficulty manager
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

            UUID playerUUID = player.getUUID();

            // Increment tick counter
            int tickCount = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, tickCount);

            // Check interval based on difficulty
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.FurnaceChainEvent);
            // If the interval were 200, a roll happens every 200 underground ticks; the counter is
            // reset before the roll, so a failed roll or an active cooldown still costs a full
            // interval.
            if (tickCount < checkInterval) continue;
            TICK_COUNTER.put(playerUUID, 0);

            // Random chance to trigger (difficulty-based)
            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.FurnaceChainEvent);
            // Passes when the draw is at most the chance, so a chance of 0.05 fires about once in
            // twenty checks.
            if (Math.random() > spawnChance) continue;

            // Check cooldown (300 seconds)
            long currentTime = System.currentTimeMillis();
            long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);

            // The cooldown is tested only after a successful roll; a success within 300000 ms is
            // dropped without moving the stored time.
            if (currentTime - lastTrigger < 300000L) continue;

            // Spawn furnace chain
            spawnFurnaceChain(player, level);
            // Recorded even when spawnFurnaceChain finds no spot and places nothing, so the next
            // spawn still waits the full cooldown.
            LAST_TRIGGER_TIME.put(playerUUID, currentTime);
        }
    }

    private static void spawnFurnaceChain(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.blockPosition();
        RandomSource random = level.getRandom();

        // Find a suitable location in a separate chamber (not too close to player)
        BlockPos chainStart = null;
        Direction chainDirection = null;

        for (int attempts = 0; attempts < 40; attempts++) {
            // Place chain 10-25 blocks away (separate room)
            int distance = 10 + random.nextInt(16);
            double angle = random.nextDouble() * 2 * Math.PI;

            // Casting truncates toward zero: distance 20 at 0.5 radians gives 17.55 and 9.59, so
            // the offset is (17, 9).
            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);

            // Search vertically for floor
            int offsetY = -5 + random.nextInt(11); // -5 to +5

            BlockPos testPos = playerPos.offset(offsetX, offsetY, offsetZ);

            // Find solid floor
            for (int y = testPos.getY(); y > testPos.getY() - 10; y--) {
                // Scans ten blocks, from the random height down to nine below it, for the first
                // solid block with air above; the random row direction is drawn once on success.
                BlockPos floorPos = new BlockPos(testPos.getX(), y, testPos.getZ());
                BlockState floorState = level.getBlockState(floorPos);
                BlockState aboveState = level.getBlockState(floorPos.above());

                if (floorState.isSolid() && aboveState.isAir()) {
                    chainStart = floorPos.above();
                    chainDirection = Direction.Plane.HORIZONTAL.getRandomDirection(random);
                    break;
                }
            }

            if (chainStart != null) break;
        }

        if (chainStart == null) {
            watch_jar.LOGGER.debug("Could not find suitable furnace chain location");
            return;
        }

        // Spawn 2-5 furnaces in a line
        int furnaceCount = 2 + random.nextInt(4);

        // Positions that are not air over a solid block are skipped rather than shifted, so a row
        // can have gaps.
        for (int i = 0; i < furnaceCount; i++) {
            BlockPos furnacePos = chainStart.relative(chainDirection, i);

            // Check if position is valid
            if (level.getBlockState(furnacePos).isAir() &&
                level.getBlockState(furnacePos.below()).isSolid()) {

                // Place furnace with random facing
                Direction facing = Direction.Plane.HORIZONTAL.getRandomDirection(random);
                BlockState furnaceState = Blocks.FURNACE.defaultBlockState()
                    .setValue(FurnaceBlock.FACING, facing);

                // Flag 3 combines the neighbour-update and client-sync flags, so neighbours react
                // and clients see the furnace.
                level.setBlock(furnacePos, furnaceState, 3);

                // Fill with random items
                if (level.getBlockEntity(furnacePos) instanceof FurnaceBlockEntity furnace) {
                    // Random fill scenario
                    double itemRoll = random.nextDouble();

                    // One draw picks the contents: below 0.3 iron (30%), 0.3 to 0.5 gold (20%),
                    // 0.5 to 0.7 porkchop (20%), else fuel only (30%). Slot 0 is input, 1 fuel, 2
                    // result.
                    if (itemRoll < 0.3) {
                        // Raw iron smelting
                        furnace.setItem(0, new ItemStack(Items.RAW_IRON, 1 + random.nextInt(8)));
                        furnace.setItem(1, new ItemStack(Items.COAL, 1 + random.nextInt(4)));
                        if (random.nextBoolean()) {
                            // nextInt(3) can return 0, giving an empty stack, so the result slot
                            // may stay empty on this branch too.
                            furnace.setItem(2, new ItemStack(Items.IRON_INGOT, random.nextInt(3)));
                        }
                    } else if (itemRoll < 0.5) {
                        // Raw gold smelting
                        furnace.setItem(0, new ItemStack(Items.RAW_GOLD, 1 + random.nextInt(5)));
                        furnace.setItem(1, new ItemStack(Items.COAL, 1 + random.nextInt(4)));
                        if (random.nextBoolean()) {
                            furnace.setItem(2, new ItemStack(Items.GOLD_INGOT, random.nextInt(2)));
                        }
                    } else if (itemRoll < 0.7) {
                        // Porkchop cooking
                        furnace.setItem(0, new ItemStack(Items.PORKCHOP, 1 + random.nextInt(4)));
                        furnace.setItem(1, new ItemStack(Items.COAL, 1 + random.nextInt(3)));
                        if (random.nextBoolean()) {
                            furnace.setItem(2, new ItemStack(Items.COOKED_PORKCHOP, random.nextInt(3)));
                        }
                    } else {
                        // Just fuel
                        furnace.setItem(1, new ItemStack(Items.COAL, 1 + random.nextInt(5)));
                    }

                    // Marks the block entity dirty so the slots written above are saved with the
                    // chunk.
                    furnace.setChanged();
                }
            }
        }

        watch_jar.LOGGER.info("Spawned mysterious furnace chain at {} ({} furnaces)", chainStart, furnaceCount);
    }
}
