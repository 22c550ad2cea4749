// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class HorizontalDirectionalBlock extends Block {
    /** FACING: one of the four horizontal directions. */
    public static final Property<Direction> f_54117_ = new Property<>("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));

    protected HorizontalDirectionalBlock(String id, String flags, float hardness, SoundType sound, Object... properties) {
        super(id, flags, hardness, sound, properties);
    }
}
