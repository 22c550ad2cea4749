// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    /** getBlockPos() */
    public BlockPos m_58899_() { return pos; }

    /** getBlockState() */
    public BlockState m_58900_() { return state; }

    /** Host hook: the block at pos changed its state but kept this block entity. */
    public void setBlockState(BlockState state) { this.state = state; }

    /** setChanged(): the contents live in memory, there is no save to mark. */
    public void m_6596_() {}

    public void setChanged() { m_6596_(); }
}
