// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    /** OPEN */
    public static final Property<Boolean> f_52727_ = new Property<>("open", List.of(true, false));
    /** HALF */
    public static final Property<DoubleBlockHalf> f_52730_ = new Property<>("half", List.of(DoubleBlockHalf.values()));

    public DoorBlock(String id, String flags, float hardness, SoundType sound) {
        // Only OPEN and HALF; Minecraft's door also has FACING, HINGE and POWERED.
        super(id, flags, hardness, sound, f_52727_, false, f_52730_, DoubleBlockHalf.LOWER);
    }

    /** A click opens or closes the door, both halves. */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        boolean open = !state.m_61143_(f_52727_);
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        if (level.m_8055_(other).m_60734_() == this) level.m_7731_(other, level.m_8055_(other).m_61124_(f_52727_, open), 10);
        return InteractionResult.SUCCESS;
    }
}
