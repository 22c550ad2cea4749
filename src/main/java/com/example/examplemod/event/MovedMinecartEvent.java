/*
 * Lays a short rail line near a player below y 50 and places a minecart on it. onServerTick keeps
 * a per-player tick counter that advances only while the player is underground. When the counter
 * reaches the difficulty manager's interval it resets and rolls the spawn chance, and a six-minute
 * wall-clock cooldown per player gates the spawn. spawnMinecartOnRails searches random nearby
 * spots for a floor with space above and lays 3 to 8 rail positions in a random horizontal
 * direction.
 */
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
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MovedMinecartEvent {

    /**
     * Wall-clock milliseconds of each player's last spawn; absent means 0, so the first roll that
     * passes always spawns.
     */
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    /**
     * Ticks since each player's last check; the count pauses while the player is at y 50 or above.
     */
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;

        MinecraftServer server = event.getServer();
        if (server == null)
            return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();

            // Only happens underground
            if (player.m_20186_() >= 50)
                continue;

            // Interval and chance come from the manager of the player's current level.
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

            UUID playerUUID = player.m_20148_();
            int tickCount = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, tickCount);

            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.MovedMinecartEvent);
            if (tickCount < checkInterval)
                continue;
            // Reset happens before the chance roll, so a failed roll still waits a full interval.
            TICK_COUNTER.put(playerUUID, 0);

            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.MovedMinecartEvent);
            // Passes with probability spawnChance; at 0.25 about one check in four continues.
            if (Math.random() > spawnChance)
                continue;

            // System time counts real elapsed milliseconds, independent of level ticks.
            long currentTime = System.currentTimeMillis();
            long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);

            // Six minute cooldown per player
            if ((currentTime - lastTrigger) >= 360000) {
                spawnMinecartOnRails(player, level);
                // Recorded even when spawnMinecartOnRails finds no spot, so a failed search still
                // starts the cooldown.
                LAST_TRIGGER_TIME.put(playerUUID, currentTime);
            }
        }
    }

    private static void spawnMinecartOnRails(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource random = level.m_213780_();

        BlockPos railStart = null;
        Direction railDirection = null;

        for (int attempts = 0; attempts < 50; attempts++) {
            // Horizontal distance is 8 to 24 blocks and vertical offset -5 to +5; the int casts
            // truncate toward zero.
            int distance = 8 + random.m_188503_(17);
            double angle = random.m_188500_() * 2 * Math.PI;

            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);
            int offsetY = -5 + random.m_188503_(11);

            BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);

            // Scans 10 positions downward, from the test y to 9 below, and takes the first block
            // passing m_280296_ whose block above passes m_60795_; the rail starts in that upper
            // block.
            for (int y = testPos.m_123342_(); y > testPos.m_123342_() - 10; y--) {
                BlockPos floorPos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());
                BlockState floorState = level.m_8055_(floorPos);
                BlockState aboveState = level.m_8055_(floorPos.m_7494_());

                if (floorState.m_280296_() &&
                        aboveState.m_60795_()) {

                    railStart = floorPos.m_7494_();
                    railDirection = Direction.Plane.HORIZONTAL.m_235690_(random);
                    break;
                }
            }

            // The inner break only leaves the y scan, so this check stops the attempts loop.
            if (railStart != null)
                break;
        }

        if (railStart == null) {
            watch_jar.LOGGER.debug("Could not find suitable minecart rail location");
            return;
        }

        // m_188503_(6) returns 0 to 5, giving 3 to 8 positions along railDirection, starting at
        // railStart itself.
        int railLength = 3 + random.m_188503_(6);
        List<BlockPos> railPositions = new ArrayList<>();

        for (int i = 0; i < railLength; i++) {
            BlockPos railPos = railStart.m_5484_(railDirection, i);

            // Each position repeats the floor test; failing ones are skipped, so placed rails can
            // have gaps.
            if (level.m_8055_(railPos).m_60795_() &&
                    level.m_8055_(railPos.m_7495_()).m_280296_()) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.m_7731_(railPos, Blocks.f_50156_.m_49966_(), 3);
                railPositions.add(railPos);
            }
        }

        if (railPositions.isEmpty()) {
            watch_jar.LOGGER.debug("Could not place any rails");
            return;
        }

        // The cart goes on one placed rail picked uniformly, centred on x and z and raised 0.1.
        BlockPos minecartPos = railPositions.get(random.m_188503_(railPositions.size()));

        Minecart minecart = new Minecart(level, minecartPos.m_123341_() + 0.5, minecartPos.m_123342_() + 0.1,
                minecartPos.m_123343_() + 0.5);
        level.m_7967_(minecart);

        watch_jar.LOGGER.info("Spawned mysterious minecart on rails at {} ({} rails)", minecartPos, railPositions.size());
    }
}
