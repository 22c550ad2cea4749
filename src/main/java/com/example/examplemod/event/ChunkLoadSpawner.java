/*
 * Spawns a few animals, rarely, in overworld chunks that were just generated. Each new chunk's
 * packed key goes into an in-memory set so the chunk is handled at most once, and the spawn is
 * queued as a server task for the next tick. The spawn roll is seeded from the level and the chunk
 * key, so a given chunk always gets the same outcome. Loading the overworld clears the set.
 */
package com.example.examplemod.event;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Спавн животных при загрузке чанков - ОЧЕНЬ РЕДКО
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChunkLoadSpawner {
    
    /**
     * Holds packed chunk coordinates in memory only; the set keeps growing until the next
     * overworld load clears it.
     */
    private static final Set<Long> spawnedChunks = new HashSet<>();
    
    public ChunkLoadSpawner() {
    }
    
    /**
     * Only the Level.f_46428_ dimension clears the set, because that is the only dimension whose
     * chunks are recorded.
     */
    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        // Новый мир - забываем чанки прошлого мира
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == Level.f_46428_) spawnedChunks.clear();
    }
    
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only server-side, fully loaded chunks in the Level.f_46428_ dimension that were newly
        // generated can lead to a spawn.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        if (level.m_46472_() != Level.f_46428_) return;
        if (!event.isNewChunk()) return;
        
        ChunkPos pos = chunk.m_7697_();
        // Packs the chunk's X and Z into one long, which is used both as the set key and in the
        // spawn seed.
        long chunkKey = ChunkPos.m_45589_(pos.f_45578_, pos.f_45579_);
        
        // Уже спавнили в этом чанке
        if (spawnedChunks.contains(chunkKey)) {
            return;
        }
        
        // Добавляем в набор спавна
        spawnedChunks.add(chunkKey);
        
        // Спавним животных на следующем тике сервера
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 1, () -> {
            // Runs as a task tagged with the next tick count instead of inside the load event.
            spawnAnimalsInChunk(level, pos);
        }));
    }
    
    /**
     * Seeding with level.m_7328_() XOR the chunk's packed key makes the rolls the same for the
     * same chunk in the same world.
     */
    private static void spawnAnimalsInChunk(ServerLevel level, ChunkPos chunkPos) {
        // Используем консистентный random для каждого чанка
        Random random = new Random(level.m_7328_() ^ chunkPos.m_45588_());
        
        // ОЧЕНЬ РЕДКО - только 5% шанс
        if (random.nextDouble() > 0.05) {
            // Continues only when nextDouble is at most 0.05, about 5% of chunks.
            return;
        }
        
        // Спавним 1-3 животных
        int animalCount = random.nextInt(3) + 1;
        
        // Up to 1 to 3 attempts; any attempt at an invalid spot is skipped and not retried, so
        // fewer animals can appear.
        for (int i = 0; i < animalCount; i++) {
            // Случайная позиция в чанке
            int x = chunkPos.m_45604_() + random.nextInt(16);
            int z = chunkPos.m_45605_() + random.nextInt(16);
            // The WORLD_SURFACE_WG height at that column gives the Y used as the spawn block.
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
            
            BlockPos spawnPos = new BlockPos(x, y, z);
            
            // Проверяем, можно ли спавнить
            if (!isValidSpawnPosition(level, spawnPos)) {
                continue;
            }
            
            // Случайное животное
            EntityType<?>[] animals = {
                EntityType.f_20557_,
                EntityType.f_20510_,
                EntityType.f_20520_,
                EntityType.f_20555_
            };
            
            // Each of the four types is equally likely.
            EntityType<?> type = animals[random.nextInt(animals.length)];
            
            try {
                // The exception handler also drops any spawn where the created entity is not a
                // Mob.
                Mob animal = (Mob) type.m_20615_(level);
                if (animal != null) {
                    animal.m_7678_(x + 0.5, y, z + 0.5, random.nextFloat() * 360.0F, 0.0F);
                    animal.m_21530_();
                    // Uses the local difficulty at the spawn position and marks the spawn as
                    // NATURAL before adding the entity.
                    animal.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.NATURAL, null, null);
                    level.m_7967_(animal);
                }
            } catch (Exception e) {
                // Игнорируем ошибки создания сущностей
            }
        }
    }
    
    /**
     * A spot passes only when it is air, the block below passes m_60804_, and m_76170_ is false
     * for the fluid at the spot.
     */
    private static boolean isValidSpawnPosition(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        if (!level.m_8055_(pos).m_60795_()) return false;
        if (!level.m_8055_(below).m_60804_(level, below)) return false;
        if (level.m_8055_(pos).m_60819_().m_76170_()) return false;
        return true;
    }
}
