package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player.BedSleepingProblem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.GameHost;

/**
 * Sleeping in a bed. Most of these events fire once and then wait minutes of real time, so the jobs run in
 * an order where one test's sleeps cannot use up a later one's event: first the day sleeps, then the nights.
 * Day sleeps keep FakeSleepBlockEvent's night curse from refusing the bed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BedSleepTest {
    static final BlockPos BED = new BlockPos(0, 64, 6);
    static GameHost host;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        level = Scene.hardest(host);
        player = host.player();
        Scene.bed(level, BED);
        host.tick(2); // the chunks around spawn load, and the farm animals of some come on the next tick
    }

    /** Lies down at that time; a refused night is slept off till the next one. */
    static void sleep(long dayTime) {
        // lieDown returns null when the player lies down, and a problem otherwise. After each
        // refusal a night passes before the next try.
        for (int i = 0; i < 200 && Scene.lieDown(host, BED, dayTime) != null; i++) dawn();
        assertTrue(player.m_5803_());
    }

    /** The sun rises and the day goes on. */
    static void dawn() {
        // 23999 and a tick carry the day over; 1000 and a tick continue into the next day.
        level.m_8615_(23999);
        host.tick();
        level.m_8615_(1000);
        host.tick();
    }

    /** Entities but the farm animals, which a chunk loaded by a wake in a far bed may bring. */
    static long others() { return level.entities().stream().filter(e -> !(e instanceof Animal)).count(); }

    @Test
    @Order(1)
    void unseenObserversCircleTheSleeper() {
        long entities = others();
        int from = 0;
        for (int i = 0; i < 300; i++) {
            sleep(1000);
            // Remembers where the sound log stands, so only this sleep's sounds count.
            from = level.soundLog.size();
            host.tick(20);
            if (Scene.heard(level, from, "block.grass.step") > 0) break;
            player.stopSleepInBed(true, true);
        }
        for (int i = 0; i < 3000 && Scene.heard(level, from, "entity.ghast.ambient") == 0; i++) host.tick();
        assertTrue(Scene.heard(level, from, "block.grass.step") > 0, "footsteps on the grass around the bed");
        assertTrue(Scene.heard(level, from, "entity.ghast.ambient") > 0, "a faint ghast sound");
        for (String s : level.soundLog.subList(from, level.soundLog.size())) {
            String[] xyz = s.split(" ");
            // A log entry is "name x y z". The distance is measured from the bed's centre, 0.5 and
            // 6.5.
            double d = Math.hypot(Double.parseDouble(xyz[1]) - 0.5, Double.parseDouble(xyz[3]) - 6.5);
            assertTrue(d > 2 && d < 6.5, s + " circles the bed");
        }
        assertEquals(entities, others(), "unseen: no entity comes");
        player.stopSleepInBed(true, true);
    }

    @Test
    @Order(2)
    void watcherHeadOnAFenceAppearsNearTheBedOnWaking() {
        BlockPos head = null;
        for (int i = 0; i < 300 && (head = find()) == null; i++) {
            sleep(1000);
            player.stopSleepInBed(true, true);
        }
        assertNotNull(head);
        assertEquals(Blocks.f_50132_, level.m_8055_(head.m_7495_()).m_60734_(), "on a fence");
        assertTrue(Math.sqrt(head.m_123331_(BED)) < 9.5);
        String owner = ((SkullBlockEntity) level.m_7702_(head)).m_59779_().getName();
        assertTrue(owner.equals("???") || owner.equals("Dev"), owner);
        // A skull's rotation r faces yaw 180 + r * 22.5 degrees: 0 north, 4 east, 8 south, 12 west.
        // With a = r * 22.5 degrees it looks along (sin a, -cos a) in (x, z).
        double a = Math.toRadians(level.m_8055_(head).m_61143_(SkullBlock.f_56314_) * 22.5);
        assertTrue(Math.sin(a) * (BED.m_123341_() - head.m_123341_()) - Math.cos(a) * (BED.m_123343_() - head.m_123343_()) > 0, "faces the bed");
    }

    static BlockPos find() {
        for (Map.Entry<BlockPos, BlockState> e : level.changedBlocks().entrySet())
            if (e.getValue().m_60734_() instanceof SkullBlock) return e.getKey();
        return null;
    }

    @Test
    @Order(3)
    void doorsOpenAndCloseInANightmareAndAreBackOnWaking() {
        BlockPos door = BED.m_7918_(4, 0, 0);
        Scene.door(level, door);
        int from = 0;
        boolean opened = false;
        for (int i = 0; i < 300 && !opened; i++) {
            sleep(1000);
            from = level.soundLog.size();
            for (int t = 0; t < 100 && !opened; t++) {
                host.tick();
                opened = Scene.open(level, door);
            }
            if (!opened) player.stopSleepInBed(true, true);
        }
        assertTrue(opened && Scene.open(level, door.m_7494_()), "both halves open");
        assertTrue(Scene.heard(level, from, "block.wooden_door.open") > 0);
        player.stopSleepInBed(true, true);
        assertFalse(Scene.open(level, door) || Scene.open(level, door.m_7494_()), "closed again, as it was");
    }

    @Test
    @Order(4)
    void markedSleeperWakesToTheNextNight() {
        for (int i = 0; i < 300; i++) {
            sleep(13000);
            // The start of the next day: 13000 gives 24000, and 37000 gives 48000.
            long morning = level.m_46468_() / 24000 * 24000 + 24000;
            level.m_8615_(morning);
            player.stopSleepInBed(false, false);
            // A time other than morning means the wake moved the clock. It must land 18000 to
            // 20000 ticks later, in the following night.
            if (level.m_46468_() != morning) {
                assertTrue(level.m_46468_() >= morning + 18000 && level.m_46468_() < morning + 20000, "" + level.m_46468_());
                host.tick(20);
                assertEquals(BedSleepingProblem.OTHER_PROBLEM, Scene.lieDown(host, BED, level.m_46468_()), "no sleep till the day");
                return;
            }
        }
        fail("the night always passed");
    }

    @Test
    @Order(5)
    void cursedSleeperIsRefusedAllNightTillSunrise() {
        BedSleepingProblem refused = null;
        for (int i = 0; i < 300 && refused == null; i++) {
            dawn();
            refused = Scene.lieDown(host, BED, 13000);
            if (refused == null) player.stopSleepInBed(true, true);
        }
        assertEquals(BedSleepingProblem.NOT_SAFE, refused);
        assertEquals("block.minecraft.bed.not_safe", player.actionBar.getString());
        // Three later times in the same night, up to just before sunrise.
        for (long t : new long[] {16000, 20000, 23400}) assertEquals(BedSleepingProblem.NOT_SAFE, Scene.lieDown(host, BED, t));

        boolean slept = false;
        for (int i = 0; i < 300 && !slept; i++) {
            dawn();
            slept = Scene.lieDown(host, BED, 13000) == null;
        }
        assertTrue(slept, "a later night the bed is free");
        player.stopSleepInBed(true, true);
    }

    @Test
    @Order(6)
    void aRefusedBedLeavesNoNightmareForALaterSleep() {
        BlockPos door = BED.m_7918_(4, 0, 0), far = BED.m_7918_(40, 0, 0);
        Scene.door(level, door);
        Scene.bed(level, far);
        player.m_6034_(1.5, 64, 6.5);
        level.m_8615_(6000);
        // at noon the game posts the event for the click on the bed, then refuses the bed: no wake-up follows
        for (int i = 0; i < 200; i++) MinecraftForge.EVENT_BUS.post(new PlayerSleepInBedEvent(player, BED));
        // The far bed is 40 blocks from the door, so a nightmare there would not open it.
        assertNull(Scene.lieDown(host, far, 1000), "no door near this bed");
        for (int t = 0; t < 100; t++) {
            host.tick();
            assertFalse(Scene.open(level, door), "the refused night's nightmare at tick " + t);
        }
        player.stopSleepInBed(true, true);
    }
}
