// Stand-in host for Minecraft 1.20.1 (not the real game): the flat layers a level reads where no block was set.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class Layers {
    static final BlockState[] VOID = new BlockState[0];
    /** Bedrock at -64, deepslate to -1, stone to 59, dirt to 62, grass at 63, air above. */
    static final BlockState[] OVERWORLD = of(Blocks.f_50752_, 1, Blocks.f_152550_, 63, Blocks.f_50069_, 60,
            Blocks.f_50493_, 3, Blocks.f_50440_, 1);

    /** Pairs of block and height, bottom up from y -64. */
    static BlockState[] of(Object... blockAndHeight) {
        List<BlockState> column = new ArrayList<>();
        for (int i = 0; i < blockAndHeight.length; i += 2)
            for (int h = 0; h < (Integer) blockAndHeight[i + 1]; h++) column.add(((Block) blockAndHeight[i]).m_49966_());
        return column.toArray(new BlockState[0]);
    }
}
