package com.example.examplemod.event;

import com.example.examplemod.watch_jar;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Places a creepy skull watcher near the player's bed when they wake up.
 * The watcher appears nearby and can have the player's own name!
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedWatcherEvent {

    /**
     * Wall-clock timestamps per player, never cleared.
     */
    private static final Map<UUID, Long> LAST_TRIGGER_TIME = new HashMap<>();

    /**
     * With a single entry, the random index below is always 0.
     */
    private static final String[] WATCHER_NAMES = {
            "???"
    };

    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        // Only trigger when player wakes up from sleep
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Skip wake-ups that neither happen immediately nor update the level
        if (!event.wakeImmediately() && !event.updateLevel())
            return;

        ServerLevel level = player.m_284548_();
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.BedWatcherEvent);
        // The chance roll happens before the cooldown check, so a successful roll during the
        // cooldown is wasted.
        if (Math.random() > spawnChance)
            return;

        // Check cooldown (use longer cooldown for this spooky event)
        UUID playerUUID = player.m_20148_();
        long currentTime = System.currentTimeMillis();
        long lastTrigger = LAST_TRIGGER_TIME.getOrDefault(playerUUID, 0L);

        if (currentTime - lastTrigger < 480000) // 8 minute cooldown
            return;

        placeWatcher(player, level);
        LAST_TRIGGER_TIME.put(playerUUID, currentTime);
    }

    private static void placeWatcher(ServerPlayer player, ServerLevel level) {
        BlockPos bedPos = player.m_8961_();
        // If no spawn position is set, the player's own position is used as the centre.
        if (bedPos == null)
            bedPos = player.m_20183_();
        RandomSource random = level.m_213780_();

        // Find a nearby position to place the watcher (3-8 blocks away)
        BlockPos watcherPos = null;
        Direction facingDirection = null;

        // Tries up to 30 random points. The int casts truncate toward zero, so real offsets can be
        // shorter than distance. For example, distance 3 at 45° gives (2, 2).
        for (int attempts = 0; attempts < 30; attempts++) {
            int distance = 3 + random.m_188503_(6); // 3-8 blocks
            double angle = random.m_188500_() * 2 * Math.PI;

            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);

            BlockPos testPos = bedPos.m_7918_(offsetX, 0, offsetZ);

            // Find ground
            for (int y = testPos.m_123342_() + 2; y > testPos.m_123342_() - 5; y--) {
                BlockPos groundPos = new BlockPos(testPos.m_123341_(), y, testPos.m_123343_());
                BlockState groundState = level.m_8055_(groundPos);
                BlockState aboveState = level.m_8055_(groundPos.m_7494_());
                BlockState aboveAboveState = level.m_8055_(groundPos.m_6630_(2));

                if (groundState.m_280296_() && aboveState.m_60795_() && aboveAboveState.m_60795_()) {
                    watcherPos = groundPos.m_7494_();

                    // Calculate direction to face the bed
                    double dx = bedPos.m_123341_() - watcherPos.m_123341_();
                    double dz = bedPos.m_123343_() - watcherPos.m_123343_();
                    // Converts to degrees and shifts by -90, which gives a range of -270..90; the
                    // +360 folds it into -180..180. Example: bed due south (dx=0, dz=1) gives
                    // 90-90=0, so SOUTH.
                    double yaw = Math.atan2(dz, dx) * (180 / Math.PI) - 90;
                    if (yaw < -180) yaw += 360;

                    // Convert to cardinal direction
                    if (yaw < -135 || yaw >= 135) {
                        facingDirection = Direction.NORTH;
                    } else if (yaw < -45) {
                        facingDirection = Direction.EAST;
                    } else if (yaw < 45) {
                        facingDirection = Direction.SOUTH;
                    } else {
                        facingDirection = Direction.WEST;
                    }
                    break;
                }
            }

            if (watcherPos != null)
                break;
        }

        if (watcherPos == null) {
            watch_jar.LOGGER.debug("Could not find suitable watcher position");
            return;
        }

        // Place a base block below the skull
        BlockPos basePos = watcherPos;
        // The base block fills the first free block, and the skull goes into the second. Both were
        // checked as free during the scan.
        level.m_7731_(basePos, Blocks.f_50132_.m_49966_(), 3);

        // Place the skull on top
        BlockPos skullPos = basePos.m_7494_();
        BlockState skullState = Blocks.f_50316_.m_49966_()
                .m_61124_(SkullBlock.f_56314_, getRotationFromDirection(facingDirection, random));

        level.m_7731_(skullPos, skullState, 3);

        // Set the skull texture
        if (level.m_7702_(skullPos) instanceof SkullBlockEntity skull) {
            // 30% chance to be the player's name, otherwise random watcher name
            String watcherName;
            if (random.m_188500_() < 0.3) {
                watcherName = player.m_7755_().getString(); // Player's OWN name!
            } else {
                watcherName = WATCHER_NAMES[random.m_188503_(WATCHER_NAMES.length)];
            }

            // A fresh random UUID is used on every placement, so only the name carries over.
            GameProfile profile = new GameProfile(UUID.randomUUID(), watcherName);
            skull.m_59769_(profile);
            skull.m_6596_();

            watch_jar.LOGGER.info("Placed watcher '{}' at {} facing bed", watcherName, skullPos);
        }
    }

    // Minecraft uses rotation values 0-15 for skulls
    private static int getRotationFromDirection(Direction dir, RandomSource random) {
        int baseRotation = switch (dir) {
            case NORTH -> 0;
            case EAST -> 4;
            case SOUTH -> 8;
            case WEST -> 12;
            default -> 0;
        };
        // Add slight randomness to make it look natural
        return (baseRotation + random.m_188503_(3) - 1 + 16) % 16;
    }
}
