/*
 * The first time each player breaks either of the two checked blocks,
 * WhisperEvent.onFirstDiamondMined is called, and the player's UUID is recorded so it is not
 * called again. The set is held only in memory, so after a server restart each player can trigger
 * it once more.
 */
package com.example.examplemod.event;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DiamondMiningTracker {
    private static final Set<UUID> playersWhoMinedDiamonds = new HashSet<>();
    
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            if (event.getState().m_60713_(Blocks.f_50089_) || event.getState().m_60713_(Blocks.f_152474_)) {
                UUID playerId = player.m_20148_();
                // Repeat breaks by a player already in the set do nothing.
                if (!playersWhoMinedDiamonds.contains(playerId)) {
                    playersWhoMinedDiamonds.add(playerId);
                    WhisperEvent.onFirstDiamondMined(player);
                }
            }
        }
    }
}
