// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A level: block states in a map over flat layers, a list of entities, time, and a sound log. */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    public static final int MIN_Y = -64, MAX_Y = 320;
    public static final ResourceKey<Level> OVERWORLD = f_46428_;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    /** Shared between a server level and its client view. */
    protected final Map<BlockPos, BlockState> blocks;
    protected final BlockState[] layers;
    protected final List<Entity> entities;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** What was heard here: "sound-id x y z". */
    public final List<String> soundLog;
    protected long gameTime, dayTime;
    /** Block breaking shown to the player: position and stage 0-9. */
    public final Map<BlockPos, Integer> destroyStages = new HashMap<>();
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(Biomes.f_48202_, new Biome());
    /** The biome of each column set (at y 0); plains elsewhere. */
    private final Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, BlockState[] layers, Map<BlockPos, BlockState> blocks, List<Entity> entities, List<String> soundLog) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.layers = layers;
        this.blocks = blocks;
        this.entities = entities;
        this.soundLog = soundLog;
    }

    /** A client view of another level: the same blocks, entities and sounds. */
    protected Level(Level viewed) {
        this(viewed.dimension, true, viewed.layers, viewed.blocks, viewed.entities, viewed.soundLog);
    }

    protected Level(ResourceKey<Level> dimension, BlockState[] layers) {
        this(dimension, false, layers, new HashMap<>(), new ArrayList<>(), new ArrayList<>());
    }

    /** getServer(): none for a client level */
    public net.minecraft.server.MinecraftServer m_7654_() { return null; }

    /** isClientSide() */
    public boolean m_5776_() { return f_46443_; }

    /** dimension() */
    public ResourceKey<Level> m_46472_() { return dimension; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int i = pos.m_123342_() - MIN_Y;
        return i >= 0 && i < layers.length ? layers[i] : Blocks.f_50016_.m_49966_();
    }

    /** setBlock(pos, state, flags) */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos at = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        // Flags are ignored here: no neighbour updates or client sync, unlike the game.
        blocks.put(at, state);
        BlockEntity kept = blockEntities.get(at);
        if (kept != null && kept.m_58900_().m_60734_() == state.m_60734_()) kept.setBlockState(state);
        else if ((kept = state.m_60734_().newBlockEntity(at, state)) != null) blockEntities.put(at, kept);
        else blockEntities.remove(at);
        // Always true here; the game returns false for an unchanged state or a position outside
        // the build height.
        return true;
    }

    /** destroyBlockProgress(breakerId, pos, stage): a stage outside 0-9 clears it */
    public void m_6801_(int breakerId, BlockPos pos, int stage) {
        if (stage < 0 || stage > 9) destroyStages.remove(pos);
        else destroyStages.put(pos, stage);
    }

    /** getHeight(type, x, z): one above the highest block that is not air */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: any block but air counts, unlike the game's per-type
        // heightmaps.
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        return MIN_Y;
    }

    /** getHeightmapPos(type, pos): the same column at its height */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()); }

    /** getBiome(pos) */
    public Holder<Biome> m_204166_(BlockPos pos) { return biomes.getOrDefault(new BlockPos(pos.m_123341_(), 0, pos.m_123343_()), PLAINS); }

    /** Host: the biome of one column. */
    public void setBiome(int x, int z, ResourceKey<Biome> biome) { biomes.put(new BlockPos(x, 0, z), new Holder.Reference<>(biome, new Biome())); }

    /** damageSources() */
    public DamageSources m_269111_() { return damageSources; }

    /** canSeeSky(pos) */
    public boolean m_45527_(BlockPos pos) { return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()); }

    /** clip(context): the first solid block on the line, in steps of 1/20 block, else a miss */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 step = c.to.m_82546_(c.from).m_82541_().m_82490_(0.05);
        BlockPos last = null;
        for (Vec3 p = c.from; p.m_82554_(c.from) <= c.from.m_82554_(c.to); p = p.m_82549_(step)) {
            BlockPos pos = BlockPos.m_274446_(p);
            if (m_8055_(pos).m_280296_()) {
                Direction face = Direction.UP;
                for (Direction d : Direction.values()) if (pos.m_121945_(d).equals(last)) face = d;
                return new BlockHitResult(p, face, pos);
            }
            last = pos;
            if (step.m_82556_() == 0) break;
        }
        // A miss here always faces up; the game takes the direction nearest the traced line.
        return BlockHitResult.m_82426_(c.to, Direction.UP, BlockPos.m_274446_(c.to));
    }

    /** getNearestPlayer(entity, maxDistance): any distance when it is negative */
    public Player m_45930_(Entity entity, double maxDistance) {
        Player nearest = null;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(entity);
            // Spectators count here; the game skips them.
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && (nearest == null || d < nearest.m_20280_(entity))) nearest = p;
        }
        return nearest;
    }

    /** getBlockEntity(pos) */
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }

    /** getMinBuildHeight() / getMaxBuildHeight() */
    public int m_141937_() { return MIN_Y; }
    public int m_151558_() { return MAX_Y; }
    /** getSeaLevel() */
    public int m_5736_() { return 63; }

    /** destroyBlock(pos, drop, breaker): air in its place, its drops beside */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49950_(state, this, pos);
        // Always air here, with no break effect; the game leaves the block's fluid in its place.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Every entity in the level (host view). */
    public List<Entity> entities() { return entities; }

    /** players() */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    /** getRandom() */
    public RandomSource m_213780_() { return f_46441_; }
    public RandomSource getRandom() { return m_213780_(); }

    /** playSound(except, x, y, z, sound, source, volume, pitch): heard here, in the sound log */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        soundLog.add(String.format(java.util.Locale.ROOT, "%s %.1f %.1f %.1f", sound.m_11660_(), x, y, z));
    }

    /** playSound(except, pos, sound, source, volume, pitch) */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay): only a client level plays it */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, pos, sound, source, volume, pitch);
    }

    /** getEntitiesOfClass(class, box) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        // Spectators are returned here; the game filters them out.
        for (Entity e : entities) if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) found.add(type.cast(e));
        return found;
    }

    /** getEntities(except, box, filter) */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : m_45976_(Entity.class, box)) if (e != except && filter.test(e)) found.add(e);
        return found;
    }

    /** getGameTime() */
    public long m_46467_() { return gameTime; }
    /** getDayTime() */
    public long m_46468_() { return dayTime; }
    /** isThundering() */
    public boolean m_46470_() { return false; }

    /** Host: one tick of time. */
    public void advanceTime() {
        gameTime++;
        // Day time runs whatever the daylight-cycle rule says, unlike the game.
        dayTime++;
    }

    /** Host: the blocks set since the level began. */
    public Map<BlockPos, BlockState> changedBlocks() { return blocks; }
}
