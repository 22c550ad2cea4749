// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** One block: a row of the table in {@link Blocks}. */
public class Block {
    private final ResourceLocation id;
    private final String flags;
    private final float hardness;
    private final SoundType sound;
    private final FluidState fluid;
    private final BlockState defaultState;

    /**
     * flags: A air, S solid, O full opaque cube, R can be replaced, L liquid.
     * properties: property, default value, property, default value, ...
     */
    public Block(String id, String flags, float hardness, SoundType sound, Object... properties) {
        this.id = new ResourceLocation("minecraft", id);
        this.flags = flags;
        this.hardness = hardness;
        this.sound = sound;
        this.fluid = new FluidState(hasFlag('L') ? this.id : null);
        Map<Property<?>, Comparable<?>> defaults = new HashMap<>();
        for (int i = 0; i < properties.length; i += 2) defaults.put((Property<?>) properties[i], (Comparable<?>) properties[i + 1]);
        this.defaultState = new BlockState(this, defaults);
    }

    /** defaultBlockState() */
    public final BlockState m_49966_() { return defaultState; }

    public final BlockState defaultBlockState() { return m_49966_(); }

    /** getSoundType(state) */
    public SoundType m_49962_(BlockState state) { return sound; }

    /** Forge getSoundType(state, level, pos, entity) */
    public SoundType getSoundType(BlockState state, BlockGetter level, BlockPos pos, Entity entity) { return m_49962_(state); }

    /** dropResources(state, level, pos): the stand-in keeps no loot tables, so nothing drops */
    public static void m_49950_(BlockState state, net.minecraft.world.level.Level level, BlockPos pos) {}

    /** Host hook: the block entity this block keeps at pos (chest, furnace, skull), else null. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    public boolean hasFlag(char flag) { return flags.indexOf(flag) >= 0; }

    public float destroyTime() { return hardness; }

    public FluidState fluid() { return fluid; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
