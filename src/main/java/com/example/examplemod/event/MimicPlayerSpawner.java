package com.example.examplemod.event;

import com.example.examplemod.entity.MimicPlayerEntity;
import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server tick handler that decides when to spawn a MimicPlayerEntity.
 *
 * Spawn rules:
 *  - Only in the Overworld.
 *  - Checked per player on the interval and with the chance given by EventDifficultyManager.
 *  - Position: MIN to below MAX blocks away, off to the side of the player's view.
 *  - Spawn point must see the sky, stand on solid ground and have 3 blocks of air.
 *  - Open line-of-sight: player → spawn point must be clear.
 *    Any solid block (except glass/ice) or liquid between them → re-roll position.
 *  - No spawn while a Mimic is already within 60 blocks of the player.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MimicPlayerSpawner {

    /**
     * One generator shared by every player and tick, used for the spawn roll, the angle and the
     * distance.
     */
    private static final Random RANDOM = new Random();

    // ── TEST MODE — set to true to respawn the mimic on a fixed interval ────────
    private static final boolean TEST_MODE = false;
    /**
     * Counted per player in server ticks, once per END phase, only while a test-mode mimic is
     * absent.
     */
    private static final int TEST_SPAWN_INTERVAL = 200; // 10 s between spawns

    /** Min blocks from player when mimic spawns. */
    private static final int MIN_SPAWN_DISTANCE = 18;
    /** Upper bound (exclusive) of blocks from player when mimic spawns. */
    private static final int MAX_SPAWN_DISTANCE = 28;

    /** Allowed range of the dot product between look direction and spawn direction. */
    private static final double MIN_DOT = 0.4;
    /**
     * The dot uses only the look vector's X and Z without re-normalizing them, so it shrinks as
     * the view pitches up or down. With a flat view, 0.4 to 0.85 is roughly 32° to 66° off the
     * look direction, and a steep enough pitch keeps every roll below 0.4.
     */
    private static final double MAX_DOT = 0.85;

    /**
     * Keyed by player UUID. A counter only advances on ticks the player spends in the Overworld,
     * because other dimensions are skipped before it is touched.
     */
    private static final Map<UUID, Integer> checkTimers = new HashMap<>();
    private static final Map<UUID, Integer> testSpawnTimer = new HashMap<>();
    private static final Map<UUID, Boolean> testMimicActive = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at START and END of each tick. Keeping only END counts each tick
        // once.
        if (event.phase != TickEvent.Phase.END)
            return;

        MinecraftServer server = event.getServer();
        if (server == null)
            return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();

            // Only care about Overworld
            if (player.m_9236_().m_46472_() != Level.f_46428_)
                continue;

            if (TEST_MODE) {
                handleTestMode(player, uuid, (ServerLevel) player.m_9236_());
                continue;
            }

            handleNormalMode(player, uuid, (ServerLevel) player.m_9236_());
        }
    }

    private static void handleTestMode(ServerPlayer player, UUID uuid, ServerLevel level) {
        // Any MimicPlayerEntity in the box counts, not only one targeting this player.
        boolean hasMimic = !level
                .m_45976_(MimicPlayerEntity.class, player.m_20191_().m_82400_(60.0))
                .isEmpty();

        if (hasMimic) {
            testMimicActive.put(uuid, true);
            return;
        }

        // The timer restarts only when a mimic goes from present to gone, so the next spawn waits
        // a full TEST_SPAWN_INTERVAL after it disappears.
        if (testMimicActive.getOrDefault(uuid, false)) {
            testMimicActive.put(uuid, false);
            testSpawnTimer.put(uuid, 0);
            watch_jar.LOGGER.info("[MimicPlayer TEST] Mimic gone, respawning in 10s");
        }

        testSpawnTimer.merge(uuid, 1, Integer::sum);
        if (testSpawnTimer.getOrDefault(uuid, 0) >= TEST_SPAWN_INTERVAL) {
            testSpawnTimer.put(uuid, 0);
            spawnMimic(level, player);
        }
    }

    private static void handleNormalMode(ServerPlayer player, UUID uuid, ServerLevel level) {
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.MimicPlayerEvent);

        // The counter resets only on reaching the interval. With an interval of 1200, checks run
        // on ticks 1200, 2400 and so on. An interval of 1 or less checks every tick.
        checkTimers.merge(uuid, 1, Integer::sum);
        if (checkTimers.getOrDefault(uuid, 0) < checkInterval)
            return;
        checkTimers.put(uuid, 0);

        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.MimicPlayerEvent);
        // nextDouble is in [0,1), so a chance of 0 never spawns and a chance of 1 always passes
        // the roll.
        if (RANDOM.nextDouble() >= spawnChance)
            return;

        // The entity search runs after the roll, so it only runs on ticks that already passed the
        // chance.
        boolean hasMimic = !level
                .m_45976_(MimicPlayerEntity.class, player.m_20191_().m_82400_(60.0))
                .isEmpty();
        if (hasMimic)
            return;

        spawnMimic(level, player);
    }

    private static void spawnMimic(ServerLevel level, ServerPlayer player) {
        // Player's view direction; only its horizontal part is used below
        Vec3 playerLook = player.m_20154_();

        // If all 40 attempts fail, the check timer is already reset, so the next try waits a full
        // interval.
        for (int attempt = 0; attempt < 40; attempt++) {
            // Pick random angle
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            // nextInt(10) gives 0..9, so the distance is 18..27 whole blocks.
            double distance = MIN_SPAWN_DISTANCE + RANDOM.nextInt(MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE);

            double spawnX = player.m_20185_() + Math.cos(angle) * distance;
            double spawnZ = player.m_20189_() + Math.sin(angle) * distance;

            // Dot product: direction from player to spawn vs player's look direction
            Vec3 toSpawn = new Vec3(spawnX - player.m_20185_(), 0, spawnZ - player.m_20189_()).m_82541_();
            double dot = playerLook.f_82479_ * toSpawn.f_82479_ + playerLook.f_82481_ * toSpawn.f_82481_;

            // Skip unless the spawn point is off to the side of the player's view
            if (dot < MIN_DOT || dot > MAX_DOT)
                continue;

            // Find ground height at spawn X/Z
            int groundY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, (int) Math.floor(spawnX), (int) Math.floor(spawnZ));
            // Math.floor maps negative coordinates to their containing block. A plain int cast
            // would turn -0.5 into 0 instead of -1.
            BlockPos spawnPos = new BlockPos((int) Math.floor(spawnX), groundY, (int) Math.floor(spawnZ));

            // Check real terrain — must be open to the sky and have solid ground
            if (!level.m_45527_(spawnPos))
                continue;
            if (!level.m_8055_(spawnPos.m_7495_()).m_280296_())
                continue;

            // Check 3 blocks of air above spawn Y
            boolean hasSpace = true;
            for (int y = 0; y < 3; y++) {
                if (!level.m_8055_(spawnPos.m_6630_(y)).m_60795_()) {
                    hasSpace = false;
                    break;
                }
            }
            if (!hasSpace)
                continue;

            // Check open line-of-sight from player to spawn point
            if (!hasOpenLineOfSightFromPlayer(level, player, spawnX, groundY, spawnZ))
                continue;

            // All checks passed — spawn the mimic
            MimicPlayerEntity mimic = ModEntities.MIMIC_PLAYER.get().m_20615_(level);
            // A null entity ends this spawn outright instead of trying another position.
            if (mimic == null)
                return;

            mimic.setMimicTarget(player.m_20148_(), player.m_7755_().getString());

            // atan2(dz, dx) - 90 converts to Minecraft yaw, where 0 faces +Z. For a spawn due +X,
            // atan2 is 0 and the yaw is -90, which faces +X, away from the player.
            float yawAwayFromPlayer = (float) Math.toDegrees(Math.atan2(spawnZ - player.m_20189_(), spawnX - player.m_20185_()))
                    - 90.0f;
            // X and Z keep their fraction, while Y is the whole-number height from the heightmap.
            mimic.m_7678_(spawnX, groundY, spawnZ, yawAwayFromPlayer, 0.0f);

            level.m_7967_(mimic);

            watch_jar.LOGGER.info("[MimicPlayer] Spawned mimic of '{}' at {}, {}, {} ({} blocks, dot={})",
                    player.m_7755_().getString(), (int) spawnX, groundY, (int) spawnZ,
                    (int) distance, String.format("%.2f", dot));
            return;
        }

        watch_jar.LOGGER.warn("[MimicPlayer] Failed to find spawn position after 40 attempts");
    }

    /**
     * Steps from the player's eye to the spawn point at ground+0.9.
     * Returns false if any solid block or liquid other than glass/ice is in the way.
     */
    private static boolean hasOpenLineOfSightFromPlayer(ServerLevel level, ServerPlayer player,
            double spawnX, int groundY, double spawnZ) {
        Vec3 start = player.m_146892_();
        Vec3 end = new Vec3(spawnX, groundY + 0.9, spawnZ);

        Vec3 dir = end.m_82546_(start).m_82541_();
        double len = start.m_82554_(end);

        // Samples every 0.5 blocks, from 0.5 up to but not including len, so neither the eye point
        // nor the end point itself is tested.
        for (double d = 0.5; d < len; d += 0.5) {
            Vec3 point = start.m_82549_(dir.m_82490_(d));
            BlockPos bp = new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_), (int) Math.floor(point.f_82481_));
            BlockState state = level.m_8055_(bp);

            if (state.m_60795_())
                continue;
            // Glass is tested before the solid check, so solid glass-like blocks don't block
            // sight. Blocks that are neither solid nor liquid never block.
            if (isGlassBlock(state.m_60734_()))
                continue;

            // Solid blocks and liquids block line of sight
            if (state.m_280296_() || state.m_280555_())
                return false;
        }
        return true;
    }

    private static boolean isGlassBlock(Block block) {
        return block == Blocks.f_50058_
                || block == Blocks.f_50185_
                || block == Blocks.f_152498_
                || block.m_49966_().m_204336_(BlockTags.f_13049_);
    }
}
