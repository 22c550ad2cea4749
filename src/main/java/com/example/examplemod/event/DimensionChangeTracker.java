/*
 * Fires a one-time whisper per player on the first arrival in each of two dimensions, with a
 * separate UUID set for each so one player can trigger both. The sets are held only in memory and
 * start empty after a restart.
 */
package com.example.examplemod.event;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DimensionChangeTracker {
    private static final Set<UUID> playersWhoEnteredNether = new HashSet<>();
    private static final Set<UUID> playersWhoEnteredEnd = new HashSet<>();
    
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID playerId = player.m_20148_();
            // This event fires after the move, so this is the destination level.
            ServerLevel level = (ServerLevel) player.m_9236_();
            
            if (level.m_46472_() == ServerLevel.f_46429_ && !playersWhoEnteredNether.contains(playerId)) {
                playersWhoEnteredNether.add(playerId);
                WhisperEvent.onFirstNetherEntry(player);
            }
            
            // A separate if rather than else-if, but at most one branch can match, since the
            // dimension key equals only one of the two constants.
            if (level.m_46472_() == ServerLevel.f_46430_ && !playersWhoEnteredEnd.contains(playerId)) {
                playersWhoEnteredEnd.add(playerId);
                WhisperEvent.onFirstEndEntry(player);
            }
        }
    }
}
