// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    /** A player is about to break a block; cancelling keeps it. */
    /** A player breaks a block; cancelling it keeps the block. */
    /** A player is about to break the block; cancelling keeps it. */
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    /** An entity places a block. */
    public static class EntityPlaceEvent extends BlockEvent {
        /**
         * No entity here, unlike Forge's event, which has getEntity.
         */
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }
}
