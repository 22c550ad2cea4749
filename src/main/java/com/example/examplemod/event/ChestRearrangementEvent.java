package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event that rearranges items in a nearby chest when triggered.
 * Tracks per-player cooldowns in memory to prevent spam.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChestRearrangementEvent {

    // Cooldown map for each player (prevents spamming the event)
    // Stores the last trigger time in milliseconds
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();

    /**
     * Triggered by chance when a player closes a container (like a chest).
     * Rearranges items in a chest near the player if the cooldown allows.
     */
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        // Only server players are handled.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        
        if (event.getContainer() == null) {
            return;
        }
        
        ServerLevel level = player.m_284548_();
        
        // Get difficulty manager for spawn chance control
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.ChestRearrangementEvent);
        
        // Check spawn chance (0.0 to 1.0)
        if (Math.random() > spawnChance) {
            return;
        }
        
        // Simple cooldown check to prevent spam (120 seconds = 2 minutes)
        UUID playerUUID = player.m_20148_();
        // Uses wall-clock time kept only in memory, so the cooldown ignores server lag and is
        // forgotten on restart. With no entry, the default of 0 lets the first trigger always
        // pass.
        long currentTime = System.currentTimeMillis();
        long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);
        if (currentTime - lastTrigger < 120000) { // 2 minute cooldown 
            return; // Still in cooldown
        }
        
        BlockPos playerPos = player.m_20183_();
        
        // Search for chests within a reasonable range around player
        for (int x = -3; x <= 3; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos testPos = playerPos.m_7918_(x, y, z);
                    BlockEntity blockEntity = level.m_7702_(testPos);
                    
                    if (blockEntity instanceof ChestBlockEntity chest) {
                        // Try to rearrange this chest
                        if (rearrangeChest(chest, level)) {
                            LAST_TRIGGER_TIME.put(playerUUID, currentTime);
                            watch_jar.LOGGER.info("Rearranged chest contents at {} for player", testPos);
                            return; // Only rearrange one chest per trigger
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Rearranges the items in a chest using a randomly chosen strategy.
     * Returns false if the chest holds fewer than two stacks.
     */
    private static boolean rearrangeChest(ChestBlockEntity chest, ServerLevel level) {
        RandomSource random = level.m_213780_();
        
        // Get all items in the chest
        int size = chest.m_6643_();
        // items and occupiedSlots are parallel lists: items[i] came from slot occupiedSlots[i].
        // Stacks are copied, so clearing the slots below does not affect them.
        List<ItemStack> items = new ArrayList<>();
        List<Integer> occupiedSlots = new ArrayList<>();
        
        for (int i = 0; i < size; i++) {
            ItemStack stack = chest.m_8020_(i);
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
                occupiedSlots.add(i);
            }
        }
        
        // Skip if chest is empty or has only one item
        if (items.size() < 2) {
            return false;
        }
        
        // Decide rearrangement strategy (random)
        double strategyRoll = random.m_188500_();
        
        // Roughly 40% full shuffle, 30% a few swaps, and 30% scatter into any slots.
        if (strategyRoll < 0.4) {
            // Strategy 1: Shuffle all items
            Collections.shuffle(items, new Random(random.m_188505_()));
            // A full shuffle keeps the same set of occupied slots; only which stack sits in each
            // one changes.
            for (int i = 0; i < size; i++) {
                chest.m_6836_(i, ItemStack.f_41583_);
            }
            for (int i = 0; i < items.size(); i++) {
                chest.m_6836_(occupiedSlots.get(i), items.get(i));
            }
            watch_jar.LOGGER.debug("Shuffled all {} items in chest", items.size());
            
        } else if (strategyRoll < 0.7) {
            // Strategy 2: Swap a few random slots
            int swapCount = Math.min(2 + random.m_188503_(2), occupiedSlots.size() - 1);
            for (int i = 0; i < swapCount; i++) {
                int idx1 = random.m_188503_(occupiedSlots.size());
                int idx2 = random.m_188503_(occupiedSlots.size());
                if (idx1 != idx2) {
                    int slot1 = occupiedSlots.get(idx1);
                    int slot2 = occupiedSlots.get(idx2);
                    ItemStack temp = chest.m_8020_(slot1).m_41777_();
                    chest.m_6836_(slot1, chest.m_8020_(slot2).m_41777_());
                    chest.m_6836_(slot2, temp);
                }
            }
            watch_jar.LOGGER.debug("Swapped {} pairs of items in chest", swapCount);
            
        } else {
            // Strategy 3: Random placement in new slots
            List<Integer> allSlots = new ArrayList<>();
            for (int i = 0; i < size; i++) allSlots.add(i);
            // Items go into the first items.size() slots of the shuffled list. Since items.size()
            // is at most size, every index exists, and empty gaps can open anywhere.
            Collections.shuffle(allSlots, new Random(random.m_188505_()));
            for (int i = 0; i < size; i++) {
                chest.m_6836_(i, ItemStack.f_41583_);
            }
            for (int i = 0; i < items.size(); i++) {
                chest.m_6836_(allSlots.get(i), items.get(i));
            }
            watch_jar.LOGGER.debug("Moved all {} items to new slots in chest", items.size());
        }
        
        // Mark block entity as changed
        chest.m_6596_();
        
        return true;
    }
}
