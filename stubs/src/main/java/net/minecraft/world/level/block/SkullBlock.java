// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class SkullBlock extends Block {
    /** ROTATION: 0-15, sixteenths of a turn. */
    public static final Property<Integer> f_56314_ = new Property<>("rotation", IntStream.range(0, 16).boxed().toList());

    public SkullBlock(String id, String flags, float hardness, SoundType sound) {
        super(id, flags, hardness, sound, f_56314_, 0);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SkullBlockEntity(pos, state); }
}
