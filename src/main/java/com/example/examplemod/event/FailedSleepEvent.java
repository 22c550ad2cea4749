package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * All three maps are kept in memory only and keyed by player UUID. Nothing here is saved, so they
 * are empty after a restart.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FailedSleepEvent {

    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();
    private static final Map<UUID, FailedSleepState> ACTIVE_FAILED_SLEEPS = new HashMap<>();
    /**
     * The value is (time - 100) / 24000 at wake-up. Sleep stays refused while that day index still
     * matches. Example: waking at 30,000 gives 1, and the block lifts at 48,100, where the index
     * becomes 2.
     */
    private static final Map<UUID, Long> BLOCKED_PLAYERS = new HashMap<>(); // Gracze, ktorzy nie moga spac do dnia (dzien blokady)
    private static class FailedSleepState {
        final long sleepStartTime;
        FailedSleepState(long sleepStartTime) {
            this.sleepStartTime = sleepStartTime;
        }
    }

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID playerUUID = player.m_20148_();
        // Gra moze jeszcze odmowic lozka (potwory obok) i wtedy nie bedzie pobudki: taka proba sie nie liczy
        if (ACTIVE_FAILED_SLEEPS.remove(playerUUID) != null) LAST_TRIGGER_TIME.remove(playerUUID);

        // Jesli gracz jest zablokowany do nastepnego dnia - blokuj sen
        if (BLOCKED_PLAYERS.containsKey(playerUUID) && (player.m_284548_().m_46468_() - 100) / 24000L == BLOCKED_PLAYERS.get(playerUUID)) {
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            return;
        }

        ServerLevel level = player.m_284548_();
        EventDifficultyManager dm = EventDifficultyManager.get(level);

        // The event only arms between 12542 and 23460 of the day. The wake-up handler uses the
        // same window.
        long worldTime = level.m_46468_() % 24000L;

        // Tylko w nocy
        if (worldTime < 12542 || worldTime > 23460) {
            return;
        }

        // Use EventDifficultyManager for spawn chance instead of fixed chance
        double spawnChance = dm.getSpawnChance(EventDifficultyManager.EventType.FailedSleepEvent);
        // The chance is rolled before the cooldown is read, so a failed roll never touches
        // LAST_TRIGGER_TIME.
        if (Math.random() > spawnChance) {
            return;
        }

        // Cooldown - 8 minut w milisekundach
        long now = System.currentTimeMillis();
        // A player with no entry gets 0, so the first trigger always passes the cooldown. The
        // times are wall-clock milliseconds, not game ticks.
        long last = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);
        long cooldown = 8 * 60_000L; // Convert 8 minutes to milliseconds

        // still on cooldown
        if (now - last < cooldown) {
            return;
        }

        // Tworzymy stan failed sleep
        ACTIVE_FAILED_SLEEPS.put(playerUUID, new FailedSleepState(level.m_46468_()));
        LAST_TRIGGER_TIME.put(playerUUID, now);

        watch_jar.LOGGER.info("Player will wake up but night won't pass");
    }




    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID uuid = player.m_20148_();
        // Removing the state consumes it, so each armed sleep rewinds time at most once.
        FailedSleepState failedState = ACTIVE_FAILED_SLEEPS.remove(uuid);

        if (failedState == null) {
            return;
        }

        ServerLevel level = player.m_284548_();
        RandomSource random = level.m_213780_();

        long currentTime = level.m_46468_();

        // Jesli noc minela, cofamy czas do poznej nocy
        long timeOfDay = currentTime % 24000L;
        if (timeOfDay < 12542 || timeOfDay > 23460) {
            // Przesuwamy czas do poznej nocy (ale nie do dnia)
            long dayStart = (currentTime / 24000L) * 24000L;
            // Lands on 18000-19999 of the same day, since nextInt(2000) gives 0-1999. The block
            // below is computed from this rewound time.
            long lateNightTime = dayStart + (18000 + random.m_188503_(2000)); // Miedzy 18000-20000 (pozna noc)

            level.m_8615_(lateNightTime);
        }

        // Blokuj gracza przed ponownym snem do nastepnego dnia: blokada mija 100 tickow po poczatku nowego dnia
        // (TickTask nie czeka w grze - serwer wykonuje go, gdy tylko ma czas)
        BLOCKED_PLAYERS.put(uuid, (level.m_46468_() - 100) / 24000L);

        watch_jar.LOGGER.info("Player woke up but night continues, blocked from sleeping until day");
    }}
