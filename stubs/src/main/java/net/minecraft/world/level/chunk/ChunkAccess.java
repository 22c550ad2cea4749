// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

/** A chunk; its blocks stay in the level's map. */
public abstract class ChunkAccess {
    private final ChunkPos pos;

    protected ChunkAccess(ChunkPos pos) { this.pos = pos; }

    /** getPos() */
    public ChunkPos m_7697_() { return pos; }

    /** getBlockState(pos) */
    public abstract BlockState m_8055_(BlockPos pos);

    /** setBlockState(pos, state, isMoving): the chunk's own block, no neighbour updates; the state it held */
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean moving);
}
