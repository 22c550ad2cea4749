package com.example.examplemod.event;

import static com.example.examplemod.event.WorldEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The player is at y 20 in a built band of oak planks (y 12 to 25, air just above and below, too thin for a stairway)
 * holding single stone blocks at every even x, y and z: each stone block has only planks around it.
 */
class PreMinedOreEventTest {
    @BeforeAll
    static void start() {
        WorldEvents.start("Created pre-mined");
        // The first fill covers y 11 to 26 and the second overwrites y 12 to 25, so the band ends
        // up with one layer of the first block above and below it. Swapping the two fills would
        // bury the band.
        fill(-32, 11, -32, 32, 26, 32, Blocks.f_50016_.m_49966_());
        fill(-32, 12, -32, 32, 25, 32, Blocks.f_50705_.m_49966_());
        // Stepping by 2 leaves every stone block with planks on all 26 neighbours. Any hollow that
        // spread past the stone shows up as a missing plank.
        for (int x = -32; x <= 32; x += 2)
            for (int y = 12; y <= 24; y += 2)
                for (int z = -32; z <= 32; z += 2) overworld.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
        host.player().m_6034_(0.5, 20, 0.5);
    }

    @Test
    void preMinedOreHollowsOnlyStoneNotBuiltBlocks() {
        Logged pocket = awaitLog("Created pre-mined");
        assertTrue(pocket.at(pocket.pos()).m_60795_(), pocket.line());
        // k walks the 3x3x3 cube: k / 9, k / 3 % 3 and k % 3 each run 0..2, shifted to -1..1. k 13
        // maps to (0, 0, 0), the pocket itself, so it is skipped.
        assertTrue(IntStream.range(0, 27).filter(k -> k != 13).mapToObj(k -> pocket.pos().m_7918_(k / 9 - 1, k / 3 % 3 - 1, k % 3 - 1))
                .allMatch(p -> pocket.at(p).m_60713_(Blocks.f_50705_)), "planks hollowed beside " + pocket.pos());
    }
}
