// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class LadderBlock extends Block {
    public static final Property<Direction> FACING = HorizontalDirectionalBlock.f_54117_;

    public LadderBlock(String id, String flags, float hardness, SoundType sound) {
        // No WATERLOGGED here, unlike Minecraft's ladder.
        super(id, flags, hardness, sound, FACING, Direction.NORTH);
    }
}
