// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().m_9236_(); }

    /** A right click on a block; cancelling it stops the click. */
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockHitResult hitVec;
        /**
         * Cancelling does not deny these here, unlike Forge.
         */
        private Event.Result useBlock = Event.Result.DEFAULT, useItem = Event.Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos);
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec() { return hitVec; }
        public void setUseBlock(Event.Result result) { useBlock = result; }
        public void setUseItem(Event.Result result) { useItem = result; }
    }
}
