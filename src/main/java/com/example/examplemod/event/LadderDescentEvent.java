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
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * LadderDescentEvent: Spawns a ladder leading down beside a wall
 * Chance: difficulty-based per check cycle, only below Y=50 (underground)
 * Cooldown: 300 seconds
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LadderDescentEvent {

    /**
     * Keyed by UUID and never cleared here. Values are wall-clock milliseconds.
     */
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    /**
     * Only ticks below Y=50 advance it. Surfacing pauses it.
     */
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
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
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.LadderDescentEvent);
            if (tickCount < checkInterval) continue;
            TICK_COUNTER.put(playerUUID, 0);

            // Random chance to trigger (difficulty-based)
            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.LadderDescentEvent);
            // The roll comes before the cooldown check, so a pass during the cooldown is
            // discarded.
            if (Math.random() > spawnChance) continue;

            // Check cooldown (300 seconds)
            long currentTime = System.currentTimeMillis();
            long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);

            // 300000 ms is 300 s. The first trigger is never held back, because a missing entry
            // defaults to 0.
            if (currentTime - lastTrigger < 300000L) continue;

            // Spawn ladder descent
            spawnLadderDescent(player, level);
            // Stored even when no ladder spot was found, so a failed attempt still starts the
            // cooldown.
            LAST_TRIGGER_TIME.put(playerUUID, currentTime);
        }
    }

    private static void spawnLadderDescent(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.blockPosition();
        RandomSource random = level.getRandom();

        // Find a suitable wall location nearby
        BlockPos ladderStart = null;

        for (int attempts = 0; attempts < 40; attempts++) {
            // Place ladder 8-24 blocks away
            int distance = 8 + random.nextInt(17);
            double angle = random.nextDouble() * 2 * Math.PI;

            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);

            BlockPos testPos = playerPos.offset(offsetX, 0, offsetZ);

            // Find a vertical wall (solid face with air in front)
            for (int y = testPos.getY() + 5; y > testPos.getY() - 10; y--) {
                BlockPos wallPos = new BlockPos(testPos.getX(), y, testPos.getZ());

                // Check for wall
                BlockState wallState = level.getBlockState(wallPos);
                // Only the south face is tested. That is why every ladder faces SOUTH, resting
                // against the solid block to its north.
                BlockState frontState = level.getBlockState(wallPos.south()); // Only the south side is checked

                if (wallState.isSolid() && frontState.isAir()) {
                    // Check if there's enough space below (air for 15 blocks)
                    boolean validDescent = true;
                    // Checks the 15 blocks below the top rung. Deeper rungs, for lengths up to 20,
                    // get only the per-block air check in the placing loop.
                    for (int checkDown = 1; checkDown <= 15; checkDown++) {
                        if (!level.getBlockState(wallPos.south().below(checkDown)).isAir()) {
                            validDescent = false;
                            break;
                        }
                    }

                    if (validDescent) {
                        ladderStart = wallPos.south();
                        break;
                    }
                }
            }

            if (ladderStart != null) break;
        }

        if (ladderStart == null) {
            watch_jar.LOGGER.debug("Could not find suitable ladder descent location");
            return;
        }

        // Place 8-20 ladder blocks going down
        int ladderLength = 8 + random.nextInt(13);

        // below(0) is ladderStart itself, so the ladder runs from ladderStart down ladderLength -
        // 1 blocks.
        for (int i = 0; i < ladderLength; i++) {
            BlockPos ladderPos = ladderStart.below(i);

            // Check if position is valid (air)
            if (level.getBlockState(ladderPos).isAir()) {
                // Place ladder
                level.setBlock(ladderPos, Blocks.LADDER.defaultBlockState()
                    .setValue(LadderBlock.FACING, Direction.SOUTH), 3);
            }
        }

        // Randomly add a torch north of the top or just below the bottom of the ladder
        if (random.nextBoolean()) {
            BlockPos torchPos = random.nextBoolean() ? ladderStart.north() : ladderStart.below(ladderLength).north();

            if (level.getBlockState(torchPos).isAir()) {
                level.setBlock(torchPos, Blocks.WALL_TORCH.defaultBlockState()
                    .setValue(WallTorchBlock.FACING, Direction.SOUTH), 3);
            }
        }

        // Logs the planned length. Rungs skipped for non-air blocks are not counted off.
        watch_jar.LOGGER.info("Spawned mysterious ladder descent at {} (length: {})", ladderStart, ladderLength);
    }
}
