package com.example.examplemod.event;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fake Sleep Block Event
 * When it's night and a player tries to sleep,
 * there's a chance they are refused with the "bed is not safe" message
 * even though it should be fine. The roll is made once per player per night.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FakeSleepBlockEvent {

    // Tracks which players got blocked tonight - one roll per player per night
    private static final Set<UUID> cursedPlayers = new HashSet<>();
    private static final Set<UUID> rolledThisNight = new HashSet<>();
    private static boolean clearedForToday = false;

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        long timeOfDay = level.m_46468_() % 24000L;
        boolean isNight = timeOfDay >= 12000L && timeOfDay < 24000L;
        if (!isNight) return;

        UUID uuid = player.m_20148_();

        // One roll per player per night. kinda cursed lol
        if (!rolledThisNight.contains(uuid)) {
            rolledThisNight.add(uuid);
            EventDifficultyManager difficulty = EventDifficultyManager.get(level);
            double chance = difficulty.getSpawnChance(EventDifficultyManager.EventType.FakeSleepBlockEvent);
            if (level.f_46441_.m_188500_() < chance) {
                cursedPlayers.add(uuid);
            }
        }

        if (!cursedPlayers.contains(uuid)) {
            // bed is fine tonight lol
            return;
        }

        // Cancel the sleep and show the "not safe" message
        event.setResult(Player.BedSleepingProblem.NOT_SAFE);
        serverPlayer.m_5661_(
                Component.m_237115_("block.minecraft.bed.not_safe"), true);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            if (!level.m_46472_().equals(Level.f_46428_)) continue;
            long timeOfDay = level.m_46468_() % 24000L;
            // Reset at sunrise
            if (timeOfDay < 23460L && timeOfDay >= 100L) {
                if (timeOfDay >= 100L && timeOfDay < 12000L) {
                    clearedForToday = false;
                }
                continue;
            }
            if (!clearedForToday) {
                cursedPlayers.clear();
                rolledThisNight.clear();
                clearedForToday = true;
            }
        }
    }
}
