// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A chunk loaded in a level. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    /** getLevel() */
    public Level m_62953_() { return level; }

    public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }

    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moving) {
        // Never null; vanilla returns null when unchanged.
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, 0);
        return old;
    }
}
