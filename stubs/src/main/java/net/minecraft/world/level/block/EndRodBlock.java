// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class EndRodBlock extends Block {
    /** FACING (DirectionalBlock): any of the six directions. */
    public static final Property<Direction> f_52588_ = BlockStateProperties.f_61372_;

    public EndRodBlock(String id, String flags, float hardness, SoundType sound) {
        super(id, flags, hardness, sound, f_52588_, Direction.UP);
    }
}
