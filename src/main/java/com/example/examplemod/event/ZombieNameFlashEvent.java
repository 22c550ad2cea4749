package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When a zombie is hit by a player, it may briefly flash that player's username
 * as its name. After a few ticks, the name disappears and the zombie returns to normal.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ZombieNameFlashEvent {
    /**
     * The count is taken in END-phase server ticks, going 3, then 2, then 1 before the name is
     * restored, so the name shows for about three ticks.
     */
    private static final int FLASH_DURATION_TICKS = 3;
    private static final Map<UUID, Integer> activeFlashes = new HashMap<>();

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (!(zombie.m_9236_() instanceof ServerLevel level)) return;

        // Check if zombie is already flashing
        if (activeFlashes.containsKey(zombie.m_20148_())) {
            // Skipping a zombie that is already flashing also keeps originalName from being
            // captured while it holds the player's name.
            return;
        }

        // Check event difficulty chance
        EventDifficultyManager difficulty = EventDifficultyManager.get(level);
        double chance = difficulty.getSpawnChance(EventDifficultyManager.EventType.ZombieNameFlashEvent);
        // A chance of 0 never flashes and a chance of 1 always does.
        if (level.f_46441_.m_188500_() >= chance) {
            return;
        }

        // Set name to player's username
        Component originalName = zombie.m_7770_();
        boolean originalNameVisible = zombie.m_20151_();
        String playerName = player.m_36316_().getName();
        zombie.m_6593_(Component.m_237113_(playerName));
        zombie.m_20340_(true);

        // Mark as flashing and schedule cleanup
        activeFlashes.put(zombie.m_20148_(), FLASH_DURATION_TICKS);
        scheduleNameClear(level, zombie, originalName, originalNameVisible);
    }

    private static void scheduleNameClear(ServerLevel level, Zombie zombie, Component originalName, boolean originalNameVisible) {
        UUID zombieUUID = zombie.m_20148_();

        // Schedule tick events to manage the flash duration
        Consumer<TickEvent.ServerTickEvent>[] listener = new Consumer[1];
        // The one-element array lets the lambda refer to itself when unregistering, which a local
        // variable cannot do in its own initialiser.
        listener[0] = (TickEvent.ServerTickEvent tickEvent) -> {
            if (tickEvent.phase != TickEvent.Phase.END) return;

            Integer ticksLeft = activeFlashes.get(zombieUUID);
            if (ticksLeft == null) return;

            // The entry and listener are removed even when the check on the zombie fails; in that
            // case the name is left as set.
            if (ticksLeft <= 1) {
                // Done flashing, restore the name
                if (zombie.m_6084_()) {
                    zombie.m_6593_(originalName);
                    zombie.m_20340_(originalNameVisible);
                }
                activeFlashes.remove(zombieUUID);
                MinecraftForge.EVENT_BUS.unregister(listener[0]);
            } else {
                activeFlashes.put(zombieUUID, ticksLeft - 1);
            }
        };
        // Each flash adds its own listener to the global bus, and that listener removes itself
        // once done.
        MinecraftForge.EVENT_BUS.addListener(listener[0]);
    }
}
