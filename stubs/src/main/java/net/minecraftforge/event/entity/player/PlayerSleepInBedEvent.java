// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.Player.BedSleepingProblem;

public class PlayerSleepInBedEvent extends PlayerEvent {
    private final BlockPos pos;
    private BedSleepingProblem result;

    public PlayerSleepInBedEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }
    public BedSleepingProblem getResultStatus() { return result; }
    public void setResult(BedSleepingProblem result) { this.result = result; }
}
