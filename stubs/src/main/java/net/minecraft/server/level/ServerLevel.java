// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /** Host: the chunks loaded here (the host loads them around players), those ever generated, and the world seed (a test may pick one). */
    public final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    public final Set<ChunkPos> generated = new HashSet<>();
    public long seed;
    /** The particles sent to the players: "particle-id x y z count". */
    public final List<String> particleLog = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, BlockState[] layers) {
        super(dimension, layers);
        this.server = server;
    }

    /** getServer() */
    public MinecraftServer m_7654_() { return server; }
    public MinecraftServer getServer() { return m_7654_(); }
    /** getDataStorage() */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getSharedSpawnPos(): the first air above the column at 0, 0 */
    public BlockPos m_220360_() { return new BlockPos(0, m_6924_(Heightmap.Types.WORLD_SURFACE, 0, 0), 0); }

    /** getSeed() */
    public long m_7328_() { return seed; }

    /** isLoaded(pos) */
    public boolean m_46749_(BlockPos pos) { return chunks.containsKey(new ChunkPos(pos)); }

    /** getCurrentDifficultyAt(pos) */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    /** getEntities(type, filter) */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) if (e.m_6095_() == type && !e.m_213877_() && filter.test((T) e)) found.add((T) e);
        return found;
    }

    /** setDayTime(time) */
    public void m_8615_(long time) { dayTime = time; }

    /** addFreshEntity(entity) */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        // No UUID check here; the game refuses an entity whose UUID is already in the level.
        entities.add(entity);
        return true;
    }

    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }

    /** getEntity(uuid) */
    public Entity m_8791_(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id) && !e.m_213877_()) return e;
        return null;
    }

    /** sendParticles(type, x, y, z, count, dx, dy, dz, speed) */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particleLog.add(String.format(java.util.Locale.ROOT, "%s %.1f %.1f %.1f %d", type, x, y, z, count));
        // Returns count here; the game returns how many players the particles were sent to.
        return count;
    }


    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() { return (List<ServerPlayer>) super.m_6907_(); }

    /** Host: tick every entity still in the level, dropping the removed. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }
}
