/*
 * Runs a sound-only haunting around a bed. When a player's bed event passes a chance roll and a
 * per-player 6-minute wall-clock cooldown, an ObserverState with 2 to 4 circling observers is
 * stored under the player's UUID. At the end of each server tick, every online player with a
 * stored state advances it while m_5803_ holds for them, moving observers along their circles and
 * playing sounds at their block positions. The state is dropped on wake-up or as soon as m_5803_
 * fails, and if it fails before any tick ran, the cooldown stamp is removed too.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SoundType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Implements the Sleep Observer event.
 * 
 * Mechanics:
 * - When a player lies down in bed, the event may trigger by chance.
 * - 2-4 "Observers" circle around the bed, playing footstep and ambient sounds.
 * - Observers stop when the player wakes up.
 * - Triggers at most once per player in a 6-minute window.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SleepObserverEvent {
    /**
     * Holds System.currentTimeMillis stamps per UUID; a missing entry reads as 0, so a player's
     * first attempt always clears the cooldown.
     */
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    /**
     * Holds one state per player; a new trigger replaces the old one.
     */
    private static final Map<UUID, ObserverState> ACTIVE_OBSERVERS = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        
        ServerPlayer player = (ServerPlayer) event.getEntity();
        ServerLevel level = player.m_284548_();
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        
        // Calculate spawn chance based on difficulty
        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.SleepObserverEvent);
        
        // Apply spawning chance - if this fails, no event triggers
        if (Math.random() > spawnChance) {
            return;
        }
        
        UUID playerUUID = player.m_20148_();
        long currentTime = System.currentTimeMillis();
        long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);
        
        // 6-minute cooldown between triggers
        if (currentTime - lastTrigger < 6 * 60 * 1000) {
            // 6 * 60 * 1000 is 360000 ms: after a trigger at t, a retry at t + 300000 stops here,
            // while one at t + 360000 goes on.
            return;
        }
        
        // Trigger observers when sleeping
        startObservers(player, level, event.getPos());
        // Stamped right after the state is stored; onServerTick removes this stamp again if that
        // state is dropped with tickCount still 0.
        LAST_TRIGGER_TIME.put(playerUUID, currentTime);
    }

    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        
        ServerPlayer player = (ServerPlayer) event.getEntity();
        ACTIVE_OBSERVERS.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        MinecraftServer server = event.getServer();
        if (server == null) return;
        
        // Iterate over all players
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID playerUUID = player.m_20148_();
            ObserverState state = ACTIVE_OBSERVERS.get(playerUUID);
            
            // state.tick runs only on ticks where m_5803_ is true for the player, so tickCount
            // counts those ticks alone.
            if (state != null && player.m_5803_()) {
                state.tick(player, player.m_284548_());
            } else if (state != null) {
                ACTIVE_OBSERVERS.remove(playerUUID);
                // Never slept: the game refused the bed (daytime, monsters), so this was no trigger
                if (state.tickCount == 0) LAST_TRIGGER_TIME.remove(playerUUID);
            }
        }
    }

    private static void startObservers(ServerPlayer player, ServerLevel level, BlockPos bedPos) {
        RandomSource random = level.m_213780_();
        int observerCount = 2 + random.m_188503_(3); // 2-4 observers
        
        ObserverState state = new ObserverState(bedPos, observerCount);
        ACTIVE_OBSERVERS.put(player.m_20148_(), state);
        
        watch_jar.LOGGER.info("Started sleep observer event with {} watchers", observerCount);
    }

    private static class ObserverState {
        final BlockPos bedPos;
        final List<ObserverEntity> observers;
        int tickCount;

        ObserverState(BlockPos bedPos, int count) {
            this.bedPos = bedPos;
            this.observers = new ArrayList<>();
            this.tickCount = 0;
            
            // Create circular pattern of observers
            for (int i = 0; i < count; i++) {
                // For count 3, the angles are 0, 2π/3 and 4π/3 radians, the radii from i % 2 are
                // 4, 5 and 4, and the start delays are 0, 15 and 30 ticks, so the observers join
                // one by one.
                double angle = (2 * Math.PI * i) / count;
                observers.add(new ObserverEntity(angle, 4 + (i % 2), i * 15));
            }
        }

        void tick(ServerPlayer player, ServerLevel level) {
            tickCount++;
            RandomSource random = level.m_213780_();
            
            for (ObserverEntity observer : observers) {
                // The footstep check below uses the shared tickCount, so an observer's first step
                // lands on the first multiple of its stepInterval at or after its startDelay.
                if (tickCount < observer.startDelay) continue;
                
                observer.tick(random);
                
                // Periodically play footstep sounds matching the floor block
                if (tickCount % observer.stepInterval == 0) {
                    BlockPos footstepPos = observer.getPosition(bedPos);
                    // The footstep sound comes from the SoundType of the block state one below
                    // footstepPos, at volume 0.4 and pitch 0.8 to 1.0.
                    SoundType soundType = 
                        level.m_8055_(footstepPos.m_7495_()).m_60827_();
                    level.m_5594_(null, footstepPos, soundType.m_56776_(), SoundSource.HOSTILE, 0.4F, 0.8F + random.m_188501_() * 0.2F);
                }
                
                // Rare quiet ambient sound
                if (random.m_188500_() < 0.02) {
                    // Rolled separately for each active observer on each tick, so each one makes
                    // this sound about once per 50 ticks on average.
                    BlockPos whisperPos = observer.getPosition(bedPos);
                    level.m_5594_(null, whisperPos, SoundEvents.f_11919_, SoundSource.HOSTILE, 0.15F, 0.5F);
                }
            }
        }
    }

    private static class ObserverEntity {
        /**
         * The angle is in radians and grows by rotationSpeed on each tick the observer is active.
         */
        double currentAngle;
        final double radius;
        final int stepInterval;
        final int startDelay;
        double rotationSpeed;

        ObserverEntity(double startAngle, double radius, int startDelay) {
            this.currentAngle = startAngle;
            this.radius = radius;
            // Drawn from a fresh java.util.Random instead of the level's RandomSource, giving 12
            // to 19 ticks between footsteps.
            this.stepInterval = 12 + new Random().nextInt(8);
            this.startDelay = startDelay;
            // The speed is 0.02 to 0.04 radians per tick with a random sign; at 0.03, one full lap
            // of 2π takes about 209 ticks.
            this.rotationSpeed = (0.02 + new Random().nextDouble() * 0.02) * 
                               (new Random().nextBoolean() ? 1 : -1);
        }

        void tick(RandomSource random) {
            // Slowly move around
            currentAngle += rotationSpeed;
            
            // Occasionally change direction
            if (random.m_188500_() < 0.005) {
                // A 0.005 chance per tick flips the direction about once every 200 ticks on
                // average.
                rotationSpeed *= -1;
            }
        }

        BlockPos getPosition(BlockPos center) {
            // The (int) cast truncates toward zero, so a center x of 0 with an offset of -0.6 maps
            // to 0, not -1; y stays at the bed's level.
            int x = (int) (center.m_123341_() + Math.cos(currentAngle) * radius);
            int z = (int) (center.m_123343_() + Math.sin(currentAngle) * radius);
            return new BlockPos(x, center.m_123342_(), z);
        }
    }
}
