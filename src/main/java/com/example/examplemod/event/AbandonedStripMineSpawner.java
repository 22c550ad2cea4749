/*
 * Server-side tick handler that, at an interval and chance taken from EventDifficultyManager,
 * carves a small tunnel with two side branches and a stocked chest near one player. onServerTick
 * counts END-phase ticks in a static counter, rolls the chance, and hands the first qualifying
 * player to attemptSpawn. attemptSpawn asks findValidCavePosition for a spot at a fixed height,
 * which samples random offsets and tests each with isValidCaveSpot. generateStripMine then picks
 * one random horizontal direction and runs clearMainTunnel, createBranches and placeAbandonedItems
 * in that order. All randomness comes from one shared static Random.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public class AbandonedStripMineSpawner {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();

    /**
     * Counts END-phase server ticks since class load and is never reset, so the interval check is
     * against total ticks, not ticks since a player arrived.
     */
    private static long tickCounter = 0;

    /**
     * Every candidate spot uses this fixed height; the player's own height only decides
     * eligibility in onServerTick.
     */
    private static final int OPTIMAL_OLD_Y = 11;
    /**
     * Offsets come from nextInt(100) - 50, so each axis ranges from -50 to 49 around the player.
     */
    private static final int SEARCH_RADIUS = 50;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The event fires for both phases, so acting only at END keeps the counter from advancing
        // twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Without the ServerLevel from m_129783_ there are no settings or players to read, so the
        // tick is skipped and not counted.
        if (event.getServer().m_129783_() == null) return;

        ServerLevel level = event.getServer().m_129783_();
        tickCounter++;

        // Get custom rates for this event
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        // The interval is reread every tick, so a change applies at once; with 1200, checks land
        // on ticks 1200, 2400 and so on.
        int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.AbandonedStripMineSpawner);

        if (tickCounter % checkInterval == 0) {
            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.AbandonedStripMineSpawner);

            // nextDouble lies in [0, 1), so a chance of 0.25 passes about one check in four, 0 or
            // less never passes and 1 or more always does.
            if (random.nextDouble() < spawnChance) {
                // Only the first player below Y=50 gets a strip mine
                for (ServerPlayer player : level.m_6907_()) {
                    if (player.m_20186_() < 50) {
                        attemptSpawn(player, level);
                        break;
                    }
                }
            }
        }
    }

    private static void attemptSpawn(ServerPlayer player, ServerLevel level) {
        // Null means all 50 random samples failed; the mine is skipped for this check, not
        // retried.
        BlockPos spawnPos = findValidCavePosition(player, level);

        if (spawnPos == null) {
            LOGGER.info("watch.jar: Could not find valid position for abandoned strip mine");
            return;
        }

        LOGGER.info("watch.jar: Spawning abandoned strip mine at {}", spawnPos);
        generateStripMine(spawnPos, level);
    }

    private static BlockPos findValidCavePosition(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();

        // Use the old Y-level logic with optimal y=11
        for (int attempt = 0; attempt < 50; attempt++) {
            int xOffset = random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int zOffset = random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            // Only X and Z follow the player, so a player far above OPTIMAL_OLD_Y still gets spots
            // tested at that height.
            BlockPos testPos = new BlockPos(
                    playerPos.m_123341_() + xOffset,
                    OPTIMAL_OLD_Y,  // Using hardcoded optimal y=11
                    playerPos.m_123343_() + zOffset
            );

            if (isValidCaveSpot(testPos, level)) {
                return testPos;
            }
        }
        return null;
    }

    private static boolean isValidCaveSpot(BlockPos pos, ServerLevel level) {
        // The counts are exclusive: a position counted as air is not tested by m_280296_, and
        // positions matching neither add to no count.
        int airCount = 0;
        int stoneCount = 0;

        // 3x3x3 check area
        for (int x = -1; x <= 1; x++) {
            // y runs 0 to 2 upward from pos, so the box sits on the candidate block instead of
            // being centred on it; 27 positions in all.
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = pos.m_7918_(x, y, z);
                    if (level.m_8055_(checkPos).m_60795_()) {
                        airCount++;
                    } else if (level.m_8055_(checkPos).m_280296_()) {
                        stoneCount++;
                    }
                }
            }
        }

        // Both thresholds must hold: 12 air and 11 from m_280296_ passes, while 18 air and 9
        // fails.
        return airCount >= 10 && stoneCount >= 10;
    }

    private static void generateStripMine(BlockPos center, ServerLevel level) {
        Direction[] horizontalDirections = {
                Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
        };
        // One pick of four sets the orientation of the tunnel, branches and camp alike.
        Direction mainDirection = horizontalDirections[random.nextInt(horizontalDirections.length)];

        // Order matters: placeAbandonedItems writes into space clearMainTunnel has just emptied,
        // and clearing afterwards would overwrite the camp blocks with f_50016_.
        clearMainTunnel(center, mainDirection, level);
        createBranches(center, mainDirection, level);
        placeAbandonedItems(center, mainDirection, level);
    }

    private static void clearMainTunnel(BlockPos start, Direction direction, ServerLevel level) {
        // Tunnel: 8 blocks long, 3 blocks wide
        for (int i = 0; i < 8; i++) {
            // i from 0 to 7 steps along the direction, starting at the chosen spot itself.
            BlockPos pos = start.m_5484_(direction, i);

            // Clear 3 wide
            for (int y = 0; y <= 1; y++) {
                for (int side = -1; side <= 1; side++) {
                    // side offsets along the direction from m_122427_ give the 3-wide
                    // cross-section; y 0 and 1 make it two blocks tall, and only the centre column
                    // gets a floor below.
                    BlockPos clearPos = pos.m_6630_(y).m_5484_(direction.m_122427_(), side);
                    level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 3);
                }
            }

            // Simple floor
            level.m_7731_(pos.m_7495_(), Blocks.f_50652_.m_49966_(), 3);
        }
    }

    private static void createBranches(BlockPos center, Direction mainDirection, ServerLevel level) {
        Direction leftBranch = mainDirection.m_122428_();
        Direction rightBranch = mainDirection.m_122427_();

        // Branch lengths
        BlockPos leftStart = center.m_5484_(mainDirection, 3);
        // This branch starts 3 steps in and runs 5 blocks; the other starts 5 steps in and runs 6,
        // so they meet the tunnel at different points.
        createBranch(leftStart, leftBranch, level, 5);

        BlockPos rightStart = center.m_5484_(mainDirection, 5);
        createBranch(rightStart, rightBranch, level, 6);
    }

    private static void createBranch(BlockPos start, Direction direction, ServerLevel level, int length) {
        // i = 0 is start itself, which lies in the main tunnel's centre column, so only the later
        // steps reach new ground.
        for (int i = 0; i < length; i++) {
            BlockPos pos = start.m_5484_(direction, i);

            // 2 high branch tunnels
            for (int y = 0; y <= 1; y++) {
                // Only one column is cleared per step, giving a 1-wide, 2-high passage, unlike the
                // 3-wide main tunnel.
                level.m_7731_(pos.m_6630_(y), Blocks.f_50016_.m_49966_(), 3);
            }

            // Floor
            level.m_7731_(pos.m_7495_(), Blocks.f_50652_.m_49966_(), 3);
        }
    }

    private static void placeAbandonedItems(BlockPos center, Direction mainDirection, ServerLevel level) {
        // Camp setup
        BlockPos campPos = center.m_5484_(mainDirection, 2);

        level.m_7731_(campPos.m_121945_(mainDirection.m_122427_()),
                Blocks.f_50091_.m_49966_(), 3);

        level.m_7731_(campPos, Blocks.f_50094_.m_49966_(), 3);

        BlockPos chestPos = campPos.m_121945_(mainDirection.m_122428_());
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51479_, ChestType.SINGLE), 3);

        // Slots are filled only if the block at chestPos yields a ChestBlockEntity; otherwise the
        // chest stays empty with nothing logged.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            // 32 + nextInt(32) gives 32 to 63; the next two lines give 8 to 23 and 16 to 47.
            chest.m_6836_(0, new ItemStack(Items.f_42594_, 32 + random.nextInt(32)));
            chest.m_6836_(1, new ItemStack(Items.f_42398_, 8 + random.nextInt(16)));
            chest.m_6836_(2, new ItemStack(Items.f_42594_, 16 + random.nextInt(32)));
        }

        // Logged even when the chest contents could not be set.
        LOGGER.info("watch.jar: Abandoned strip mine fully generated with old Y-level logic");
    }
}
