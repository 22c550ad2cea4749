/*
 * Each server tick it runs a per-player gate: count ticks up to the difficulty interval, reset,
 * roll the configured chance, then enforce a three-minute wall-clock cooldown. spawnCreepyFurnace
 * then tries up to 50 random spots 10 to 30 blocks out and scans each downward for ground with an
 * empty or replaceable block above. It accepts a spot only when isLookingAtPos finds it outside
 * the view cone, then places a furnace with a random horizontal facing and fills its slots.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns furnaces stocked with porkchops at spots outside the player's view
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CreepyFurnaceEvent {

    /**
     * Half-angle of the cone measured from the look direction, so the excluded view is 120 degrees
     * wide.
     */
    private static final double LOOK_ANGLE_DEGREES = 60.0; // past the screen corners at the default field of view
    private static final Map<UUID, Long> LAST_SPAWN_TIME = new HashMap<>();
    /**
     * Ticks since the last check per player; reset to 0 when the interval is reached, even when
     * the later chance roll fails.
     */
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();

            // Get difficulty manager
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

            // Increment tick counter
            UUID playerUUID = player.m_20148_();
            int ticks = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, ticks);

            // Check interval based on difficulty
            int checkInterval = difficultyManager.getCheckInterval(
                EventDifficultyManager.EventType.CreepyFurnaceSpawn);
            if (ticks < checkInterval) continue;

            TICK_COUNTER.put(playerUUID, 0);

            // Get chance from config
            double chance = difficultyManager.getSpawnChance(
                EventDifficultyManager.EventType.CreepyFurnaceSpawn);
            if (Math.random() > chance) continue;

            // Check cooldown
            long currentTime = System.currentTimeMillis();
            long lastSpawn = LAST_SPAWN_TIME.getOrDefault(playerUUID, 0L);
            long cooldownMs = 180000; // 3 minutes
            if (currentTime - lastSpawn < cooldownMs) continue;

            spawnCreepyFurnace(player, level);
            // Stored even when spawnCreepyFurnace finds no spot, so a failed search also starts
            // the cooldown.
            LAST_SPAWN_TIME.put(playerUUID, currentTime);
        }
    }

    private static void spawnCreepyFurnace(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource random = level.m_213780_();

        // Try to find a good off-camera location
        BlockPos spawnPos = null;
        int maxAttempts = 50;

        for (int attempts = 0; attempts < maxAttempts; attempts++) {
            // Random distance 10-30 blocks from player
            int distance = 10 + random.m_188503_(21);

            // Random angle
            double spawnAngle = random.m_188500_() * 2 * Math.PI;

            // Truncation toward zero can shorten the offset: 10 at 45 degrees gives 7.07, cut to
            // 7, about 9.9 blocks.
            int offsetX = (int) (Math.cos(spawnAngle) * distance);
            int offsetZ = (int) (Math.sin(spawnAngle) * distance);
            int offsetY = -5 + random.m_188503_(11); // Y varies -5 to +5 (vertical variety)

            BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);

            // Find a suitable Y position by searching downward
            int y = testPos.m_123342_();
            // Stops after 15 heights below the candidate or when y reaches level.m_141937_(),
            // whichever comes first.
            while (y > testPos.m_123342_() - 15 && y > level.m_141937_()) {
                BlockPos groundPos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());
                BlockPos abovePos = groundPos.m_7494_();

                BlockState groundState = level.m_8055_(groundPos);
                BlockState aboveState = level.m_8055_(abovePos);

                // Check if we found solid ground with air or a replaceable block above
                if (groundState.m_280296_() &&
                    !groundState.m_60795_() &&
                    (aboveState.m_60795_() || aboveState.m_247087_())) {

                    // Found valid spot! Check if it's out of player's view
                    if (!isLookingAtPos(player, abovePos)) {
                        spawnPos = abovePos;
                    }
                    // The break runs whether or not the spot was in view, so an in-view first
                    // ground spot ends this attempt instead of scanning lower.
                    break;
                }

                y--;
            }

            if (spawnPos != null) break;
        }

        if (spawnPos == null) {
            watch_jar.LOGGER.debug("Could not find off-camera location for creepy furnace after {} attempts", maxAttempts);
            return;
        }

        // Place furnace
        Direction facing = Direction.Plane.HORIZONTAL.m_235690_(random);
        // Picks the facing from Direction.Plane.HORIZONTAL using the level's random source.
        BlockState furnaceState = Blocks.f_50094_.m_49966_()
            .m_61124_(FurnaceBlock.f_48683_, facing);

        level.m_7731_(spawnPos, furnaceState, 3);

        // Add porkchops and fuel to the furnace
        if (level.m_7702_(spawnPos) instanceof FurnaceBlockEntity furnace) {
            // Add random 1-3 porkchops
            int porkchopCount = 1 + random.m_188503_(3);
            // Slot 0 is the furnace's input slot, 1 its fuel slot and 2 its result slot.
            furnace.m_6836_(0, new ItemStack(Items.f_42485_, porkchopCount));

            // Add random 1-8 coal for fuel
            int fuelCount = 1 + random.m_188503_(8);
            furnace.m_6836_(1, new ItemStack(Items.f_42413_, fuelCount));

            // Sometimes pre-cook some porkchops
            if (random.m_188499_()) {
                // A bound of 3 can yield 0, which the next check turns into no cooked items.
                int cookedCount = random.m_188503_(3);
                if (cookedCount > 0) {
                    furnace.m_6836_(2, new ItemStack(Items.f_42486_, cookedCount));
                }
            }

            furnace.m_6596_();
        }

        watch_jar.LOGGER.info("Spawned creepy furnace off-camera at {}", spawnPos);
    }

    /**
     * Check if player is looking at a position within the cone angle
     */
    private static boolean isLookingAtPos(ServerPlayer player, BlockPos pos) {
        Vec3 eyePos = player.m_146892_();
        Vec3 targetPos = Vec3.m_82512_(pos);
        Vec3 viewVector = player.m_20154_().m_82541_();
        // Both vectors are normalized, so their dot product is the cosine of the angle between
        // them.
        Vec3 toTarget = targetPos.m_82546_(eyePos).m_82541_();

        double dotProduct = viewVector.m_82526_(toTarget);
        // Rounding can push the dot product just past ±1, where Math.acos returns NaN; clamping
        // keeps the angle defined.
        dotProduct = Math.max(-1.0, Math.min(1.0, dotProduct));

        // A dot of 0.5 gives 60 degrees, not under the limit, so it counts as out of view; 0.6
        // gives about 53.1 and counts as seen.
        double angleDegrees = Math.toDegrees(Math.acos(dotProduct));

        return angleDegrees < LOOK_ANGLE_DEGREES;
    }
}
