/*
 * Plays a distant sound for players in the one level whose key equals Level.f_46428_, using its
 * own countdown for each player instead of the difficulty manager's check interval. A player seen
 * for the first time gets a countdown of BASE_INTERVAL plus random jitter and is skipped that
 * tick. Each later END-phase tick lowers the countdown, and when it runs out it is refilled and a
 * spawn chance from EventDifficultyManager is rolled. On success a point at least MIN_DISTANCE
 * away in a random horizontal direction is chosen and the sound is played there.
 */
package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhantomExplosionEvent {

    /**
     * Ticks left for each player until the next roll; only players in the matched level have their
     * value advanced, so time spent elsewhere leaves it frozen.
     */
    private static final Map<UUID, Integer> nextRollIn = new HashMap<>();

    private static final int MIN_DISTANCE = 40;
    private static final int MAX_DISTANCE = 80;
    private static final int BASE_INTERVAL = 9600;
    private static final int INTERVAL_JITTER = 3200;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            if (!level.m_46472_().equals(Level.f_46428_)) continue;

            EventDifficultyManager difficulty = EventDifficultyManager.get(level);

            for (ServerPlayer player : level.m_6907_()) {
                UUID uuid = player.m_20148_();

                if (!nextRollIn.containsKey(uuid)) {
                    nextRollIn.put(uuid, BASE_INTERVAL + level.f_46441_.m_188503_(INTERVAL_JITTER));
                    continue;
                }

                // A stored value of N fires exactly N ticks after it was set: the next N-1 ticks
                // store N-1 down to 1, and the Nth tick computes 0 and falls through.
                int remaining = nextRollIn.get(uuid) - 1;
                if (remaining > 0) {
                    nextRollIn.put(uuid, remaining);
                    continue;
                }

                // Reset timer
                nextRollIn.put(uuid, BASE_INTERVAL + level.f_46441_.m_188503_(INTERVAL_JITTER));

                // Check if event should trigger based on the difficulty chance
                double chance = difficulty.getSpawnChance(EventDifficultyManager.EventType.PhantomExplosionEvent);
                // Uses >=, so a chance of 0 never triggers and a chance of 1 or more always does.
                if (level.f_46441_.m_188500_() >= chance) continue;

                // Play fake explosion sound
                double angle = level.f_46441_.m_188500_() * 2.0 * Math.PI;
                // The random part is bounded by MAX_DISTANCE - MIN_DISTANCE, 40 blocks, and is
                // added to the 40-block minimum; the int casts below then truncate the final
                // coordinates.
                int distance = MIN_DISTANCE + level.f_46441_.m_188503_(MAX_DISTANCE - MIN_DISTANCE);

                BlockPos targetPos = new BlockPos(
                        (int) (player.m_20185_() + Math.cos(angle) * distance),
                        player.m_146904_(),
                        (int) (player.m_20189_() + Math.sin(angle) * distance)
                );

                level.m_5594_(null, targetPos,
                        SoundEvents.f_11913_, SoundSource.BLOCKS,
                        6.0f, 0.6f + level.f_46441_.m_188501_() * 0.2f);
            }
        }
    }
}
