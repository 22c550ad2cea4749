// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class FurnaceBlock extends Block {
    /** FACING */
    public static final Property<Direction> f_48683_ = HorizontalDirectionalBlock.f_54117_;
    public static final Property<Direction> FACING = f_48683_;

    public FurnaceBlock(String id, String flags, float hardness, SoundType sound) {
        // No LIT property here, unlike Minecraft's furnace.
        super(id, flags, hardness, sound, f_48683_, Direction.NORTH);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new FurnaceBlockEntity(pos, state); }
}
