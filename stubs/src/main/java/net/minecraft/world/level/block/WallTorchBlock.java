// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class WallTorchBlock extends Block {
    /** FACING */
    public static final Property<Direction> f_58119_ = HorizontalDirectionalBlock.f_54117_;
    public static final Property<Direction> FACING = f_58119_;

    public WallTorchBlock(String id, String flags, float hardness, SoundType sound) {
        super(id, flags, hardness, sound, f_58119_, Direction.NORTH);
    }
}
