// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public final class BlockStateProperties {
    private BlockStateProperties() {}

    /** FACING: any of the six directions. */
    public static final Property<Direction> f_61372_ = new Property<>("facing", List.of(Direction.values()));
}
