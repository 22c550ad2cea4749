/*
 * Sometimes undoes a player's door click: when a server player right-clicks the lower half of a
 * door, a chance from EventDifficultyManager decides whether to queue a revert. The queued entry
 * records the door's open state before the click and falls due 40 server ticks later on a counter
 * this class keeps. Each server tick checks the queue, and each due entry forces the door and its
 * upper half back to that state with a loud sound, then leaves the queue.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public class DoorRevengeEvent {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();
    
    // Configuration
    private static final int REVENGE_DELAY_TICKS = 40; // 2 seconds delay
    
    // Pending revenge actions, keyed by dimension and door position
    private static final Map<String, RevengeData> PENDING_REVENGES = new HashMap<>();
    
    /**
     * Counts completed server ticks for this class only and is the clock that triggerTick is
     * measured against.
     */
    private static long tickCounter = 0;
    
    private static class RevengeData {
        final BlockPos doorPos;
        final ServerLevel level;
        final boolean shouldOpen;
        final long triggerTick;
        
        RevengeData(BlockPos doorPos, ServerLevel level, boolean shouldOpen, long triggerTick) {
            this.doorPos = doorPos;
            this.level = level;
            this.shouldOpen = shouldOpen;
            this.triggerTick = triggerTick;
        }
    }
    
    @SubscribeEvent
    public static void onBlockInteract(BlockEvent.EntityPlaceEvent event) {
        // Door interaction is handled via RightClickBlock instead
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        tickCounter++;
        
        // The counter is advanced before this early return, so idle ticks still count toward later
        // delays.
        if (PENDING_REVENGES.isEmpty()) return;
        
        // Check all pending revenges
        List<String> toRemove = new ArrayList<>();
        
        // Keys of due entries are collected and removed after the loop, because removing from the
        // HashMap while iterating its entry set would throw ConcurrentModificationException.
        for (Map.Entry<String, RevengeData> entry : PENDING_REVENGES.entrySet()) {
            RevengeData revenge = entry.getValue();
            if (tickCounter >= revenge.triggerTick) {
                executeDoorRevenge(revenge);
                toRemove.add(entry.getKey());
            }
        }
        
        // Remove executed revenges
        for (String key : toRemove) {
            PENDING_REVENGES.remove(key);
        }
    }
    
    @SubscribeEvent
    public static void onDoorInteract(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        
        // Check if it's a door
        if (!(state.m_60734_() instanceof DoorBlock)) return;
        
        // Check if it's the lower half (only process once for double doors)
        if (state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) return;
        
        // Check spawn chance
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.DoorRevengeEvent);
        
        // nextDouble() is in [0, 1), so a chance of 0 never queues a revert and a chance of 1 or
        // more always does.
        if (random.nextDouble() >= spawnChance) {
            return;
        }
        
        // The door will be forced back to its state before the click
        boolean revengeOpen = state.m_61143_(DoorBlock.f_52727_);
        
        // Queue the revenge event
        String key = level.m_46472_().m_135782_() + "_" + pos.m_123344_();
        // The key joins the dimension id and the packed position, so clicking the same door again
        // before it fires replaces the entry: the target becomes the state before the latest click
        // and the 40-tick delay restarts.
        PENDING_REVENGES.put(key, new RevengeData(pos, level, revengeOpen, tickCounter + REVENGE_DELAY_TICKS));
        
        LOGGER.info("watch.jar: DoorRevengeEvent queued at {} (will force {})", 
            pos, revengeOpen ? "OPEN" : "CLOSED");
    }
    
    /**
     * Runs once per due entry; if the door was broken or replaced since the click, the entry is
     * dropped with no change and no sound.
     */
    private static void executeDoorRevenge(RevengeData revenge) {
        ServerLevel level = revenge.level;
        BlockPos pos = revenge.doorPos;
        BlockState state = level.m_8055_(pos);
        
        // Verify door still exists
        if (!(state.m_60734_() instanceof DoorBlock doorBlock)) return;
        
        // Force door back to its earlier state
        BlockState newState = state.m_61124_(DoorBlock.f_52727_, revenge.shouldOpen);
        level.m_7731_(pos, newState, 10); // Flag 10 = UPDATE_CLIENTS + UPDATE_IMMEDIATE
        
        // Update the upper half if it exists
        BlockPos upperPos = pos.m_7494_();
        BlockState upperState = level.m_8055_(upperPos);
        // Only lower halves are queued, so the block above is the upper half; it gets the same
        // open flag so both halves agree.
        if (upperState.m_60734_() instanceof DoorBlock) {
            level.m_7731_(upperPos, upperState.m_61124_(DoorBlock.f_52727_, revenge.shouldOpen), 10);
        }
        
        // Play a loud door sound
        if (revenge.shouldOpen) {
            level.m_5594_(null, pos, SoundEvents.f_12056_, SoundSource.BLOCKS, 4.0f, 0.6f);
        } else {
            level.m_5594_(null, pos, SoundEvents.f_12055_, SoundSource.BLOCKS, 4.0f, 0.6f);
        }
        
        LOGGER.info("watch.jar: DoorRevengeEvent fired at {} - door forced {}", 
            pos, revenge.shouldOpen ? "OPEN" : "CLOSED");
    }
}
