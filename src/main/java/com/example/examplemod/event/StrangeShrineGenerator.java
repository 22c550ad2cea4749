package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Generates Strange Shrines in new chunks
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StrangeShrineGenerator {

    /**
     * Rolled once per chunk with a generator seeded from the world seed and the chunk position, so
     * about 7 in every 1000 chunks get a shrine.
     */
    private static final double SPAWN_CHANCE_PER_CHUNK = 0.007; // 0.7% per new chunk (~1 per 143 chunks)
    private static final Random RANDOM = new Random();

    // Delay shrine generation for first ~100 ticks (5 seconds) after world load
    private static final int STARTUP_DELAY_TICKS = 100;
    /**
     * Static state is shared by every level and is reset only when the Overworld loads.
     */
    private static int ticksSinceLoad = 0;
    private static boolean worldLoaded = false;

    // Track chunks we've checked this session (in-memory cache)
    private static final Set<Long> processedChunks = new HashSet<>();

    // Queue of shrines to generate after startup delay
    private static final Queue<GenerationTask> generationQueue = new LinkedList<>();

    private static class GenerationTask {
        ServerLevel level;
        BlockPos pos;
        long chunkPos;
        GenerationTask(ServerLevel level, BlockPos pos, long chunkPos) {
            this.level = level;
            this.pos = pos;
            this.chunkPos = chunkPos;
        }
    }

    // SavedData to persist which chunks have had shrines generated
    public static class ShrineGenerationData extends SavedData {
        private static final String DATA_NAME = "watch_jar_shrine_generation";
        private final Set<Long> generatedChunks = new HashSet<>();

        public ShrineGenerationData() {}

        public ShrineGenerationData(CompoundTag tag) {
            long[] chunks = tag.m_128467_("GeneratedChunks");
            for (long chunkPos : chunks) {
                generatedChunks.add(chunkPos);
            }
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // The set is saved as a single long array, one entry per chunk.
            long[] chunks = new long[generatedChunks.size()];
            int i = 0;
            for (Long chunkPos : generatedChunks) {
                chunks[i++] = chunkPos;
            }
            tag.m_128388_("GeneratedChunks", chunks);
            return tag;
        }

        public boolean hasGenerated(long chunkPos) {
            return generatedChunks.contains(chunkPos);
        }

        public void markGenerated(long chunkPos) {
            generatedChunks.add(chunkPos);
            m_77762_();
        }

        public static ShrineGenerationData get(ServerLevel level) {
            return level.m_8895_().m_164861_(
                ShrineGenerationData::new,
                ShrineGenerationData::new,
                DATA_NAME
            );
        }
    }

    /**
     * When world loads, reset state
     */
    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        // Other levels also raise this event, so the dimension check keeps a non-Overworld load
        // from resetting the delay or clearing the queue.
        if (event.getLevel() instanceof ServerLevel level) {
            // Only activate in Overworld
            if (level.m_46472_() != Level.f_46428_) return;

            ticksSinceLoad = 0;
            worldLoaded = false;
            processedChunks.clear();
            generationQueue.clear();
            watch_jar.LOGGER.info("[ShrineGenerator] World loaded, waiting {} ticks before processing queue", STARTUP_DELAY_TICKS);
        }
    }

    /**
     * When a chunk first loads, check if it's new and should spawn a shrine
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
            // Only activate in Overworld
            if (level.m_46472_() != Level.f_46428_) return;

            long chunkPos = chunk.m_7697_().m_45588_();
            ShrineGenerationData data = ShrineGenerationData.get(level);

            // Skip if this chunk already had a shrine generated
            if (data.hasGenerated(chunkPos)) {
                return;
            }

            // Skip if we've already processed this chunk this session
            if (processedChunks.contains(chunkPos)) {
                return;
            }
            // Recorded before the roll, so a chunk that loses the roll is not rolled again this
            // session.
            processedChunks.add(chunkPos);

            // Use deterministic random based on world seed + chunk position
            Random chunkRandom = new Random(level.m_7328_() + chunkPos);

            // The seed is the world seed plus the chunk position, so the same chunk always rolls
            // the same result, even in a later session.
            boolean shouldGenerate = false;
            if (chunkRandom.nextDouble() < SPAWN_CHANCE_PER_CHUNK) {
                shouldGenerate = true;
            }

            // Column at the chunk centre. For chunk x -3 this is -48 + 8 = -40, so the radius-8
            // clearing spans -48..-32 and reaches one column into the +x neighbour chunk.
            if (shouldGenerate) {
                // Use the center of the chunk at surface height
                int x = chunk.m_7697_().f_45578_ * 16 + 8;
                int z = chunk.m_7697_().f_45579_ * 16 + 8;
                // Height is taken when the chunk loads, not when the shrine is built.
                int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);

                // Queue for generation after delay (don't generate in the delay window)
                generationQueue.add(new GenerationTask(level, new BlockPos(x, y, z), chunkPos));
            }
        }
    }

    /**
     * Process generation queue after startup delay
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only in END advances the delay and the queue once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Handle startup delay
        if (!worldLoaded) {
            // Chunks that load during the delay are still queued. They are built one per tick
            // afterwards, so 100 queued shrines take 100 ticks.
            ticksSinceLoad++;
            if (ticksSinceLoad >= STARTUP_DELAY_TICKS) {
                worldLoaded = true;
                watch_jar.LOGGER.info("[ShrineGenerator] Startup delay passed, processing {} queued shrines",
                    generationQueue.size());
            }
            return;
        }

        // Process one shrine per tick
        if (generationQueue.isEmpty()) return;

        // The task is polled before the checks. A task that fails them is dropped, and its chunk
        // stays in processedChunks, so it is not rolled again until the next Overworld load.
        GenerationTask task = generationQueue.poll();
        if (task == null) return;

        // Verify chunk is still loaded
        if (!task.level.m_46749_(task.pos)) return;

        // Check data again before generating
        ShrineGenerationData data = ShrineGenerationData.get(task.level);
        if (!data.hasGenerated(task.chunkPos)) {
            try {
                generateShrine(task.level, task.pos);
                // The chunk is marked only after generateShrine returns. After an exception the
                // chunk stays unmarked, but its task is already gone.
                data.markGenerated(task.chunkPos);
                watch_jar.LOGGER.info("[ShrineGenerator] Generated shrine at {}, {}, {}",
                    task.pos.m_123341_(), task.pos.m_123342_(), task.pos.m_123343_());
            } catch (Exception e) {
                watch_jar.LOGGER.error("[ShrineGenerator] Failed to generate shrine at {}", task.pos, e);
            }
        }
    }

    /**
     * Generate a shrine structure at the given position
     */
    private static void generateShrine(ServerLevel level, BlockPos origin) {
        // 1. Clear area above and fill gaps below
        int clearRadius = 8;
        // Covers 17x17 columns from 5 below to 19 above the origin. The origin row is cleared here
        // and paved over in step 2.
        for (int x = -clearRadius; x <= clearRadius; x++) {
            for (int z = -clearRadius; z <= clearRadius; z++) {
                // Clear above
                for (int y = 0; y < 20; y++) {
                    BlockPos clearPos = origin.m_7918_(x, y, z);
                    if (!level.m_8055_(clearPos).m_60713_(Blocks.f_50752_)) {
                        level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
                // Fill below (shallow foundation)
                for (int y = -5; y < 0; y++) {
                    BlockPos fillPos = origin.m_7918_(x, y, z);
                    if (level.m_8055_(fillPos).m_60795_()) {
                        level.m_7731_(fillPos, Blocks.f_50069_.m_49966_(), 2);
                    }
                }
            }
        }

        // 2. Create circular floor pattern
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                double dist = Math.sqrt(x*x + z*z);
                // Disc of radius 6.5 inside the 13x13 square: (5,4) at 6.40 and (6,2) at 6.32 are
                // included, (6,3) at 6.71 is not.
                if (dist <= 6.5) {
                    BlockPos floorPos = origin.m_7918_(x, 0, z);
                    // Mix of block types for visual interest
                    Block floorBlock;
                    if (RANDOM.nextDouble() < 0.3) {
                        floorBlock = Blocks.f_50079_;
                    } else {
                        floorBlock = Blocks.f_50652_;
                    }
                    level.m_7731_(floorPos, floorBlock.m_49966_(), 3);
                }
            }
        }

        // 3. Create accent ring on the floor
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                double dist = Math.sqrt(x*x + z*z);
                // Ring band 3.5..4.2: (4,0) at 4.0, (3,2) at 3.61 and (4,1) at 4.12 are included,
                // (3,3) at 4.24 is not.
                if (dist >= 3.5 && dist <= 4.2) {
                    BlockPos accentPos = origin.m_7918_(x, 1, z);
                    level.m_7731_(accentPos, Blocks.f_50134_.m_49966_(), 3);

                    // Occasional decoration on top of the ring
                    if (RANDOM.nextDouble() < 0.6) {
                        level.m_7731_(origin.m_7918_(x, 2, z), Blocks.f_50083_.m_49966_(), 3);
                    }
                }
            }
        }

        // 4. Central pedestal/altar
        // Base
        for (int y = 1; y <= 3; y++) {
            level.m_7731_(origin.m_7918_(0, y, 0), Blocks.f_50080_.m_49966_(), 3);
        }
        // Top of pedestal
        level.m_7731_(origin.m_7918_(0, 4, 0), Blocks.f_50141_.m_49966_(), 3);

        // 5. Inner circle - slightly raised
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                double dist = Math.sqrt(x*x + z*z);
                // Band 1.5..2.5: (2,0) and (2,1) at 2.24 are included, (1,1) at 1.41 and (2,2) at
                // 2.83 are not. Step 10 may later replace the block at (0,2).
                if (dist >= 1.5 && dist <= 2.5) {
                    level.m_7731_(origin.m_7918_(x, 1, z), Blocks.f_50135_.m_49966_(), 3);
                }
            }
        }

        // 6. Four pillars on the north/south and east/west axes
        int[] pillarOffsets = {5, -5};
        // Pillars at (0,±5) and (±5,0), all on the floor disc at distance 5.
        for (int offset : pillarOffsets) {
            buildPillar(level, origin.m_7918_(0, 0, offset), 5);
            buildPillar(level, origin.m_7918_(offset, 0, 0), 5);
        }

        // 7. Corner blocks
        level.m_7731_(origin.m_7918_(5, 1, 5), Blocks.f_50224_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(-5, 1, 5), Blocks.f_50224_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(5, 1, -5), Blocks.f_50224_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(-5, 1, -5), Blocks.f_50224_.m_49966_(), 3);

        // 8. Decorations around the center
        level.m_7731_(origin.m_7918_(0, 1, -3), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(0, 1, 3), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(-3, 1, 0), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(3, 1, 0), Blocks.f_50088_.m_49966_(), 3);

        level.m_7731_(origin.m_7918_(-2, 1, -2), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(2, 1, -2), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(-2, 1, 2), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(2, 1, 2), Blocks.f_50088_.m_49966_(), 3);

        // Random decorations at two diagonal positions
        if (RANDOM.nextBoolean()) {
            level.m_7731_(origin.m_7918_(4, 1, 4), Blocks.f_50310_.m_49966_(), 3);
        }
        if (RANDOM.nextBoolean()) {
            level.m_7731_(origin.m_7918_(-4, 1, -4), Blocks.f_50310_.m_49966_(), 3);
        }

        // 9. Scatter some decorations around the floor
        for (int i = 0; i < 8; i++) {
            // nextInt(13) - 6 gives -6..6 on each axis.
            int rx = RANDOM.nextInt(13) - 6;
            int rz = RANDOM.nextInt(13) - 6;
            double dist = Math.sqrt(rx*rx + rz*rz);
            // Later steps overwrite earlier ones. A scatter with distance in (2,6) can replace an
            // inner-circle block, a ring block, or the lowest block of a pillar at (5,0).
            if (dist > 2 && dist < 6 && RANDOM.nextDouble() < 0.3) {
                level.m_7731_(origin.m_7918_(rx, 1, rz), Blocks.f_50033_.m_49966_(), 3);
            }
        }

        // 10. Sometimes place a block next to the center
        if (RANDOM.nextDouble() < 0.5) {
            level.m_7731_(origin.m_7918_(0, 1, 2), Blocks.f_50087_.m_49966_(), 3);
        }

        // 11. End rod on top of the central pedestal
        level.m_7731_(origin.m_7918_(0, 5, 0), Blocks.f_50489_.m_49966_()
            .m_61124_(EndRodBlock.f_52588_, Direction.UP), 3);
    }

    private static void buildPillar(ServerLevel level, BlockPos base, int height) {
        for (int y = 1; y <= height; y++) {
            Block block;
            if (y == height) {
                block = Blocks.f_50225_;
            } else {
                block = Blocks.f_50222_;
            }
            // The lowest block is never swapped. Each higher block, the top one included, is
            // swapped with 20% chance.
            if (y > 1 && RANDOM.nextDouble() < 0.2) {
                block = Blocks.f_50224_;
            }
            level.m_7731_(base.m_7918_(0, y, 0), block.m_49966_(), 3);
        }

        // Some pillars get an extra column on one side
        if (RANDOM.nextBoolean()) {
            // For height 5 this covers y 2..4 one block toward +x. For the pillar at (-5,0) that
            // column is (-4,0), which can replace the ring decoration at y 2.
            for (int y = height - 3; y < height; y++) {
                level.m_7731_(base.m_7918_(0, y, 0).m_7918_(1, 0, 0), Blocks.f_50184_.m_49966_(), 3);
            }
        }
    }
}
