package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Randomly shifts the player's position slightly after respawning.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BrokenSpawnRecall {

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Boolean> nextDeathTrigger = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;

        // The difficulty manager is ticked only here, once per server tick, using the overworld's
        // instance.
        ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
        if (overworld == null)
            return;

        EventDifficultyManager difficultyManager = EventDifficultyManager.get(overworld);

        // Tick the difficulty manager
        difficultyManager.tick();
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (event.isEndConquered())
            return; // Don't trigger on End portal exit

        ServerLevel level = (ServerLevel) player.m_9236_();
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

        UUID playerId = player.m_20148_();

        // Check if a forced trigger is pending for this player
        boolean forceTest = nextDeathTrigger.getOrDefault(playerId, false);
        if (forceTest) {
            // A pending forced trigger is used up on this respawn and skips the chance roll.
            nextDeathTrigger.put(playerId, false);
            applySpawnOffset(player);
            return;
        }

        // Normal random chance
        double chance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.BrokenSpawnRecall);
        if (RANDOM.nextDouble() < chance) {
            applySpawnOffset(player);
        }
    }

    /**
     * Applies a small random offset to the player's spawn position.
     */
    private static void applySpawnOffset(ServerPlayer player) {
        BlockPos currentPos = player.m_20183_();

        // Random offset between -2 and 2 blocks
        int offsetX = RANDOM.nextInt(5) - 2;
        int offsetZ = RANDOM.nextInt(5) - 2;

        BlockPos newPos = currentPos.m_7918_(offsetX, (RANDOM.nextInt(3) - 1), offsetZ);

        // Only into free space: feet and head must not be inside a solid block
        if (player.m_9236_().m_8055_(newPos).m_280555_() || player.m_9236_().m_8055_(newPos.m_7494_()).m_280555_()) return;

        // Teleport player to new position
        player.m_6021_(newPos.m_123341_() + 0.5, newPos.m_123342_(), newPos.m_123343_() + 0.5);
    }
}
