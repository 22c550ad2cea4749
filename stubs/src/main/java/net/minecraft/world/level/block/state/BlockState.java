// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block.state;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/** An immutable value: a block and the values of its properties. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values = new HashMap<>();

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values.putAll(values);
    }

    /** getBlock() */
    public Block m_60734_() { return block; }

    /** is(block) */
    public boolean m_60713_(Block other) { return block == other; }

    /** is(tag) */
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }

    /** hasProperty(property) */
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    /** getValue(property) */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    /** setValue(property, value): the state with that one value changed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block
                    + ", it is not an allowed value");
        }
        if (value.equals(values.get(property))) return this;
        // A fresh instance each time, where vanilla reuses one per value set: compare states with
        // equals, not ==.
        BlockState changed = new BlockState(block, values);
        changed.values.put(property, value);
        return changed;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        return m_61124_(property, value);
    }

    /** isAir() */
    public boolean m_60795_() { return block.hasFlag('A'); }

    public boolean isAir() { return m_60795_(); }

    /** isSolid() */
    public boolean m_280296_() { return block.hasFlag('S'); }

    public boolean isSolid() { return m_280296_(); }

    /** blocksMotion() */
    public boolean m_280555_() { return block != Blocks.f_50033_ && m_280296_(); }

    /** canBeReplaced() */
    public boolean m_247087_() { return block.hasFlag('R'); }

    /** isSolidRender(level, pos): a full opaque cube. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.hasFlag('O'); }

    /** getDestroySpeed(level, pos): negative for unbreakable blocks. */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroyTime(); }

    /** getSoundType() */
    public SoundType m_60827_() { return block.m_49962_(this); }

    /** getFluidState() */
    public FluidState m_60819_() { return block.fluid(); }

    /** hasBlockEntity() */
    public boolean m_155947_() { return block.newBlockEntity(null, this) != null; }

    /** use(level, player, hand, hit): the click on the block at the hit's position */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the hit's position reaches the block; vanilla passes the hit too.
        return block.use(this, level, hit.m_82425_(), player, hand);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return 31 * block.hashCode() + values.hashCode(); }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        return block + values.entrySet().stream()
                .sorted(Comparator.comparing(e -> e.getKey().getName()))
                .map(e -> e.getKey() + "=" + (e.getValue() instanceof Enum<?> en ? en.name().toLowerCase(Locale.ROOT) : e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
