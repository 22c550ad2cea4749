package com.example.examplemod.event;

import static com.example.examplemod.event.WorldEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The player is deep in solid stone at y 20. */
class StoneEventsTest {
    @BeforeAll
    static void start() {
        WorldEvents.start("Created pre-mined", "stairway to nowhere at");
        host.player().m_6034_(0.5, 20, 0.5);
    }

    @Test
    void preMinedOreLeavesAPocketWithAnyOreBesideIt() {
        Logged pocket = awaitLog("Created pre-mined");
        String ore = pocket.line().replaceAll(".*pre-mined (\\S+) vein.*", "$1");
        assertTrue(List.of("block.minecraft.iron_ore", "block.minecraft.coal_ore").contains(ore), pocket.line());
        // The number is read from the log line, not counted in the world.
        int mined = pocket.number("\\((\\d+) blocks mined");
        assertTrue(mined >= 2 && mined <= 5, pocket.line());
        assertTrue(pocket.at(pocket.pos()).m_60795_());
        assertTrue(flatDistance(pocket.pos()) > 8.5 && flatDistance(pocket.pos()) <= 30, pocket.line());
        // k walks the 11x11x11 cube around the pocket: k / 121, k / 11 % 11 and k % 11 each run
        // 0..10, shifted to -5..5. For example, k 0 is (-5, -5, -5) and k 665 is the pocket.
        List<BlockPos> ores = IntStream.range(0, 11 * 11 * 11).mapToObj(k -> pocket.pos().m_7918_(k / 121 - 5, k / 11 % 11 - 5, k % 11 - 5))
                .filter(p -> pocket.at(p).m_60734_().m_49954_().getString().equals(ore)).toList();
        assertTrue(ores.size() <= 2, ores.toString());
        for (BlockPos p : ores)
            assertTrue(IntStream.range(0, 27).anyMatch(k -> pocket.at(p.m_7918_(k / 9 - 1, k / 3 % 3 - 1, k % 3 - 1)).m_60795_()), "ore away from the pocket at " + p);
    }

    @Test
    void stairsToNowhereCarveARisingPassageIntoRock() {
        Logged stairs = awaitLog("stairway to nowhere at");
        int steps = stairs.number("height: (\\d+)");
        BlockPos start = stairs.pos();
        assertTrue(steps >= 8 && steps <= 15, stairs.line());
        assertTrue(flatDistance(start) > 10.5 && flatDistance(start) <= 30, stairs.line());
        assertTrue(stairs.at(start.m_7495_()).m_280296_(), "carved into rock");
        assertTrue(List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST).stream().anyMatch(d ->
                IntStream.range(0, steps * 6).allMatch(k -> {
                    BlockState s = stairs.at(start.m_6630_(k / 6).m_5484_(d, k / 6).m_5484_(d.m_122428_(), k % 6 / 3).m_6630_(k % 3));
                    // k % 6 == 4 is the side column at height 1. At step 0 that is the cell the
                    // torch test looks at.
                    return s.m_60795_() || k % 6 == 4 && s.m_60713_(Blocks.f_50082_); // or a torch on the side wall
                })), "no 2-wide, 3-tall rising passage from " + start);
    }

    @Test
    void stairsToNowhereHangATorchOnTheSideWallAtTheFirstStep() {
        Logged stairs = awaitLog("stairway to nowhere at");
        BlockPos start = stairs.pos();
        assertTrue(List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST).stream().anyMatch(d -> {
            BlockState torch = stairs.at(start.m_5484_(d.m_122428_(), 1).m_7494_());
            // The block two columns aside, one up, must be solid, as the wall the torch faces away
            // from.
            return torch.m_60713_(Blocks.f_50082_) && torch.m_61143_(WallTorchBlock.f_58119_) == d.m_122427_()
                    && stairs.at(start.m_5484_(d.m_122428_(), 2).m_7494_()).m_280296_();
        }), "no wall torch at the first step from " + start);
    }
}
