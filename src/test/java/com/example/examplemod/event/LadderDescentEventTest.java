package com.example.examplemod.event;

import static com.example.examplemod.event.WorldEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The player is at y 20 in stone cut by east-west trenches (every odd z) from y 3 up to y 25, walls between. */
class LadderDescentEventTest {
    @BeforeAll
    static void start() {
        WorldEvents.start("ladder descent at");
        // Air at every odd z from x -26 to 26 and y 3 to 25, leaving stone walls at even z.
        for (int z = -25; z <= 25; z += 2) fill(-26, 3, z, 26, 25, z, Blocks.f_50016_.m_49966_());
        host.player().m_6034_(0.5, 20, 0.5);
    }

    @Test
    void laddersGoDownAWallOverADeepDrop() {
        Logged ladder = awaitLog("ladder descent at");
        int length = ladder.number("length: (\\d+)");
        BlockPos top = ladder.pos();
        // A ladder is 8 to 20 long; its top hangs one block south of the wall.
        assertTrue(length >= 8 && length <= 20, ladder.line());
        // the wall is 8-24 blocks away with its offsets cut toward zero; the ladder hangs one block south of it
        assertTrue(flatDistance(top.north()) > 6.5 && flatDistance(top.north()) <= 25, ladder.line());
        assertTrue(ladder.at(top.north()).m_280296_(), "a wall behind the ladder");
        // the 16 blocks from the top were open air, so those always hold a ladder; below that, ladders where it was air
        for (int i = 0; i < Math.min(length, 16); i++) assertTrue(ladder.at(top.below(i)).m_60713_(Blocks.LADDER), "no ladder at " + top.below(i));
        for (int i = length; i < 16; i++) assertTrue(ladder.at(top.below(i)).m_60795_(), "the drop goes on below the ladders");
    }

    @Test
    void laddersFaceAwayFromTheWallTheyHangOn() {
        Logged ladder = awaitLog("ladder descent at");
        // Every ladder is at least 8 long, so the first 8 always exist to check.
        for (int i = 0; i < 8; i++) assertEquals(Direction.SOUTH, ladder.at(ladder.pos().below(i)).m_61143_(LadderBlock.FACING), "ladder " + i);
    }
}
