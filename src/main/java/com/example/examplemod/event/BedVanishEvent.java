/*
 * Each server tick, players in the one level whose key equals Level.f_46428_ may, while near their
 * spawn position, see their bed briefly replaced. The swap is done with block update packets sent
 * only to that player; the world's real blocks are never changed. The original states are stored
 * with a countdown and resent when it runs out, and a per-player cooldown then begins. Each player
 * is handled in a fixed order: active countdown, then cooldown, then distance, chance and bed
 * checks.
 */
package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedVanishEvent {

        /**
         * Compared in squared form below: 6 becomes 36.
         */
        private static final double TRIGGER_DISTANCE = 6.0; // blocks
        private static final int VANISH_DURATION_TICKS = 40; // 2 seconds
        /**
         * Counted in server ticks and decremented only on ticks when the player is in the checked
         * level.
         */
        private static final int COOLDOWN_TICKS = 72000; // 1 hour

        /**
         * Keeps the states captured at trigger time, so restoring resends exactly those states,
         * whatever the world holds by then.
         */
        private record VanishEntry(BlockPos headPos, BlockPos footPos,
                        BlockState headState, BlockState footState, int ticksLeft) {
        }

        /**
         * An entry means the bed is currently hidden for that player; it is handled before
         * cooldown or trigger checks.
         */
        private static final Map<UUID, VanishEntry> activeVanishes = new HashMap<>();
        private static final Map<UUID, Integer> cooldowns = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
                if (event.phase != TickEvent.Phase.END)
                        return;

                // Walks every level, but the check below lets only one of them through.
                for (ServerLevel level : event.getServer().m_129785_()) {
                        if (!level.m_46472_().equals(Level.f_46428_))
                                continue;

                        EventDifficultyManager difficulty = EventDifficultyManager.get(level);

                        for (ServerPlayer player : level.m_6907_()) {
                                UUID uuid = player.m_20148_();

                                // Handle existing vanishes
                                if (activeVanishes.containsKey(uuid)) {
                                        VanishEntry entry = activeVanishes.get(uuid);
                                        // The trigger stores 40 and each later tick lowers it by
                                        // one, so the restore happens on the 40th tick after the
                                        // trigger.
                                        if (entry.ticksLeft() <= 1) {
                                                restoreBed(player, entry);
                                                activeVanishes.remove(uuid);
                                                // The cooldown starts at restore time, not at the
                                                // trigger.
                                                cooldowns.put(uuid, COOLDOWN_TICKS);
                                        } else {
                                                // Records are immutable, so a copy with one fewer
                                                // tick replaces the entry.
                                                activeVanishes.put(uuid, new VanishEntry(
                                                                entry.headPos(), entry.footPos(),
                                                                entry.headState(), entry.footState(),
                                                                entry.ticksLeft() - 1));
                                        }
                                        continue;
                                }

                                // Manage cooldown
                                if (cooldowns.containsKey(uuid)) {
                                        // Example: 72000 drops by one each tick; when it reaches 0
                                        // the entry is removed and the checks below run in the
                                        // same tick.
                                        int remaining = cooldowns.get(uuid) - 1;
                                        if (remaining > 0) {
                                                cooldowns.put(uuid, remaining);
                                                continue;
                                        }
                                        cooldowns.remove(uuid);
                                }

                                // Check nearby bed
                                BlockPos spawnPos = player.m_8961_();
                                if (spawnPos == null)
                                        continue;

                                // Compared against the squared trigger distance, so the value is
                                // used as a squared distance.
                                double distToBed = player.m_20183_().m_123331_(spawnPos);
                                if (distToBed > TRIGGER_DISTANCE * TRIGGER_DISTANCE)
                                        continue;

                                double chance = difficulty
                                                .getSpawnChance(EventDifficultyManager.EventType.BedVanishEvent);
                                // Rolled on every tick the player is near the bed and off
                                // cooldown, so the chance applies per tick, not per visit.
                                if (level.f_46441_.m_188500_() >= chance)
                                        continue;

                                // Trigger vanish
                                BlockState headState = level.m_8055_(spawnPos);
                                // The chance is rolled before this check, so a spawn position that
                                // is not a bed consumes the roll and simply does nothing.
                                if (!(headState.m_60734_() instanceof BedBlock))
                                        continue;

                                Direction facing = headState.m_61143_(BedBlock.f_54117_);
                                // The foot is taken as one step from spawnPos, opposite the bed's
                                // facing property.
                                BlockPos footPos = spawnPos.m_121945_(facing.m_122424_());
                                BlockState footState = level.m_8055_(footPos);

                                // Hide both parts on this player's client only
                                player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(
                                                spawnPos, Blocks.f_50016_.m_49966_()));
                                player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(
                                                footPos, Blocks.f_50016_.m_49966_()));

                                // Nothing else is sent until restore, so the replacement stays on
                                // the client for the full countdown unless something else updates
                                // those blocks.
                                activeVanishes.put(uuid, new VanishEntry(
                                                spawnPos, footPos,
                                                headState, footState,
                                                VANISH_DURATION_TICKS));
                        }
                }
        }

        /**
         * Sends only to this player's connection, so other players never saw a change.
         */
        private static void restoreBed(ServerPlayer player, VanishEntry entry) {
                player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(entry.headPos(), entry.headState()));
                player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(entry.footPos(), entry.footState()));
        }
}
