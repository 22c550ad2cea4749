package com.example.examplemod.event;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerDeathTracker {
    
    // Track which players have died
    private static final Set<UUID> playersWhoDied = new HashSet<>();
    
    /**
     * The set lives only in memory. A "first death" therefore means the first since the server
     * started, and after a restart a player's next death counts again.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID playerId = player.m_20148_();
            
            // Check if this is the first time this player has died
            if (!playersWhoDied.contains(playerId)) {
                // The UUID is added before the notification, so WhisperEvent.onFirstDeath runs at
                // most once per player per server run.
                playersWhoDied.add(playerId);
                
                // Notify WhisperEvent of the first death
                WhisperEvent.onFirstDeath(player);
            }
        }
    }
}
