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
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 随机房屋生成器
 * 约2.8%的新区块会生成小屋
 * 地表平铺建造
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RandomHouseGenerator {

    // 配置
    private static final double SPAWN_CHANCE_PER_CHUNK = 0.028; // 2.8% 每个新区块生成概率
    /**
     * RANDOM is unseeded and only fillChest uses it, so chest contents differ between runs even
     * for the same chunk.
     */
    private static final Random RANDOM = new Random();

    // 启动延迟 - 避免在世界加载时生成造成卡顿
    private static final int STARTUP_DELAY_TICKS = 100; // 5秒 = 100 ticks
    private static int ticksSinceLoad = 0;
    /**
     * These statics are shared by every level on the server and reset only when the overworld
     * loads. onServerTick stops counting once worldLoaded is true.
     */
    private static boolean worldLoaded = false;

    // 已处理的区块集合 (内存中的缓存)
    private static final Set<Long> processedChunks = new HashSet<>();

    // 待生成的房屋队列
    private static final Queue<GenerationTask> generationQueue = new LinkedList<>();

    /**
     * A queued build. pos is the surface block at the chunk centre, and chunkPos is the long key
     * shared with HouseGenerationData.
     */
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

    /**
     * World Saved Data - 用于持久化存储已生成房屋的区块
     */
    public static class HouseGenerationData extends SavedData {
        /**
         * Storage key for the saved set. If it changes, chunks saved earlier are no longer
         * recognised and can get a house again.
         */
        private static final String DATA_NAME = "watch_jar_house_generation";
        private final Set<Long> generatedChunks = new HashSet<>();

        public HouseGenerationData() {
        }

        public HouseGenerationData(CompoundTag nbt) {
            // This key must match the one written in m_7176_, or saved chunks are lost on load.
            long[] chunks = nbt.m_128467_("GeneratedChunks");
            for (long chunkPos : chunks) {
                generatedChunks.add(chunkPos);
            }
        }

        @Override
        public CompoundTag m_7176_(CompoundTag compound) {
            // Set order is unspecified, so the array order can change between saves. Only
            // membership matters.
            long[] chunks = new long[generatedChunks.size()];
            int i = 0;
            for (Long chunkPos : generatedChunks) {
                chunks[i++] = chunkPos;
            }
            compound.m_128388_("GeneratedChunks", chunks);
            return compound;
        }

        public boolean hasGenerated(long chunkPos) {
            return generatedChunks.contains(chunkPos);
        }

        public void markGenerated(long chunkPos) {
            generatedChunks.add(chunkPos);
            m_77762_(); // 标记为需要保存
        }

        /**
         * Both constructors are passed. The no-arg one serves a world without saved data, the
         * CompoundTag one a world that has it.
         */
        public static HouseGenerationData get(ServerLevel level) {
            return level.m_8895_().m_164861_(
                    HouseGenerationData::new,
                    HouseGenerationData::new,
                    DATA_NAME);
        }
    }

    /**
     * 世界加载时重置状态
     */
    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // 只在主世界重置
        if (level.m_46472_() != Level.f_46428_) {
            return;
        }

        ticksSinceLoad = 0;
        worldLoaded = false;
        processedChunks.clear();
        // Queued tasks hold a ServerLevel, so clearing drops tasks bound to the previous world.
        generationQueue.clear();

        watch_jar.LOGGER.info("[HouseGenerator] World loaded, waiting {} ticks before processing queue", STARTUP_DELAY_TICKS);
    }

    /**
     * 区块加载事件 - 约2.8%概率生成房屋
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }

        // 只在主世界生成
        if (level.m_46472_() != Level.f_46428_) {
            return;
        }

        // 只在新区块生成
        if (!event.isNewChunk()) {
            return;
        }

        // This one long value is both the set key and part of the roll's seed.
        long chunkPos = chunk.m_7697_().m_45588_();

        // 检查是否已经为这个区块生成过房子（从持久化数据读取）
        HouseGenerationData data = HouseGenerationData.get(level);
        // The persisted check covers chunks built in earlier sessions. processedChunks covers
        // chunks already rolled this session, whether or not they got a house.
        if (data.hasGenerated(chunkPos)) {
            return;
        }

        // 检查内存缓存
        if (processedChunks.contains(chunkPos)) {
            return;
        }

        // The chunk is marked before the roll, so a chunk that fails the roll or the terrain
        // checks is not rolled again this session.
        processedChunks.add(chunkPos);

        // 使用区块坐标作为随机种子确保一致性（避免区块重载时概率不同）
        Random chunkRandom = new Random(level.m_7328_() + chunkPos);
        // The roll is seeded with world seed + chunkPos, so the same world and chunk always give
        // the same outcome.
        boolean shouldGenerate = false;

        // 正常模式：2.8%概率生成房屋
        if (chunkRandom.nextDouble() < SPAWN_CHANCE_PER_CHUNK) {
            shouldGenerate = true;
        }

        // Column at the chunk centre: chunk x = -3 gives -3 * 16 + 8 = -40, the middle of blocks
        // -48..-33.
        if (shouldGenerate) {
            // 获取区块中心位置
            int x = chunk.m_7697_().f_45578_ * 16 + 8;
            int z = chunk.m_7697_().f_45579_ * 16 + 8;

            // 寻找地面位置
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);

            // 检查是否在合适的高度（地面附近，不是水面）
            if (y < level.m_5736_() - 5 || y > 100) { // 避免水下和太高的山顶
                // 跳过这个区块，不标记为已生成
                return;
            }

            // 检查地面是否固体
            BlockPos checkPos = new BlockPos(x, y - 1, z);
            // Reaching here means y lies within sea level - 5 .. 100. With a sea level of 63, that
            // allows 58..100.
            if (level.m_8055_(checkPos).m_60795_()) {
                // 在空气之上，可能在悬崖边，也跳过
                return;
            }

            // 添加到生成队列 (不带nextTick，等待onServerTick处理)
            generationQueue.add(new GenerationTask(level, new BlockPos(x, y, z), chunkPos));

            // 注意：不要在这里标记为已生成！
        }
    }

    /**
     * 服务器Tick事件 - 处理生成队列
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick is counted once.
        if (event.phase != TickEvent.Phase.END)
            return;

        // 1. 处理启动延迟
        if (!worldLoaded) {
            ticksSinceLoad++;
            // 100 ticks at the normal 20 per second is the 5-second wait. Chunks loaded meanwhile
            // stay queued.
            if (ticksSinceLoad >= STARTUP_DELAY_TICKS) {
                worldLoaded = true;
                watch_jar.LOGGER.info("[HouseGenerator] Startup delay passed, processing {} queued houses", generationQueue.size());
            }
            return;
        }

        if (generationQueue.isEmpty()) {
            return;
        }

        // 2. 每tick最多处理1个任务
        GenerationTask task = generationQueue.poll();
        if (task == null)
            return;

        // 再次检查位置是否加载
        if (!task.level.m_46749_(task.pos)) {
            // A task whose position is not loaded goes to the tail so other tasks can run. It
            // keeps circulating until its position loads.
            generationQueue.add(task);
            return;
        }

        // 再次检查是否已生成 (防止重复)
        HouseGenerationData data = HouseGenerationData.get(task.level);
        // Guards against a chunk queued twice, e.g. after a world reload cleared processedChunks.
        if (!data.hasGenerated(task.chunkPos)) {
            try {
                generateHouse(task.level, task.pos);
                // Marked only after generateHouse returns. A task that throws is logged and
                // dropped, neither requeued nor marked.
                data.markGenerated(task.chunkPos);
                watch_jar.LOGGER.info("[HouseGenerator] Generated house at {}, {}, {}", task.pos.m_123341_(), task.pos.m_123342_(), task.pos.m_123343_());
            } catch (Exception e) {
                watch_jar.LOGGER.error("[HouseGenerator] Failed to generate house at {}", task.pos, e);
            }
        }
    }

    /**
     * 在地表生成一座小屋
     * 房屋在地面上方
     */
    private static void generateHouse(ServerLevel level, BlockPos origin) {
        // 房屋尺寸 (7x9占地)
        int width = 7;
        int length = 9;
        int height = 5; // 墙高4格，第5格为屋顶
        // The clearing box spans x -5..11, z -5..13 and y 0..14 relative to origin: 17 * 19 * 15 =
        // 4845 positions. This is why only one house is built per tick.
        int clearRadius = 5; // 清理地形半径

        // ===== 0. 先清理地形 - 移除树木和植被 =====
        for (int x = -clearRadius; x < width + clearRadius; x++) {
            for (int z = -clearRadius; z < length + clearRadius; z++) {
                // 清除房屋上方和周围的所有方块
                for (int y = 0; y < height + 10; y++) {
                    BlockPos clearPos = origin.m_7918_(x, y, z);
                    BlockState existing = level.m_8055_(clearPos);

                    // 保留基岩，清除其他一切
                    if (!existing.m_60713_(Blocks.f_50752_)) {
                        // 清除为空气
                        level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }

        // ===== 0.5 填充下方的地形 =====
        // 确保房屋下方不是空气
        for (int x = -1; x < width + 1; x++) {
            // The fill box extends one block past the footprint on each side (x -1..7, z -1..9)
            // and goes five layers down, replacing only air.
            for (int z = -1; z < length + 1; z++) {
                // 向下填充几层方块
                for (int y = -5; y < 0; y++) {
                    BlockPos fillPos = origin.m_7918_(x, y, z);
                    if (level.m_8055_(fillPos).m_60795_()) {
                        level.m_7731_(fillPos, Blocks.f_50069_.m_49966_(), 2);
                    }
                }
            }
        }

        // ===== 1. 地基 (平铺在地面上) =====
        // y=-1 是地基层（地面之下），y=0 是地板
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                // 地基在地面下方
                level.m_7731_(origin.m_7918_(x, -1, z), Blocks.f_50652_.m_49966_(), 3);
                // 地板在地面层 (地面之上)
                level.m_7731_(origin.m_7918_(x, 0, z), Blocks.f_50705_.m_49966_(), 3);
            }
        }

        // ===== 2. 墙壁框架 =====
        // 前后墙
        for (int x = 0; x < width; x++) {
            // The front wall is z = 0 and the back wall is z = length - 1 = 8. Only the front
            // leaves the x = 3, y 1-2 gap, which step 4 fills with the door.
            for (int y = 1; y < height; y++) {
                // 门洞在中间 (x=3, y=1,2)
                if (!(x == 3 && (y == 1 || y == 2))) {
                    // 窗户 (y=2, x=1,2,4,5)
                    if (y == 2 && (x == 1 || x == 2 || x == 4 || x == 5)) {
                        level.m_7731_(origin.m_7918_(x, y, 0), Blocks.f_50058_.m_49966_(), 3);
                    } else {
                        level.m_7731_(origin.m_7918_(x, y, 0), Blocks.f_50652_.m_49966_(), 3);
                    }
                }
                // 后墙窗户
                if (y == 2 && (x == 1 || x == 2 || x == 4 || x == 5)) {
                    level.m_7731_(origin.m_7918_(x, y, length - 1), Blocks.f_50058_.m_49966_(), 3);
                } else {
                    level.m_7731_(origin.m_7918_(x, y, length - 1), Blocks.f_50652_.m_49966_(), 3);
                }
            }
        }

        // 左右墙
        for (int z = 0; z < length; z++) {
            // Side walls at x = 0 and x = 6 rewrite the corner columns set above with the same
            // block.
            for (int y = 1; y < height; y++) {
                // 窗户
                if (y == 2 && (z == 3 || z == 5)) {
                    level.m_7731_(origin.m_7918_(0, y, z), Blocks.f_50058_.m_49966_(), 3);
                } else {
                    level.m_7731_(origin.m_7918_(0, y, z), Blocks.f_50652_.m_49966_(), 3);
                }
                if (y == 2 && (z == 3 || z == 5)) {
                    level.m_7731_(origin.m_7918_(width - 1, y, z), Blocks.f_50058_.m_49966_(), 3);
                } else {
                    level.m_7731_(origin.m_7918_(width - 1, y, z), Blocks.f_50652_.m_49966_(), 3);
                }
            }
        }

        // ===== 3. 清空内部 =====
        for (int x = 1; x < width - 1; x++) {
            // The interior is x 1..5, z 1..7, y 1..4, which leaves walls, floor and roof level
            // untouched.
            for (int z = 1; z < length - 1; z++) {
                for (int y = 1; y < height; y++) {
                    level.m_7731_(origin.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }

        // ===== 4. 门 =====
        BlockState doorLower = Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
        // The lower half is placed first, then the upper half directly above it at y = 2.
        BlockState doorUpper = Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
        level.m_7731_(origin.m_7918_(3, 1, 0), doorLower, 3);
        level.m_7731_(origin.m_7918_(3, 2, 0), doorUpper, 3);

        // ===== 5. 屋顶 =====
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                // The roof sits at y = height = 5, directly above the top wall row at y = 4.
                level.m_7731_(origin.m_7918_(x, height, z), Blocks.f_50705_.m_49966_(), 3);
            }
        }
        // 屋檐
        for (int x = -1; x <= width; x++) {
            for (int z = -1; z <= length; z++) {
                // Only the border of the 9 * 11 area at y = 6 is placed: 36 blocks, one level
                // above the roof and one block outside it.
                if (x == -1 || x == width || z == -1 || z == length) {
                    level.m_7731_(origin.m_7918_(x, height + 1, z),
                            Blocks.f_50157_.m_49966_(), 3);
                }
            }
        }

        // ===== 6. 内部设施 =====
        // 工作台
        level.m_7731_(origin.m_7918_(1, 1, 1), Blocks.f_50091_.m_49966_(), 3);

        // 熔炉
        level.m_7731_(origin.m_7918_(5, 1, 1), Blocks.f_50094_.m_49966_().m_61124_(FurnaceBlock.f_48683_, Direction.WEST), 3);
        level.m_7731_(origin.m_7918_(5, 1, 2), Blocks.f_50094_.m_49966_().m_61124_(FurnaceBlock.f_48683_, Direction.WEST), 3);

        // 床
        level.m_7731_(origin.m_7918_(1, 1, length - 2), Blocks.f_50028_.m_49966_()
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD)
                .m_61124_(BedBlock.f_54117_, Direction.SOUTH), 3);
        // The head is at z = 7 and the foot at z = 6, facing south (+z), so the head lies in the
        // facing direction next to the back wall.
        level.m_7731_(origin.m_7918_(1, 1, length - 3), Blocks.f_50028_.m_49966_()
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT)
                .m_61124_(BedBlock.f_54117_, Direction.SOUTH), 3);

        // 箱子
        // 延迟一个tick再填充箱子，以确保BlockEntity已创建
        BlockPos chestPos = origin.m_7918_(width - 2, 1, length - 2);
        // The chest goes at (5, 1, 7), the interior corner beside the back wall.
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.WEST), 3);

        // Filling runs as a task on the next server tick. If no chest block entity exists at
        // chestPos by then, only a warning is logged and the chest stays empty.
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 1, () -> {
            BlockEntity blockEntity = level.m_7702_(chestPos);
            if (blockEntity instanceof ChestBlockEntity chest) {
                fillChest(chest);
            } else {
                watch_jar.LOGGER.warn("[HouseGenerator] Chest block entity not found at {}", chestPos);
            }
        }));
    }

    /**
     * 箱子战利品
     */
    private static final ItemStack[] LOOT_POOL = {
            new ItemStack(Items.f_42406_, 4),
            new ItemStack(Items.f_42410_, 3),
            new ItemStack(Items.f_42580_, 3),
            new ItemStack(Items.f_42486_, 3),
            new ItemStack(Items.f_42405_, 8),
            new ItemStack(Items.f_42398_, 10),
            new ItemStack(Items.f_42413_, 6),
            new ItemStack(Items.f_42416_, 3),
            new ItemStack(Items.f_42000_, 8),
            new ItemStack(Items.f_42594_, 16),
            new ItemStack(Items.f_42647_, 16),
            new ItemStack(Items.f_42447_, 1),
    };

    private static final ItemStack[] TOOL_POOL = {
            new ItemStack(Items.f_42422_),
            new ItemStack(Items.f_42423_),
            new ItemStack(Items.f_42421_),
            new ItemStack(Items.f_42427_),
            new ItemStack(Items.f_42428_),
            new ItemStack(Items.f_42426_),
            new ItemStack(Items.f_42385_),
            new ItemStack(Items.f_42386_),
            new ItemStack(Items.f_42384_),
            new ItemStack(Items.f_42383_),
    };

    private static void fillChest(ChestBlockEntity chest) {
        // 随机放入3-7个物品
        int itemCount = 3 + RANDOM.nextInt(5);

        for (int i = 0; i < itemCount; i++) {
            // 随机选择位置
            ItemStack loot = LOOT_POOL[RANDOM.nextInt(LOOT_POOL.length)];
            // The slot is drawn from 0..26, the size of a single chest. Stack size is 1..template
            // count, e.g. a template of 16 gives 1 to 16. A later pick landing in the same slot
            // replaces the earlier one.
            chest.m_6836_(RANDOM.nextInt(27), new ItemStack(loot.m_41720_(), 1 + RANDOM.nextInt(loot.m_41613_())));
        }

        // 60%概率额外放一件工具
        if (RANDOM.nextDouble() < 0.6) {
            // The pool entry is copied first, so setting damage below leaves the shared template
            // unchanged.
            ItemStack tool = TOOL_POOL[RANDOM.nextInt(TOOL_POOL.length)].m_41777_();
            // 添加随机耐久损耗
            if (tool.m_41776_() > 0) {
                // Damage is 50 plus less than (max / 2 - 50). A max of 250 gives 50..124. At a max
                // of 103 or less, Math.max keeps the nextInt bound at 1, so damage is exactly 50.
                tool.m_41721_(50 + RANDOM.nextInt(Math.max(1, tool.m_41776_() / 2 - 50)));
            }
            // The tool can also land on, and replace, a loot stack.
            chest.m_6836_(RANDOM.nextInt(27), tool);
        }
    }
}
