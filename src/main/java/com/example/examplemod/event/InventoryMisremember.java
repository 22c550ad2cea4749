package com.example.examplemod.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * InventoryMisremember: When an armed player opens a container, randomly swaps two item slots
 * Chance: difficulty-based per check cycle
 * Effect: The swap is reverted on the player's next tick
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InventoryMisremember {

    // Test mode switch (off)
    private static final boolean TEST_MODE = false;

    /**
     * Shared by all handlers in this class, which run on the server thread.
     */
    private static final Random RANDOM = new Random();
    /**
     * One counter for the whole server, not one per player. It advances every server tick whatever
     * the player count.
     */
    private static int tickCounter = 0;

    // Track active misremember events per player
    private static final Map<UUID, Boolean> shouldTrigger = new HashMap<>();
    /**
     * A full copy of the inventory taken before the swap. An entry here is what makes onPlayerTick
     * restore.
     */
    private static final Map<UUID, List<ItemStack>> originalInventory = new HashMap<>();
    private static final Map<UUID, Integer> swapSlot1 = new HashMap<>();
    private static final Map<UUID, Integer> swapSlot2 = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Difficulty is always read from the overworld's manager, whatever dimension the players
        // are in.
        ServerLevel overworld = event.getServer().getLevel(ServerLevel.OVERWORLD);
        if (overworld == null) return;

        EventDifficultyManager difficultyManager = EventDifficultyManager.get(overworld);
        // The manager is advanced from this handler, once per server tick.
        difficultyManager.tick();
        List<ServerPlayer> players = overworld.getServer().getPlayerList().getPlayers();

        int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.InventoryMisremember);
        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.InventoryMisremember);

        tickCounter++;

        // Check for random trigger (disabled in test mode)
        if (!TEST_MODE && tickCounter >= checkInterval) {
            // Resets whether or not the roll succeeds.
            tickCounter = 0;

            if (RANDOM.nextDouble() < spawnChance && !players.isEmpty()) {
                // Mark a random player to trigger on next container open
                ServerPlayer targetPlayer = players.get(RANDOM.nextInt(players.size()));
                // The mark lasts until this player next opens a container. Picking a player who is
                // already marked changes nothing.
                shouldTrigger.put(targetPlayer.getUUID(), true);
            }
        }
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // Only server-side players are handled, so the client-side copy of the event is ignored.
        if (!(event.getEntity() instanceof ServerPlayer)) return;

        ServerPlayer player = (ServerPlayer) event.getEntity();
        UUID playerId = player.getUUID();

        // Check if this player should have inventory misremember triggered
        if (!shouldTrigger.getOrDefault(playerId, false)) return;

        // Find two random non-empty slots
        List<Integer> nonEmptySlots = new ArrayList<>();
        // The inventory's container size covers main slots, armor and offhand, so any of them can
        // be swapped.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (!player.getInventory().getItem(i).isEmpty()) {
                nonEmptySlots.add(i);
            }
        }

        // The mark is used up even when no swap can happen.
        if (nonEmptySlots.size() < 2) {
            shouldTrigger.put(playerId, false);
            return; // Not enough items to swap
        }

        // Pick two random slots
        int slot1 = nonEmptySlots.get(RANDOM.nextInt(nonEmptySlots.size()));
        int slot2;
        // Ends because at least two different non-empty slots exist.
        do {
            slot2 = nonEmptySlots.get(RANDOM.nextInt(nonEmptySlots.size()));
        } while (slot2 == slot1);

        // Store original inventory
        List<ItemStack> backup = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // Each stack is copied, so later changes to the live inventory don't alter the backup.
            backup.add(player.getInventory().getItem(i).copy());
        }
        originalInventory.put(playerId, backup);
        swapSlot1.put(playerId, slot1);
        swapSlot2.put(playerId, slot2);

        // Perform the swap
        ItemStack temp = player.getInventory().getItem(slot1).copy();
        // Copies are written, so the two slots never share one stack object.
        player.getInventory().setItem(slot1, player.getInventory().getItem(slot2).copy());
        player.getInventory().setItem(slot2, temp);

        // Force inventory update
        player.containerMenu.broadcastChanges();

        // Clear trigger flag
        shouldTrigger.put(playerId, false);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer)) return;

        ServerPlayer player = (ServerPlayer) event.player;
        UUID playerId = player.getUUID();

        // A restore happens on the first END player tick after a swap.
        if (!originalInventory.containsKey(playerId)) return;

        // Restore the backed-up inventory
        List<ItemStack> backup = originalInventory.get(playerId);
        for (int i = 0; i < backup.size() && i < player.getInventory().getContainerSize(); i++) {
            // The whole inventory is overwritten from the backup, so any change made between the
            // swap and now is rolled back as well.
            player.getInventory().setItem(i, backup.get(i).copy());
        }

        // Force inventory update
        player.containerMenu.broadcastChanges();

        // Clear tracking
        originalInventory.remove(playerId);
        swapSlot1.remove(playerId);
        swapSlot2.remove(playerId);
    }
}
