/*
 * Each server tick, for every online player, either advances a running movement distortion or
 * counts toward starting one. A start needs three things: the per-player tick counter must reach
 * the difficulty manager's check interval, a random roll must pass its spawn chance, and five
 * minutes must have passed since the last start. A started distortion picks a random duration and
 * one of four movement types. On each later tick it measures how far the player moved since the
 * last recorded position and teleports them to that position plus a transformed copy of the
 * movement. All state lives in three static maps keyed by player UUID.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reverses player movement for a short period.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BackwardsMovementEvent {

    /**
     * Wall-clock start time per player; an absent entry reads as 0, so a player's first start is
     * never blocked by the cooldown.
     */
    private static final Map<UUID, Long> LAST_SPAWN_TIME = new HashMap<>();
    /**
     * Counts only ticks with no active distortion; reset to 0 whenever the interval is reached,
     * whether or not the chance roll then succeeds.
     */
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();
    /**
     * An entry here means a distortion is running; while it runs, the start checks below are
     * skipped entirely.
     */
    private static final Map<UUID, BackwardsMovementState> ACTIVE_STATES = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in two phases; handling only END runs this logic once per server
        // tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        MinecraftServer server = event.getServer();
        if (server == null)
            return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

            UUID playerUUID = player.m_20148_();

            // Update active state if exists
            BackwardsMovementState activeState = ACTIVE_STATES.get(playerUUID);
            if (activeState != null) {
                activeState.tick(player, level);
                // The counter was reset when this distortion started, so after removal the
                // countdown to the next check starts again from 1.
                if (activeState.isFinished()) {
                    ACTIVE_STATES.remove(playerUUID);
                    watch_jar.LOGGER.info("Backwards movement ended for player");
                }
                continue;
            }

            // Not active: check if we should start
            int tickCount = TICK_COUNTER.getOrDefault(playerUUID, 0) + 1;
            TICK_COUNTER.put(playerUUID, tickCount);
            int checkInterval = difficultyManager
                    .getCheckInterval(EventDifficultyManager.EventType.BackwardsMovementEvent);
            if (tickCount < checkInterval)
                continue;
            TICK_COUNTER.put(playerUUID, 0);

            double spawnChance = difficultyManager
                    .getSpawnChance(EventDifficultyManager.EventType.BackwardsMovementEvent);
            // Math.random is in [0,1), so with a chance of 0.05 about 5% of checks get past this
            // line.
            if (Math.random() > spawnChance)
                continue;

            // 5-minute cooldown per player (300,000 ms)
            long currentTime = System.currentTimeMillis();
            long lastSpawn = LAST_SPAWN_TIME.getOrDefault(playerUUID, 0L);
            // Measured from the previous start, not its end: a start at time t allows the next one
            // no earlier than t + 300000 ms.
            if (currentTime - lastSpawn < 300000)
                continue;

            startBackwardsMovement(player, level, playerUUID);
            LAST_SPAWN_TIME.put(playerUUID, currentTime);
        }
    }

    private static void startBackwardsMovement(ServerPlayer player, ServerLevel level, UUID playerUUID) {
        RandomSource random = level.m_213780_();
        int duration = 100 + random.m_188503_(101); // 100-200 ticks (5-10 seconds)
        // Each of the four types is equally likely.
        MovementType type = MovementType.values()[random.m_188503_(MovementType.values().length)];
        BackwardsMovementState state = new BackwardsMovementState(duration, type);
        ACTIVE_STATES.put(playerUUID, state);
        watch_jar.LOGGER.info("Started backwards movement for player (type: {}, duration: {} ticks)", type, duration);
    }

    private static class BackwardsMovementState {
        private final int totalTicks;
        private final MovementType type;
        private int currentTick;
        private Vec3 lastPosition;
        private Vec3 lastDeltaMovement;

        public BackwardsMovementState(int totalTicks, MovementType type) {
            this.totalTicks = totalTicks;
            this.type = type;
            this.currentTick = 0;
            this.lastPosition = null;
            this.lastDeltaMovement = Vec3.f_82478_;
        }

        public void tick(ServerPlayer player, ServerLevel level) {
            // Incremented before the early return, so the first call, which only records a
            // position, uses up one tick of the duration.
            currentTick++;

            if (lastPosition == null) {
                lastPosition = player.m_20182_();
                return;
            }

            Vec3 currentPosition = player.m_20182_();
            // Movement since the last recorded position, which was taken after any teleport, so it
            // holds only the player's own motion in this tick.
            Vec3 deltaMovement = currentPosition.m_82546_(lastPosition);

            if (deltaMovement.m_82556_() > 0.0001) { // Small threshold to avoid reversing a stationary player
                Vec3 modifiedMovement;
                switch (type) {
                    case FULLY_REVERSED:
                        // Example: moving from the last position by (0.2, 0, 0.1) places the
                        // player at last + (-0.2, 0, -0.1).
                        modifiedMovement = deltaMovement.m_82490_(-1.0);
                        break;
                    case HORIZONTAL_REVERSED:
                        modifiedMovement = new Vec3(-deltaMovement.f_82479_, deltaMovement.f_82480_, -deltaMovement.f_82481_);
                        break;
                    case SIDEWAYS_SWAPPED:
                        // Example: a delta of (0.3, 0, 0) becomes (0, 0, 0.3), so motion along x
                        // is applied along z and vice versa.
                        modifiedMovement = new Vec3(deltaMovement.f_82481_, deltaMovement.f_82480_, deltaMovement.f_82479_);
                        break;
                    case DELAYED:
                        // Replays the delta from the previous moving tick; on the first moving
                        // tick it is the value set in the constructor.
                        modifiedMovement = lastDeltaMovement;
                        break;
                    default:
                        // Never reached with four enum constants; it lets the compiler treat
                        // modifiedMovement as definitely assigned after the switch.
                        throw new IncompatibleClassChangeError();
                }
                // Anchored at the last recorded position, not the player's current one, so the
                // real move is replaced rather than added to.
                Vec3 newPosition = lastPosition.m_82549_(modifiedMovement);
                player.m_6021_(newPosition.f_82479_, newPosition.f_82480_, newPosition.f_82481_);

                // Store current delta for next tick (for DELAYED type)
                lastDeltaMovement = deltaMovement;
            }

            // Re-read after any teleport, so the next tick's delta is measured from where the
            // player was placed.
            lastPosition = player.m_20182_();
        }

        public boolean isFinished() {
            // Example: with totalTicks 100, this is true after the 100th call, and the state is
            // removed in that same server tick.
            return currentTick >= totalTicks;
        }
    }

    private enum MovementType {
        FULLY_REVERSED, // -x, -y, -z
        HORIZONTAL_REVERSED, // -x, y, -z
        SIDEWAYS_SWAPPED, // z, y, x (swaps horizontal axes)
        DELAYED // replays previous frame's delta
    }
}
