package com.example.examplemod.event;

import static com.example.examplemod.event.WorldEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Two players on the flat overworld, Dev at the spawn and Other 1000 blocks east, each gets a cluster. */
class FakeDiamondEventTest {
    static ServerPlayer other;

    @BeforeAll
    static void start() {
        // Set before the start, so the mod's debug lines that awaitLog waits for are written.
        System.setProperty("org.slf4j.simpleLogger.log.com.example.examplemod.watch_jar", "debug");
        WorldEvents.start("fake diamonds near player at");
        other = new ServerPlayer(host.server(), overworld, new GameProfile(UUID.nameUUIDFromBytes("Other".getBytes()), "Other"));
        other.m_6034_(1000.5, 64, 0.5);
        host.server().m_6846_().m_11314_().add(other);
        overworld.m_7967_(other);
        host.tick();
    }

    @Test
    void fakeDiamondsCrumbleToOneDirtAndTurnToStoneWithTheirChunk() {
        List<Logged> spawned = new ArrayList<>(awaitLog("fake diamonds near player at", 2));
        // Sorted by x, so index 0 is Dev's cluster at the spawn and index 1 is Other's at x 1000.
        spawned.sort(Comparator.comparingInt(l -> l.pos().m_123341_()));
        // The logged position is the middle of the cluster, so the 3 by 3 by 3 cube around it
        // holds all of it.
        List<BlockPos> cluster = diamondsAround(spawned.get(0).pos());
        assertEquals(spawned.get(0).number("Spawned (\\d+) fake"), cluster.size());
        assertTrue(cluster.size() >= 2 && cluster.size() <= 5, "cluster " + cluster);

        // Within the first 20 minutes of play, so that DelayedInteractionEvent holds no break back.
        overworld.m_8895_().m_164855_("delayed_interaction_playtime", new DelayedInteractionEvent.DelayedInteractionPlaytimeData());
        int sounds = overworld.soundLog.size();
        BlockPos broken = cluster.get(0);
        // A cancelled break: the event returns true, the whole cluster goes, one dirt lands in
        // slot 0 and each block plays a stone break.
        assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(overworld, broken, overworld.m_8055_(broken), host.player())));
        for (BlockPos pos : cluster) assertTrue(overworld.m_8055_(pos).m_60795_(), "left at " + pos);
        assertSame(Items.f_42329_, host.player().m_150109_().m_8020_(0).m_41720_());
        assertEquals(1, host.player().m_150109_().m_8020_(0).m_41613_());
        assertEquals(cluster.size(), overworld.soundLog.subList(sounds, overworld.soundLog.size()).stream()
                .filter(s -> s.startsWith("minecraft:block.stone.break ")).count());

        BlockPos kept = diamondsAround(spawned.get(1).pos()).get(0);
        // Other leaves his cluster, which then turns to stone with its chunk instead of staying
        // diamond ore.
        other.m_6034_(0.5, 64, 20.5);
        host.tick();
        assertTrue(overworld.m_8055_(kept).m_60713_(Blocks.f_50069_), "no real diamond ore left behind");
        // A break of the stone is no longer cancelled and gives Other nothing.
        assertFalse(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(overworld, kept, overworld.m_8055_(kept), other)));
        assertTrue(other.m_150109_().m_8020_(0).m_41619_());
    }

    static List<BlockPos> diamondsAround(BlockPos center) {
        List<BlockPos> found = new ArrayList<>();
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -1; z <= 1; z++)
                    if (overworld.m_8055_(center.m_7918_(x, y, z)).m_60713_(Blocks.f_50089_)) found.add(center.m_7918_(x, y, z));
        return found;
    }
}
