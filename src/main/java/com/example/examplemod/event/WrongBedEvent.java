/*
 * Occasionally moves a sleeping player to a second bed placed nearby when they wake. When a sleep
 * starts it rolls a difficulty-based chance and checks a per-player real-time cooldown, then on a
 * later task, if the player is really asleep, places a bed 8 to 20 blocks away and records the
 * original and fake positions. On wake-up that record is removed and the player is moved onto the
 * fake bed by a queued task, with a "..." status message queued separately. The cooldown is only
 * stamped when a bed was actually placed.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WrongBedEvent {

    /**
     * Wall-clock milliseconds of each player's last successful swap, kept only in memory.
     */
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    /**
     * 720000 ms is 12 minutes of real time.
     */
    private static final long COOLDOWN = 720000;

    /**
     * At most one pending swap per player; a new success overwrites the old entry.
     */
    private static final Map<UUID, BedSwapInfo> PENDING_SWAPS = new HashMap<>();

    private static class BedSwapInfo {
        final BlockPos originalBedPos;
        final BlockPos fakeBedPos;

        BedSwapInfo(BlockPos original, BlockPos fake) {
            this.originalBedPos = original;
            this.fakeBedPos = fake;
        }
    }

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ServerLevel level = player.m_284548_();
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.WrongBedEvent);

        // The chance is rolled before the cooldown check; with a chance of 0.25, only about a
        // quarter of sleep attempts get that far.
        if (Math.random() > spawnChance) return;

        UUID playerUUID = player.m_20148_();
        long currentTime = System.currentTimeMillis();
        // A missing entry defaults to 0, so a player's first attempt always passes the cooldown.
        long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);

        // Check cooldown
        if (currentTime - lastTrigger < COOLDOWN) {
            return;
        }

        BlockPos originalBed = event.getPos();
        // The game may still refuse the bed after this event (daytime, monsters): swap only once the player lies in it
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_(), () -> {
            if (!player.m_5803_()) return;
            // currentTime was captured at the sleep event, so the cooldown is measured from then
            // rather than from when the bed appears.
            BlockPos fakeBed = createFakeBed(player, level, originalBed);

            if (fakeBed != null) {
                PENDING_SWAPS.put(playerUUID, new BedSwapInfo(originalBed, fakeBed));
                // Set only on success, so a failed placement lets the player try again on their
                // next sleep.
                LAST_TRIGGER_TIME.put(playerUUID, currentTime);
            }
        }));
    }

    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID playerUUID = player.m_20148_();
        // Removing the entry means each placed bed triggers at most one teleport.
        BedSwapInfo swapInfo = PENDING_SWAPS.remove(playerUUID);

        if (swapInfo != null) {
            ServerLevel level = player.m_284548_();
            BlockPos fakePos = swapInfo.fakeBedPos;

            // After this event the game stands the player up beside the original bed: move them once the wake-up is done
            level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_(), () -> player.m_6021_(
                fakePos.m_123341_() + 0.5,
                fakePos.m_123342_() + 0.6,
                fakePos.m_123343_() + 0.5
            )));

            level.m_7654_().m_6937_(new TickTask(40, () -> {
                player.m_5661_(Component.m_237113_("..."), true);
            }));

            // Logged when the teleport is queued, before it runs.
            watch_jar.LOGGER.info("Teleported player to wrong bed at {}", fakePos);
        }
    }

    private static BlockPos createFakeBed(ServerPlayer player, ServerLevel level, BlockPos originalBed) {
        RandomSource random = level.m_213780_();

        BlockPos fakePos = null;
        Direction fakeFacing = null;

        // Up to 40 random samples; distance is 8 to 20 and the vertical offset −3 to +3, e.g.
        // distance 10 at angle π/2 gives offsets (0, y, 10).
        for (int attempt = 0; attempt < 40; attempt++) {
            int distance = 8 + random.m_188503_(13);
            double angle = random.m_188500_() * 2 * Math.PI;
            // The casts truncate toward zero, so diagonal offsets come out shorter, e.g. distance
            // 8 at π/4 gives (5, 5), about 7 blocks.
            int offsetX = (int)(Math.cos(angle) * distance);
            int offsetZ = (int)(Math.sin(angle) * distance);
            int offsetY = -3 + random.m_188503_(7);

            BlockPos testPos = originalBed.m_7918_(offsetX, offsetY, offsetZ);

            // Search downward for suitable solid block (try to find ground)
            for (int y = testPos.m_123342_(); y > testPos.m_123342_() - 10; y--) {
                BlockPos groundPos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());
                BlockState groundState = level.m_8055_(groundPos);

                // Check if we have solid ground
                if (!groundState.m_280296_()) {
                    continue;
                }

                // Try to place bed at this ground level
                BlockPos bedFootPos = groundPos.m_7494_();
                // A random horizontal facing; the head goes one block that way from the foot.
                Direction direction = Direction.Plane.HORIZONTAL.m_235690_(random);
                BlockPos bedHeadPos = bedFootPos.m_121945_(direction);

                // Check if both bed positions are air (empty)
                if (level.m_8055_(bedFootPos).m_60795_() && level.m_8055_(bedHeadPos).m_60795_()) {
                    fakePos = bedFootPos;
                    fakeFacing = direction;
                    break;
                }
            }

            // The first success ends the outer search too.
            if (fakePos != null) {
                break;
            }
        }

        if (fakePos == null) {
            watch_jar.LOGGER.debug("Could not place fake bed");
            return null;
        }

        BlockState originalState = level.m_8055_(originalBed);
        Block bedBlock;

        // About 30% of the time one of four fixed bed blocks is used; otherwise the block at the
        // original bed position is copied.
        if (random.m_188500_() < 0.3) {
            bedBlock = switch (random.m_188503_(4)) {
                case 0 -> Blocks.f_50029_;
                case 1 -> Blocks.f_50021_;
                case 2 -> Blocks.f_50026_;
                default -> Blocks.f_50028_;
            };
        } else {
            bedBlock = originalState.m_60734_();
        }

        // Both halves share one facing so they form a single bed, with the head at the position
        // checked during the search.
        BlockState footState = bedBlock.m_49966_()
                .m_61124_(BedBlock.f_54117_, fakeFacing)
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT);
        BlockState headState = bedBlock.m_49966_()
                .m_61124_(BedBlock.f_54117_, fakeFacing)
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD);

        level.m_7731_(fakePos, footState, 3);
        level.m_7731_(fakePos.m_121945_(fakeFacing), headState, 3);

        watch_jar.LOGGER.info("Created fake bed at {}", fakePos);
        // Returns the foot position, which the wake-up task uses as the teleport target, offset by
        // 0.5 to centre on the block.
        return fakePos;
    }
}
