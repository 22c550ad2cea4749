package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SoundType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays creepy footstep sounds at random locations around the player at distance
 * Creates tension/paranoia without any actual threat
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CreepyFootstepsEvent {

    private static final Map<UUID, Long> LAST_SPAWN_TIME = new HashMap<>();
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();
    private static final Map<UUID, FootstepSequence> ACTIVE_SEQUENCES = new HashMap<>();
    private static final long COOLDOWN_MS = 90000; // 1.5 minutes

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();

            // Get difficulty manager
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

            UUID playerUUID = player.m_20148_();

            // Handle active footstep sequence
            FootstepSequence sequence = ACTIVE_SEQUENCES.get(playerUUID);
            if (sequence != null) {
                sequence.tick(player, level);
                if (sequence.isFinished()) {
                    ACTIVE_SEQUENCES.remove(playerUUID);
                    watch_jar.LOGGER.debug("Footstep sequence finished for player");
                }
                // While a sequence runs, the tick counter does not advance. The cooldown was
                // stamped when the sequence started, so it overlaps the 3 seconds of steps.
                continue; // Don't check for new sequences while one is active
            }

            // Increment tick counter
            int ticks = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, ticks);

            // Check interval based on difficulty
            int checkInterval = difficultyManager.getCheckInterval(
                EventDifficultyManager.EventType.CreepyFootstepsEvent);
            if (ticks < checkInterval) continue;

            TICK_COUNTER.put(playerUUID, 0);

            // Get chance from config
            double chance = difficultyManager.getSpawnChance(
                EventDifficultyManager.EventType.CreepyFootstepsEvent);
            // Same roll-then-cooldown order as the other events: a passing roll inside the 90 s
            // cooldown is dropped.
            if (Math.random() > chance) continue;

            // Check cooldown
            long currentTime = System.currentTimeMillis();
            long lastSpawn = LAST_SPAWN_TIME.getOrDefault(playerUUID, 0L);
            if (currentTime - lastSpawn < COOLDOWN_MS) continue;

            startFootstepSequence(player, level, playerUUID);
            LAST_SPAWN_TIME.put(playerUUID, currentTime);
        }
    }

    private static void startFootstepSequence(ServerPlayer player, ServerLevel level, UUID playerUUID) {
        RandomSource random = level.m_213780_();

        // Pick a random distance (5-20 blocks away)
        double distance = 5 + random.m_188503_(16);

        // Pick a random angle around the player
        double angle = random.m_188500_() * 2 * Math.PI;

        // Create footstep sequence (3 seconds of footsteps)
        FootstepSequence sequence = new FootstepSequence(distance, angle, 60); // 60 ticks = 3 seconds
        ACTIVE_SEQUENCES.put(playerUUID, sequence);

        watch_jar.LOGGER.info("Started creepy footstep sequence for player at distance {} blocks", distance);
    }

    /**
     * Manages a sequence of footstep sounds over time
     */
    private static class FootstepSequence {
        private final double distance;
        private final double angle;
        private final int totalTicks;
        private int currentTick;
        private int nextStepTick;
        private static final int MIN_STEP_INTERVAL = 8;  // Minimum ticks between steps
        private static final int MAX_STEP_INTERVAL = 12; // Maximum ticks between steps

        /**
         * nextStepTick starts at 0, so the first tick (currentTick 1) plays a step at once.
         */
        public FootstepSequence(double distance, double angle, int totalTicks) {
            this.distance = distance;
            this.angle = angle;
            this.totalTicks = totalTicks;
            this.currentTick = 0;
            this.nextStepTick = 0;
        }

        public void tick(ServerPlayer player, ServerLevel level) {
            currentTick++;

            // Check if it's time for the next footstep
            if (currentTick >= nextStepTick && currentTick <= totalTicks) {
                playFootstep(player, level);

                // Calculate next step time with some randomness
                RandomSource random = level.m_213780_();
                // 8 plus 0..4 gives 8 to 12 ticks, both ends included.
                int interval = MIN_STEP_INTERVAL + random.m_188503_(MAX_STEP_INTERVAL - MIN_STEP_INTERVAL + 1);
                nextStepTick = currentTick + interval;
            }
        }

        private void playFootstep(ServerPlayer player, ServerLevel level) {
            BlockPos playerPos = player.m_20183_();
            RandomSource random = level.m_213780_();

            // Calculate footstep position with slight randomness
            double offsetX = Math.cos(angle) * distance;
            double offsetZ = Math.sin(angle) * distance;

            // Add slight variation to position (feels more organic)
            offsetX += (random.m_188500_() - 0.5) * 2.0;
            offsetZ += (random.m_188500_() - 0.5) * 2.0;

            BlockPos soundPos = playerPos.m_7918_((int) offsetX, 0, (int) offsetZ);

            // Find ground level
            for (int y = soundPos.m_123342_() + 3; y > soundPos.m_123342_() - 10; y--) {
                BlockPos testPos = new BlockPos(soundPos.m_123341_(), y, soundPos.m_123343_());
                if (level.m_8055_(testPos).m_280296_()) {
                    soundPos = testPos.m_7494_();
                    break;
                }
            }

            // Get the block below the sound position for sound type
            BlockPos blockBelow = soundPos.m_7495_();
            SoundType soundType =
                level.m_8055_(blockBelow).m_60827_();

            // Calculate volume (quieter the farther away, never below 0.3)
            float volume = (float) Math.max(0.3, 1.0 - (distance / 25.0));

            // Add slight volume variation
            volume += (random.m_188501_() - 0.5f) * 0.1f;
            // After about plus or minus 0.05 of jitter, volume is kept within 0.2 to 1.0.
            volume = Math.max(0.2f, Math.min(1.0f, volume));

            // Random pitch for eeriness
            float pitch = 0.9f + random.m_188501_() * 0.2f;

            // Play the footstep sound
            level.m_5594_(
                null, // No player excluded
                soundPos,
                soundType.m_56776_(),
                SoundSource.AMBIENT,
                volume,
                pitch
            );

            watch_jar.LOGGER.debug("Played footstep at {} (distance: {}, volume: {})",
                soundPos, String.format("%.1f", distance), String.format("%.2f", volume));
        }

        public boolean isFinished() {
            // A step may still play at tick 60, since tick() allows currentTick == totalTicks
            // before this reports done.
            return currentTick >= totalTicks;
        }
    }
}
