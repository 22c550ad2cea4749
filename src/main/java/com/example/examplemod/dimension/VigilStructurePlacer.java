/*
 * Builds fixed scenery in the Vigil dimension as its chunks load, fills it with creatures for each
 * player once per session, and sends a player back to the overworld on sleeping in one of its
 * beds. On a chunk load, the chunk's coordinates are read first and the block work is queued as a
 * server task. That task lays a 16×16 floor, then builds the house at chunk (0,0) or tries a
 * seeded pillar elsewhere. The static UUID set is shared by the tick, sleep and clear methods: an
 * entry is added on a player's first tick in the dimension and removed on sleeping or by
 * clearSpawnedFlag, which lets the next visit spawn again.
 */
package com.example.examplemod.dimension;

import com.example.examplemod.entity.EchoEntity;
import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.entity.SitterEntity;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VigilStructurePlacer {

    private static final Logger LOGGER = LoggerFactory.getLogger(VigilStructurePlacer.class);

    /**
     * Heights derive in a chain: floor at 64, structure base at 65, bed at 68, which sits on top
     * of a three-block pillar spanning 65 to 67.
     */
    private static final int    FLOOR_Y      = 64;
    private static final int    BASE_Y       = FLOOR_Y + 1;
    private static final int    BED_Y        = BASE_Y + 3;
    private static final BlockPos SPAWN_BED_POS = new BlockPos(12, BED_Y, 8);

    // Track which players have had initial entities spawned this session
    private static final Set<UUID> spawnedEntitiesFor = new HashSet<>();

    // ─────────────────────────────────────────────────────────────────────────
    // Chunk structures

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!ModDimensions.isVigilDimension(level)) return;

        int cx     = event.getChunk().m_7697_().f_45578_;
        int cz     = event.getChunk().m_7697_().f_45579_;
        int startX = event.getChunk().m_7697_().m_45604_();
        int startZ = event.getChunk().m_7697_().m_45605_();

        // Chunk coordinates are read outside the task so the lambda holds only plain ints.
        level.m_7654_().execute(() -> {
            // Lay the floor layer if this chunk doesn't have it yet.
            BlockPos testPos = new BlockPos(startX + 8, FLOOR_Y, startZ + 8);
            // Only the chunk centre is tested, so a chunk whose centre already holds the floor
            // block is left as it is.
            if (!level.m_8055_(testPos).m_60713_(Blocks.f_50215_)) {
                for (int dx = 0; dx < 16; dx++) {
                    for (int dz = 0; dz < 16; dz++) {
                        level.m_7731_(new BlockPos(startX + dx, FLOOR_Y, startZ + dz),
                                Blocks.f_50215_.m_49966_(), 3);
                    }
                }
            }

            if (cx == 0 && cz == 0) {
                placeSpawnChunk(level);
            } else {
                maybePlacePillar(level, cx, cz);
            }
        });
    }

    /**
     * The house is centred on (8, 8): a 7×7 platform from x/z 5 to 11 at y 65, walls from y 66 to
     * 68, and a roof at y 69.
     */
    private static void placeSpawnChunk(ServerLevel level) {
        // Check if already placed (idempotent guard)
        if (level.m_8055_(new BlockPos(8, BASE_Y, 8)).m_60713_(Blocks.f_50493_)) return;

        // Floor: 7×7 platform
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                level.m_7731_(new BlockPos(8 + dx, BASE_Y, 8 + dz), Blocks.f_50493_.m_49966_(), 3);
            }
        }

        // Walls: 5×5 ring, 3 tall, one door gap on south face (dz=+2)
        for (int dy = 1; dy <= 3; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    boolean isWall = (dx == -2 || dx == 2 || dz == -2 || dz == 2);
                    if (!isWall) continue;
                    // This leaves a two-high opening at (8, 66..67, 10); the top of the door
                    // column at y 68 is still filled.
                    if (dz == 2 && dx == 0 && dy <= 2) {
                        // Door gap on south face
                        continue;
                    }
                    // This single block sits at (10, 67, 8).
                    if (dx == 2 && dz == 0 && dy == 2) {
                        // Middle of the east wall gets a different block
                        level.m_7731_(new BlockPos(8 + dx, BASE_Y + dy, 8 + dz),
                                Blocks.f_50058_.m_49966_(), 3);
                    } else {
                        level.m_7731_(new BlockPos(8 + dx, BASE_Y + dy, 8 + dz),
                                Blocks.f_50705_.m_49966_(), 3);
                    }
                }
            }
        }

        // Roof across the top
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                level.m_7731_(new BlockPos(8 + dx, BASE_Y + 4, 8 + dz),
                        Blocks.f_49999_.m_49966_(), 3);
            }
        }

        // Column under the bed
        for (int dy = 1; dy <= 3; dy++) {
            // This puts blocks at x 12, y 66 to 68, outside the east wall at x 10, under
            // SPAWN_BED_POS.
            level.m_7731_(new BlockPos(12, BASE_Y + dy, 8),
                    Blocks.f_50080_.m_49966_(), 3);
        }

        // Bed
        placeBed(level, SPAWN_BED_POS, Direction.NORTH);

        LOGGER.info("The Vigil: spawn house placed at chunk (0,0).");
    }

    /**
     * Distance is measured from the world origin to the chunk centre. For example, chunk (20, 0)
     * gives 328, so the chance is 6%, while chunk (18, 0) gives 296 and returns.
     */
    private static void maybePlacePillar(ServerLevel level, int cx, int cz) {
        double blockX = cx * 16.0 + 8;
        double blockZ = cz * 16.0 + 8;
        double dist   = Math.sqrt(blockX * blockX + blockZ * blockZ);

        // No structures within 300 blocks
        if (dist < 300) return;

        // Use chunk seed so it's deterministic
        long chunkSeed = level.m_7328_() ^ (cx * 341873128712L) ^ (cz * 132897987541L);
        // The same level value and chunk coordinates always give the same Random sequence, so
        // reloading a chunk repeats the same roll and position.
        Random rand    = new Random(chunkSeed);

        // Probability: 6% at 300–500 blocks, 12% at 500–700, 20% beyond
        double chance = dist < 500 ? 0.06 : (dist < 700 ? 0.12 : 0.20);
        if (rand.nextDouble() >= chance) return;

        // Each of px and pz falls between 3 and 12 blocks into the chunk, keeping the pillar off
        // the chunk edges.
        int px = cx * 16 + 3 + rand.nextInt(10);
        int pz = cz * 16 + 3 + rand.nextInt(10);
        int py = BASE_Y;

        // Check spot not already taken
        if (level.m_8055_(new BlockPos(px, BASE_Y + 1, pz)).m_60713_(Blocks.f_50080_)) return;

        // Pillar: 3-tall column
        for (int dy = 0; dy < 3; dy++) {
            // The pillar fills y 65 to 67; the lookup above tests y 66, its middle block, to
            // detect an earlier placement.
            level.m_7731_(new BlockPos(px, py + dy, pz)
                    , Blocks.f_50080_.m_49966_(), 3);
        }
        // Bed at top
        BlockPos bedPos = new BlockPos(px, BED_Y, pz);
        placeBed(level, bedPos, Direction.NORTH);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Initial entities

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Both tick phases fire each tick, so this filter keeps the spawn to one phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!ModDimensions.isVigilDimension(level)) return;

        UUID id = player.m_20148_();
        if (spawnedEntitiesFor.contains(id)) return;
        // The ID is added before spawning, so a player never gets a second batch this session even
        // if some entities fail to spawn.
        spawnedEntitiesFor.add(id);

        spawnInitialEntities(level, player);
    }

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!ModDimensions.isVigilDimension(level)) return;

        BlockPos bedPos = event.getPos();
        // Only beds of the kind placed here trigger the return
        if (!level.m_8055_(bedPos).m_60713_(Blocks.f_50028_)) return;

        // Clearing the entry means the player gets a fresh set of creatures on the next visit.
        spawnedEntitiesFor.remove(player.m_20148_());

        // Defer the dimension swap to a later server task
        player.m_20194_().execute(() -> DimensionTransitionManager.returnToOverworld(player));
    }

    /** Forgets that initial entities were spawned for this player. */
    public static void clearSpawnedFlag(UUID uuid) {
        spawnedEntitiesFor.remove(uuid);
    }

    // ─────────────────────────────────────────────────────────────────────────

    private static void placeBed(ServerLevel level, BlockPos headPos, Direction facing) {
        if (level.m_8055_(headPos).m_60713_(Blocks.f_50028_)) return;
        // The foot is one block opposite the facing; with NORTH the foot lands one block south
        // (+z) of the head.
        BlockPos footPos = headPos.m_121945_(facing.m_122424_());
        // Both halves get the same facing and an unoccupied state, so they read as one bed.
        level.m_7731_(headPos,
                Blocks.f_50028_.m_49966_()
                        .m_61124_(BedBlock.f_54117_, facing)
                        .m_61124_(BedBlock.f_49440_, BedPart.HEAD)
                        .m_61124_(BedBlock.f_49441_, false),
                3);
        level.m_7731_(footPos,
                Blocks.f_50028_.m_49966_()
                        .m_61124_(BedBlock.f_54117_, facing)
                        .m_61124_(BedBlock.f_49440_, BedPart.FOOT)
                        .m_61124_(BedBlock.f_49441_, false),
                3);
    }

    /**
     * The seed mixes the level value with the high half of the player's UUID, so the same player
     * in the same level gets the same count, angles and distances on each visit.
     */
    private static void spawnInitialEntities(ServerLevel level, ServerPlayer player) {
        // Scatter 2-4 Sitters around the player at distance 20–70
        Random rand = new Random(level.m_7328_() ^ player.m_20148_().getMostSignificantBits());
        // The result is 2, 3 or 4.
        int count = 2 + rand.nextInt(3);

        for (int i = 0; i < count; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            // This distance runs from 20 up to, but not including, 70 blocks.
            double dist  = 20 + rand.nextDouble() * 50;
            double sx    = player.m_20185_() + Math.cos(angle) * dist;
            double sz    = player.m_20189_() + Math.sin(angle) * dist;

            // The int cast truncates toward zero, so for example -3.7 becomes -3 rather than -4.
            BlockPos spawnPos = new BlockPos((int)sx, BASE_Y, (int)sz);
            // A Sitter already within 4 blocks of this spot skips the slot without retrying, so
            // fewer than count Sitters may appear.
            if (!level.m_45976_(SitterEntity.class,
                    new AABB(spawnPos).m_82400_(4)).isEmpty()) continue;

            SitterEntity sitter = ModEntities.SITTER.get().m_20615_(level);
            if (sitter != null) {
                // The Sitter uses the exact double coordinates rather than the truncated block
                // position and gets a random yaw from 0 to 360.
                sitter.m_7678_(sx, BASE_Y, sz, rand.nextFloat() * 360, 0);
                sitter.m_6518_(level, level.m_6436_(sitter.m_20183_()),
                        MobSpawnType.MOB_SUMMONED, null, null);
                level.m_7967_(sitter);
            }
        }

        // One Echo bound to this player, 30–70 blocks away
        double angle = rand.nextDouble() * Math.PI * 2;
        // This distance runs from 30 up to, but not including, 70 blocks. No overlap check is made
        // here, unlike for the Sitters.
        double dist  = 30 + rand.nextDouble() * 40;
        double ex    = player.m_20185_() + Math.cos(angle) * dist;
        double ez    = player.m_20189_() + Math.sin(angle) * dist;

        EchoEntity echo = ModEntities.ECHO.get().m_20615_(level);
        if (echo != null) {
            echo.m_7678_(ex, BASE_Y, ez, rand.nextFloat() * 360, 0);
            // Binding happens before finalizeSpawn and before the entity is added to the level.
            echo.bindToPlayer(player);
            echo.m_6518_(level, level.m_6436_(echo.m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);
            level.m_7967_(echo);
        }
    }
}
