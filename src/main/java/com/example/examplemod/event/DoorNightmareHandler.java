/*
 * Plays a door nightmare for some players who lie down in a bed: a sleep attempt may pick one of
 * fourteen patterns and record the nearby doors it will drive, together with each door's open
 * state at that moment. Each server tick then advances a per-player tick count while the player is
 * still asleep and calls the chosen pattern, which flips doors through toggleDoor at set ticks and
 * volumes. The record lives in a static map keyed by player UUID from the sleep event until the
 * wake-up event, which removes it and puts every recorded door back to its saved state with
 * restoreDoorState.
 */
package com.example.examplemod.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar")
public class DoorNightmareHandler {
    
    // Store active nightmares per player
    private static final Map<UUID, DoorNightmareData> activeDoorNightmares = new HashMap<>();
    private static final Random random = new Random();
    
    // Different door nightmare types
    private enum NightmareType {
        DOOR_SPAM,        // Rapidly opens and closes doors
        SLOW_CREEP,       // Slowly toggles one door
        ALL_DOORS,        // Toggles all nearby doors
        DELAYED_SLAM,     // One loud slam after a long silence
        RANDOM_PATTERN,   // Random door movements
        ACCELERATING,     // Gets faster over time
        HEARTBEAT_RHYTHM, // Plays in lub-dub rhythm
        TRIPLE_KNOCK,     // Three precise knocks
        CRESCENDO,        // Gets louder and louder
        WHISPER_SLAM,     // Whispers then slams
        STUTTER,          // Stutters open/closed rapidly
        ECHO_CHAMBER,     // Creates echo from multiple doors
        BREATHING_PATTERN, // Breathes in and out
        WARNING_KNOCKS    // Knocks warn before action
    }
    
    private static class DoorNightmareData {
        /**
         * doorPositions and originalDoorStates are parallel arrays of the same length, built
         * together in onPlayerSleep; each position is the lower half of a door, and index i of the
         * states holds that door's open flag when the nightmare began.
         */
        BlockPos[] doorPositions; // Multiple doors can be affected
        boolean[] originalDoorStates; // Store original states
        NightmareType type;
        long sleepStartTime;
        /**
         * Starts at zero and is increased before each pattern call, so the first value any pattern
         * sees is 1; patterns keyed to offset 0 of a cycle therefore first fire at the cycle
         * length, not immediately.
         */
        int ticksSinceSleep;
        boolean isActive;
        int phaseCounter;
        
        DoorNightmareData(BlockPos[] doors, boolean[] states, NightmareType type, long sleepTime) {
            this.doorPositions = doors;
            this.originalDoorStates = states;
            this.type = type;
            this.sleepStartTime = sleepTime;
            this.ticksSinceSleep = 0;
            this.isActive = false;
            this.phaseCounter = 0;
        }
    }
    
    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        // The game may still refuse this bed (daytime, monsters) and then no wake-up follows: drop an earlier attempt's nightmare
        activeDoorNightmares.remove(serverPlayer.m_20148_());
        
        ServerLevel level = (ServerLevel) serverPlayer.m_9236_();
        
        // 15% chance for a nightmare
        double nightmareChance = 0.15;
        // Math.random() is in [0, 1), so the nightmare goes on only for values up to 0.15, about
        // 15% of sleep attempts.
        if (Math.random() > nightmareChance) {
            return;
        }
        
        // Random nightmare type
        NightmareType chosenType = NightmareType.values()[random.nextInt(NightmareType.values().length)];
        
        // Determine which doors to affect based on nightmare type
        BlockPos[] doors;
        boolean[] doorStates;
        
        // Only these two patterns use more than one door; every other pattern reads only index 0,
        // so it gets a one-element array.
        if (chosenType == NightmareType.ALL_DOORS || chosenType == NightmareType.ECHO_CHAMBER) {
            // Get multiple doors
            List<BlockPos> allDoors = findAllNearbyDoors(serverPlayer, level, 20);
            // The scan covers 41 by 11 by 41 positions around the player; with no door in that box
            // nothing is stored and the sleep is left undisturbed.
            if (allDoors.isEmpty()) return;
            
            doors = allDoors.toArray(new BlockPos[0]);
            doorStates = new boolean[doors.length];
            
            // Each door's current open flag is saved at the same index so the wake-up handler can
            // put it back.
            for (int i = 0; i < doors.length; i++) {
                BlockState state = level.m_8055_(doors[i]);
                doorStates[i] = state.m_61143_(DoorBlock.f_52727_);
            }
        } else {
            // Get single nearest door
            BlockPos nearestDoor = findNearestDoor(serverPlayer, level);
            if (nearestDoor == null) return;
            
            BlockState doorState = level.m_8055_(nearestDoor);
            // Re-checks the block found by the scan before reading its open flag, since that door
            // property can only be read from a door state.
            if (!(doorState.m_60734_() instanceof DoorBlock)) return;
            
            doors = new BlockPos[]{nearestDoor};
            doorStates = new boolean[]{doorState.m_61143_(DoorBlock.f_52727_)};
        }
        
        // Create nightmare data
        DoorNightmareData data = new DoorNightmareData(
            doors, doorStates, chosenType, level.m_46467_()
        );
        
        // Stored even though the game may still refuse the bed; the removal at the start of this
        // handler clears such a leftover on the next attempt.
        activeDoorNightmares.put(serverPlayer.m_20148_(), data);
    }
    
    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        
        // Removing first means a second wake-up event for the same player finds nothing and
        // restores nothing twice.
        DoorNightmareData data = activeDoorNightmares.remove(serverPlayer.m_20148_());
        if (data == null) return;
        
        ServerLevel level = (ServerLevel) serverPlayer.m_9236_();
        
        // Restore all doors to their original state
        for (int i = 0; i < data.doorPositions.length; i++) {
            restoreDoorState(level, data.doorPositions[i], data.originalDoorStates[i]);
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts only on the END phase, so each pattern advances exactly one step per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        // Go through all levels and their players
        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                DoorNightmareData data = activeDoorNightmares.get(player.m_20148_());
                // A player with a record who is not sleeping keeps the record but does not
                // advance; the count resumes where it stopped if m_5803_() becomes true again.
                if (data == null || !player.m_5803_()) continue;
                
                data.ticksSinceSleep++;
                
                // Execute nightmare based on type
                switch (data.type) {
                    case DOOR_SPAM -> executeDoorSpam(level, data);
                    case SLOW_CREEP -> executeSlowCreep(level, data);
                    case ALL_DOORS -> executeAllDoors(level, data);
                    case DELAYED_SLAM -> executeDelayedSlam(level, data);
                    case RANDOM_PATTERN -> executeRandomPattern(level, data);
                    case ACCELERATING -> executeAccelerating(level, data);
                    case HEARTBEAT_RHYTHM -> executeHeartbeat(level, data);
                    case TRIPLE_KNOCK -> executeTripleKnock(level, data);
                    case CRESCENDO -> executeCrescendo(level, data);
                    case WHISPER_SLAM -> executeWhisperSlam(level, data);
                    case STUTTER -> executeStutter(level, data);
                    case ECHO_CHAMBER -> executeEchoChamber(level, data);
                    case BREATHING_PATTERN -> executeBreathingPattern(level, data);
                    case WARNING_KNOCKS -> executeWarningKnocks(level, data);
                }
            }
        }
    }
    
    /**
     * Flips at every multiple of 3 from 21 to 78, twenty flips in all, so the door ends the burst
     * in the state it started in.
     */
    private static void executeDoorSpam(ServerLevel level, DoorNightmareData data) {
        // Rapid toggling every few ticks
        if (data.ticksSinceSleep >= 20 && data.ticksSinceSleep <= 80 && data.ticksSinceSleep % 3 == 0) {
            toggleDoor(level, data.doorPositions[0], 1.5f);
        }
    }
    
    /**
     * Three flips 30 ticks apart leave the door in the opposite state until wake-up restores it.
     */
    private static void executeSlowCreep(ServerLevel level, DoorNightmareData data) {
        // Very slow, deliberate door movement
        if (data.ticksSinceSleep == 20 || data.ticksSinceSleep == 50 || data.ticksSinceSleep == 80) {
            toggleDoor(level, data.doorPositions[0], 2.0f);
        }
    }
    
    /**
     * Every recorded door flips at ticks 30 and 70, so after the second burst each is back where
     * it began.
     */
    private static void executeAllDoors(ServerLevel level, DoorNightmareData data) {
        // All doors toggle at once
        if (data.ticksSinceSleep == 30 || data.ticksSinceSleep == 70) {
            for (BlockPos door : data.doorPositions) {
                toggleDoor(level, door, 3.0f);
            }
        }
    }
    
    /**
     * Nothing happens for 84 ticks; the single flip at 85 uses the loudest volume any pattern
     * uses.
     */
    private static void executeDelayedSlam(ServerLevel level, DoorNightmareData data) {
        // Long silence, then a single slam
        if (data.ticksSinceSleep == 85) {
            toggleDoor(level, data.doorPositions[0], 5.0f); // Very loud slam
        }
    }
    
    /**
     * From tick 20 on, each tick has a 20% chance of a flip, about one every five ticks, with no
     * end as long as the player sleeps.
     */
    private static void executeRandomPattern(ServerLevel level, DoorNightmareData data) {
        // Random intervals
        if (data.ticksSinceSleep >= 20 && random.nextFloat() < 0.2f) {
            toggleDoor(level, data.doorPositions[0], 1.5f);
        }
    }
    
    private static void executeAccelerating(ServerLevel level, DoorNightmareData data) {
        // Gets faster over time
        if (data.ticksSinceSleep >= 20) {
            // The interval shrinks by one every four ticks after tick 20 and bottoms out at 2 once
            // the offset reaches 72 (tick 92). Example: tick 20 has offset 0 and flips; tick 60
            // has offset 40, interval 20 - 10 = 10, 40 % 10 = 0, so it flips; tick 61 has offset
            // 41, interval 10, and does not; tick 65 has offset 45, interval 9, and flips.
            int interval = Math.max(2, 20 - (data.ticksSinceSleep - 20) / 4);
            if ((data.ticksSinceSleep - 20) % interval == 0) {
                toggleDoor(level, data.doorPositions[0], 1.5f);
            }
        }
    }
    
    private static void executeHeartbeat(ServerLevel level, DoorNightmareData data) {
        // Lub-dub pattern (two toggles, then a pause)
        int cycle = data.ticksSinceSleep % 20;
        if (cycle == 0 || cycle == 5) {
            float volume = (cycle == 0) ? 2.0f : 1.5f;
            toggleDoor(level, data.doorPositions[0], volume);
        }
    }
    
    private static void executeTripleKnock(ServerLevel level, DoorNightmareData data) {
        // Three precise knocks, then pause, then three more
        if (data.ticksSinceSleep == 20 || data.ticksSinceSleep == 30 || data.ticksSinceSleep == 40) {
            toggleDoor(level, data.doorPositions[0], 2.5f);
        } else if (data.ticksSinceSleep == 60 || data.ticksSinceSleep == 70 || data.ticksSinceSleep == 80) {
            toggleDoor(level, data.doorPositions[0], 2.5f);
        }
    }
    
    private static void executeCrescendo(ServerLevel level, DoorNightmareData data) {
        // Gets progressively louder
        if (data.ticksSinceSleep >= 20 && data.ticksSinceSleep % 15 == 0) {
            float volume = 1.0f + data.ticksSinceSleep / 25.0f;
            toggleDoor(level, data.doorPositions[0], Math.min(volume, 5.0f));
        }
    }
    
    private static void executeWhisperSlam(ServerLevel level, DoorNightmareData data) {
        // Quiet whispers, then one massive slam
        if (data.ticksSinceSleep >= 20 && data.ticksSinceSleep <= 60 && data.ticksSinceSleep % 10 == 0) {
            toggleDoor(level, data.doorPositions[0], 0.5f); // Quiet whispers
        } else if (data.ticksSinceSleep == 85) {
            toggleDoor(level, data.doorPositions[0], 5.0f); // MASSIVE slam
        }
    }
    
    private static void executeStutter(ServerLevel level, DoorNightmareData data) {
        // Rapid stuttering open/close
        if ((data.ticksSinceSleep / 25) % 2 == 0) { // Alternate between stuttering and quiet
            if (data.ticksSinceSleep % 2 == 0) {
                toggleDoor(level, data.doorPositions[0], 1.0f);
            }
        }
    }
    
    private static void executeEchoChamber(ServerLevel level, DoorNightmareData data) {
        // Echoes through multiple doors
        if (data.ticksSinceSleep >= 30) {
            // Play at different doors in sequence
            int doorsToActivate = Math.min(data.doorPositions.length, 3);
            for (int i = 0; i < doorsToActivate; i++) {
                int delay = i * 3;
                if (data.ticksSinceSleep % 15 == delay) {
                    toggleDoor(level, data.doorPositions[i], 2.0f);
                }
            }
        }
    }
    
    private static void executeBreathingPattern(ServerLevel level, DoorNightmareData data) {
        // Breathes in and out
        int cycle = data.ticksSinceSleep % 20;
        if (cycle == 0) {
            toggleDoor(level, data.doorPositions[0], 1.0f);
        } else if (cycle == 10) {
            toggleDoor(level, data.doorPositions[0], 1.0f);
        }
    }
    
    private static void executeWarningKnocks(ServerLevel level, DoorNightmareData data) {
        // Knocks to warn, then louder toggles
        if (data.ticksSinceSleep == 20 || data.ticksSinceSleep == 35 || data.ticksSinceSleep == 50) {
            toggleDoor(level, data.doorPositions[0], 2.5f); // Warning knocks
        } else if (data.ticksSinceSleep == 70 || data.ticksSinceSleep == 75 || data.ticksSinceSleep == 80) {
            toggleDoor(level, data.doorPositions[0], 3.0f); // Loud toggles after warning
        }
    }
    
    private static void toggleDoor(ServerLevel level, BlockPos doorPos) {
        toggleDoor(level, doorPos, 2.0f);
    }
    
    /**
     * Flips one door between open and closed and plays a sound at the given volume; if the
     * position no longer holds a door, for example after it was broken, nothing changes and no
     * sound plays.
     */
    private static void toggleDoor(ServerLevel level, BlockPos doorPos, float volume) {
        BlockState doorState = level.m_8055_(doorPos);
        if (!(doorState.m_60734_() instanceof DoorBlock)) return;
        
        boolean currentlyOpen = doorState.m_61143_(DoorBlock.f_52727_);
        boolean newState = !currentlyOpen;
        
        // Update door state
        level.m_7731_(doorPos, doorState.m_61124_(DoorBlock.f_52727_, newState), 3);
        
        // Handle double-height doors
        DoubleBlockHalf half = doorState.m_61143_(DoorBlock.f_52730_);
        // Each half carries its own open flag, so the partner half is set to the same new value to
        // keep the door whole; it is written only if that position still holds a door block.
        BlockPos otherHalf = half == DoubleBlockHalf.LOWER ? doorPos.m_7494_() : doorPos.m_7495_();
        BlockState otherState = level.m_8055_(otherHalf);
        if (otherState.m_60734_() instanceof DoorBlock) {
            level.m_7731_(otherHalf, otherState.m_61124_(DoorBlock.f_52727_, newState), 3);
        }
        
        // Eerie door creak sound
        level.m_5594_(null, doorPos, 
            newState ? SoundEvents.f_12627_ : SoundEvents.f_12626_,
            SoundSource.BLOCKS, volume, 1.0f);
    }
    
    /**
     * Sets one door to a saved open flag instead of flipping it, so repeated calls with the same
     * value give the same result; like toggleDoor it ignores positions that no longer hold a door
     * and also updates the partner half.
     */
    private static void restoreDoorState(ServerLevel level, BlockPos doorPos, boolean originalState) {
        BlockState doorState = level.m_8055_(doorPos);
        if (!(doorState.m_60734_() instanceof DoorBlock)) return;
        
        // Set door back to original state
        level.m_7731_(doorPos, doorState.m_61124_(DoorBlock.f_52727_, originalState), 3);
        
        // Handle double-height doors
        DoubleBlockHalf half = doorState.m_61143_(DoorBlock.f_52730_);
        BlockPos otherHalf = half == DoubleBlockHalf.LOWER ? doorPos.m_7494_() : doorPos.m_7495_();
        BlockState otherState = level.m_8055_(otherHalf);
        if (otherState.m_60734_() instanceof DoorBlock) {
            level.m_7731_(otherHalf, otherState.m_61124_(DoorBlock.f_52727_, originalState), 3);
        }
    }
    
    /**
     * Scans the same 41 by 11 by 41 box as findAllNearbyDoors and returns the lower half with the
     * smallest value from m_123331_, or null when the box holds no door.
     */
    private static BlockPos findNearestDoor(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        
        BlockPos nearestDoor = null;
        double nearestDistance = Double.MAX_VALUE;
        
        for (int x = -20; x <= 20; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -20; z <= 20; z++) {
                    BlockPos checkPos = playerPos.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    
                    if (state.m_60734_() instanceof DoorBlock) {
                        // Only check lower half of double doors
                        if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
                            double distance = playerPos.m_123331_(checkPos);
                            // The strict comparison keeps the first of equally distant doors in x,
                            // then y, then z scan order.
                            if (distance < nearestDistance) {
                                nearestDistance = distance;
                                nearestDoor = checkPos;
                            }
                        }
                    }
                }
            }
        }
        
        return nearestDoor;
    }
    
    /**
     * Collects every lower door half within radius horizontally and 5 blocks vertically of the
     * player, or an empty list when there are none. Listing only lower halves gives one entry per
     * door; if both halves were listed, toggleDoor would flip a door and then flip it straight
     * back within one step.
     */
    private static List<BlockPos> findAllNearbyDoors(ServerPlayer player, ServerLevel level, int radius) {
        List<BlockPos> doors = new ArrayList<>();
        BlockPos playerPos = player.m_20183_();
        
        for (int x = -radius; x <= radius; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos checkPos = playerPos.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    
                    if (state.m_60734_() instanceof DoorBlock) {
                        // Only check lower half of double doors
                        if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
                            doors.add(checkPos);
                        }
                    }
                }
            }
        }
        
        return doors;
    }
}
