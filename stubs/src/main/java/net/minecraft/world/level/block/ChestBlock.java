// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    /** FACING */
    public static final Property<Direction> f_51478_ = HorizontalDirectionalBlock.f_54117_;
    /** TYPE */
    public static final Property<ChestType> f_51479_ = new Property<>("type", List.of(ChestType.values()));

    public ChestBlock(String id, String flags, float hardness, SoundType sound) {
        // No WATERLOGGED property here, unlike Minecraft's chest.
        super(id, flags, hardness, sound, f_51478_, Direction.NORTH, f_51479_, ChestType.SINGLE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
