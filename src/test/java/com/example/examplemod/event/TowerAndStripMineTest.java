package com.example.examplemod.event;

import static com.example.examplemod.event.WorldEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The late spawners: a dirt tower behind the player on the surface, a strip mine near a player deep below. */
class TowerAndStripMineTest {
    @BeforeAll
    static void start() {
        WorldEvents.start("Spawning dirt tower at", "Dirt tower at", "Spawning abandoned strip mine at");
    }

    @Test
    void dirtTowerRisesBehindThePlayerAndGoesOnceLookedAtAndLookedAwayFromAlsoAfterTheWorldIsReopened() throws InterruptedException {
        ServerPlayer player = host.player();
        player.m_6034_(0.5, 64, 0.5);
        // Yaw 0 faces +z, so "behind" means z < -5 in the check below.
        player.m_146922_(0);
        BlockPos base = awaitLog("Spawning dirt tower at").pos();
        // All 120 blocks from the base up must be dirt.
        assertTrue(IntStream.range(0, 120).allMatch(y -> dirt(base.m_6630_(y))));
        assertTrue(flatDistance(base) >= 19 && flatDistance(base) <= 41 && base.m_123343_() < -5, base.toString());
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld)); // the world is opened again: its tower is still tracked

        // The yaw toward the tower is atan2(-dx, dz) from the player's centre at (0.5, 0.5) to the
        // block centre. For example, a base at (0, y, -30) gives -180 degrees, straight back.
        float toTower = (float) Math.toDegrees(Math.atan2(-(base.m_123341_() + 0.5 - 0.5), base.m_123343_() + 0.5 - 0.5));
        player.m_146922_(toTower);
        awaitLog("Dirt tower at " + base + " has been noticed");
        player.m_146922_(toTower + 180);
        // 80 ticks is 4 seconds of game time, yet the tower must still stand. Its removal waits on
        // wall-clock time, hence the sleep below.
        post(80);
        assertTrue(dirt(base.m_6630_(60)), "gone before 3 seconds");
        // 3100 ms, just over the 3 seconds.
        Thread.sleep(3100);
        awaitLog("Dirt tower at " + base + " disappeared");
        assertTrue(IntStream.range(0, 120).allMatch(y -> overworld.m_8055_(base.m_6630_(y)).m_60795_()));
    }

    /** Dirt, or the coarse dirt MisplacedBlockEvent may swap it for meanwhile. */
    static boolean dirt(BlockPos pos) {
        return overworld.m_8055_(pos).m_60713_(Blocks.f_50493_) || overworld.m_8055_(pos).m_60713_(Blocks.f_50546_);
    }

    @Test
    void stripMineIsCarvedAtY11NearAPlayerDeepBelow() {
        // A honeycomb cave at y 11-13 reaching 52 blocks each way: every 3x3x3 spot there is half air, half stone.
        for (int x = -52; x <= 52; x++)
            for (int z = -52; z <= 52; z++)
                for (int y = 11; y <= 13; y++)
                    if ((x + y + z & 1) == 0) overworld.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
        // y 20 is above the cave, not inside it.
        host.player().m_6034_(0.5, 20, 0.5);
        Logged mine = awaitLog("Spawning abandoned strip mine at");
        BlockPos c = mine.pos();
        assertEquals(11, c.m_123342_());
        assertTrue(Math.abs(c.m_123341_()) <= 50 && Math.abs(c.m_123343_()) <= 50, c.toString());
        // The furnace two blocks ahead fixes the direction. orElseThrow fails if no side has it.
        Direction d = Stream.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)
                .filter(dir -> mine.at(c.m_5484_(dir, 2)).m_60713_(Blocks.f_50094_)).findFirst().orElseThrow();
        for (int i = 0; i < 8; i++) {
            // Cells 0 to 7 along d each need a floor below and air above.
            assertTrue(mine.at(c.m_5484_(d, i).m_7495_()).m_60713_(Blocks.f_50652_), "floor " + i);
            assertTrue(mine.at(c.m_5484_(d, i).m_7494_()).m_60795_(), "tunnel " + i);
        }
        // The left branch ends 3 along and 4 aside; the right branch ends 5 along and 5 aside the
        // other way.
        BlockPos left = c.m_5484_(d, 3).m_5484_(d.m_122428_(), 4), right = c.m_5484_(d, 5).m_5484_(d.m_122427_(), 5);
        for (BlockPos end : new BlockPos[] {left, right})
            assertTrue(mine.at(end).m_60795_() && mine.at(end.m_7495_()).m_60713_(Blocks.f_50652_), "branch end " + end);
        BlockPos camp = c.m_5484_(d, 2);
        assertTrue(mine.at(camp.m_121945_(d.m_122427_())).m_60713_(Blocks.f_50091_));
        ChestBlockEntity chest = (ChestBlockEntity) overworld.m_7702_(camp.m_121945_(d.m_122428_()));
        SurfaceEventsTest.assertStack(chest.m_8020_(0), Items.f_42594_, 32, 63);
        SurfaceEventsTest.assertStack(chest.m_8020_(1), Items.f_42398_, 8, 23);
        SurfaceEventsTest.assertStack(chest.m_8020_(2), Items.f_42594_, 16, 47);
    }

    private static void post(int ends) {
        for (int i = 0; i < ends; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, host.server()));
    }
}
