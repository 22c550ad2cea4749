package com.example.examplemod.dimension;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.command.VigilCommand;
import com.example.examplemod.entity.EchoEntity;
import com.example.examplemod.entity.SitterEntity;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.GameHost;

/** The Vigil, on one host, in the order a player meets it: /vigil, arrival, structures, protection, time, the bed home. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VigilTest {
    /**
     * This is the bed head in the spawn house, and the foot is one block south.
     */
    static final BlockPos BED = new BlockPos(12, 68, 8);
    /**
     * Each entry maps a minute spent in the Vigil to the line said at that minute, and minutes not
     * listed stay silent.
     */
    static final Map<Integer, String> SAID = Map.of(1, "...", 3, "You're still here.", 5, "Most people leave by now.",
            8, "It's been a while.", 10, "You remind me of someone.", 15, "Don't go.", 18, "The darkness is closer than before.", 20, "...");
    static GameHost host;
    static ServerLevel overworld, vigil;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        overworld = host.server().m_129783_();
        vigil = host.server().m_129880_(ModDimensions.THE_VIGIL);
        player = host.player();
    }

    /**
     * The positions are compared exactly, with no tolerance.
     */
    static void assertAt(Entity e, double x, double y, double z) {
        assertEquals(List.of(x, y, z), List.of(e.m_20185_(), e.m_20186_(), e.m_20189_()));
    }

    static boolean is(int x, int y, int z, Block block) { return vigil.m_8055_(new BlockPos(x, y, z)).m_60713_(block); }

    /**
     * The box covers the house and arrival area, but the far pillars beyond x 1000 fall outside
     * it.
     */
    static <T extends Entity> List<T> around(Class<T> type) { return vigil.m_45976_(type, new AABB(-200, -64, -200, 200, 320, 200)); }

    @Test
    @Order(1)
    void vigilCommandSendsAPlayerOnlyWhenSwitchedOn() throws Exception {
        // /vigil stays unknown until hasCommand is set.
        assertEquals(0, host.runCommand("/vigil"));
        assertTrue(player.chat.get(player.chat.size() - 1).getString().contains("Unknown or incomplete command"));
        assertSame(overworld, player.m_9236_());

        VigilCommand.hasCommand = true;
        CommandSourceStack console = new CommandSourceStack(host.server(), overworld, null);
        // The console has no player, so the command fails with its message.
        assertEquals(0, host.server().m_129892_().m_82094_().execute("vigil", console));
        assertEquals("This command can only be used by a player.", console.feedback.get(0).getString());

        assertEquals(1, host.runCommand("/vigil"));
        assertSame(vigil, player.m_9236_());
        assertTrue(vigil.entities().contains(player) && !overworld.entities().contains(player));
        assertAt(player, 8.5, 67, 8.5);
        assertEquals(200, player.m_21124_(MobEffects.f_19591_).m_19557_(), "slow falling, 10 s");
        assertEquals(200, player.m_21124_(MobEffects.f_19606_).m_19557_(), "resistance, 10 s");
        host.tick();
        assertSame(ModDimensions.THE_VIGIL, host.client().f_91073_.m_46472_(), "the client follows");
        assertAt(host.client().f_91074_, 8.5, 67, 8.5);
        assertTrue(host.client().f_91074_.m_21023_(MobEffects.f_19591_), "with the effects");

        // A fall below the floor puts the player back at y 66 and removes both arrival effects.
        player.m_6034_(8.5, 58.9, 8.5);
        host.tick();
        assertAt(player, 8.5, 66, 8.5);
        assertFalse(player.m_21023_(MobEffects.f_19591_) || player.m_21023_(MobEffects.f_19606_));
        assertFalse(host.client().f_91074_.m_21023_(MobEffects.f_19591_), "taken from the client too");
    }

    @Test
    @Order(2)
    void arrivalBringsSittersThatShunThePlayerAndAnEchoOfThem() {
        // Twenty ticks give the arrival time to spawn its sitters and echo.
        host.tick(20);
        List<SitterEntity> sitters = around(SitterEntity.class);
        List<EchoEntity> echoes = around(EchoEntity.class);
        assertTrue(sitters.size() >= 2 && sitters.size() <= 4, sitters.size() + " sitters");
        assertEquals(1, echoes.size());
        assertEquals("Dev", echoes.get(0).getPlayerName());
        assertEquals("Dev", echoes.get(0).m_7770_().getString());

        SitterEntity sitter = sitters.get(0);
        // At 5.5 blocks on +x the sitter only turns away to yaw 90, facing −x. At 4.5 blocks it is
        // removed.
        player.m_6034_(sitter.m_20185_() + 5.5, sitter.m_20186_(), sitter.m_20189_());
        host.tick();
        assertEquals(90, sitter.m_146908_(), 0.01, "faces away, to -x");
        player.m_6034_(sitter.m_20185_() + 4.5, sitter.m_20186_(), sitter.m_20189_());
        host.tick();
        assertTrue(sitter.m_213877_(), "gone within 5 blocks");
        host.tick(20);
        // After 20 more ticks there are no new sitters, because spawning happens on the first
        // arrival only.
        assertEquals(sitters.size() - 1, around(SitterEntity.class).size(), "only on the first arrival");
    }

    @Test
    @Order(3)
    void chunksGetTheFloorTheSpawnHouseAndFarPillars() {
        player.m_6034_(8.5, 65, 8.5);
        host.tick(2);
        // The floor is at y 64 at every sampled point.
        for (int[] xz : new int[][] {{-48, -48}, {0, 0}, {63, 63}, {-20, 40}}) assertTrue(is(xz[0], 64, xz[1], Blocks.f_50215_));
        assertTrue(vigil.m_8055_(new BlockPos(8, 0, 8)).m_60795_() && vigil.m_8055_(new BlockPos(200, 64, 200)).m_60795_(), "void");
        assertTrue(is(5, 65, 5, Blocks.f_50493_) && is(11, 65, 11, Blocks.f_50493_), "dirt platform");
        assertTrue(is(6, 66, 6, Blocks.f_50705_) && is(10, 68, 10, Blocks.f_50705_), "plank walls");
        assertTrue(is(8, 66, 10, Blocks.f_50016_) && is(8, 67, 10, Blocks.f_50016_), "door gap");
        assertTrue(is(10, 67, 8, Blocks.f_50058_), "window");
        assertTrue(is(6, 69, 6, Blocks.f_49999_) && is(8, 69, 8, Blocks.f_49999_), "log roof");
        assertTrue(is(12, 66, 8, Blocks.f_50080_) && is(12, 67, 8, Blocks.f_50080_), "obsidian column");
        BlockState head = vigil.m_8055_(BED), foot = vigil.m_8055_(BED.m_121945_(Direction.SOUTH));
        assertTrue(head.m_60713_(Blocks.f_50028_) && foot.m_60713_(Blocks.f_50028_), "red bed");
        assertEquals(BedPart.HEAD, head.m_61143_(BedBlock.f_49440_));
        assertEquals(Direction.NORTH, head.m_61143_(BedBlock.f_54117_));
        assertEquals(BedPart.FOOT, foot.m_61143_(BedBlock.f_49440_));

        BlockPos pillarBed = null;
        // The search steps 112 blocks from x 2000 each try, for at most 50 tries, until a red bed
        // head shows up far out.
        for (int i = 0; i < 50 && pillarBed == null; i++) {
            player.m_6034_(2000.5 + i * 112, 65, 0.5);
            host.tick(2);
            pillarBed = vigil.changedBlocks().entrySet().stream().filter(e -> e.getKey().m_123341_() > 1000
                    && e.getValue().m_60713_(Blocks.f_50028_) && e.getValue().m_61143_(BedBlock.f_49440_) == BedPart.HEAD)
                    .map(Map.Entry::getKey).findFirst().orElse(null);
        }
        assertNotNull(pillarBed, "a pillar far out");
        // A pillar has the floor at 64, obsidian at 65 to 67, and the bed head on top at 68.
        assertEquals(68, pillarBed.m_123342_());
        for (int y = 65; y <= 67; y++) assertTrue(is(pillarBed.m_123341_(), y, pillarBed.m_123343_(), Blocks.f_50080_));
        assertTrue(is(pillarBed.m_123341_(), 64, pillarBed.m_123343_(), Blocks.f_50215_));
        // No obsidian lies below x 300 except the house column at (12, 8).
        assertTrue(vigil.changedBlocks().entrySet().stream().noneMatch(e -> e.getValue().m_60713_(Blocks.f_50080_)
                && e.getKey().m_123341_() < 300 && !(e.getKey().m_123341_() == 12 && e.getKey().m_123343_() == 8)), "no pillar near the house");
    }

    @Test
    @Order(4)
    void protectedBlocksHoldInTheVigilOnly() {
        // Breaking the floor, the bed or the obsidian column is cancelled.
        for (BlockPos p : new BlockPos[] {new BlockPos(0, 64, 0), BED, new BlockPos(12, 66, 8)})
            assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(vigil, p, vigil.m_8055_(p), player)), "kept " + p);
        // Dirt, planks, the window and the roof logs can still be broken.
        for (BlockPos p : new BlockPos[] {new BlockPos(8, 65, 8), new BlockPos(6, 66, 6), new BlockPos(10, 67, 8), new BlockPos(8, 69, 8)})
            assertFalse(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(vigil, p, vigil.m_8055_(p), player)), "breaks " + p);
        BlockPos obsidian = new BlockPos(3, 70, 3);
        // The same obsidian in the overworld is not protected.
        overworld.m_7731_(obsidian, Blocks.f_50080_.m_49966_(), 3);
        assertFalse(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(overworld, obsidian, overworld.m_8055_(obsidian), player)));
    }

    /** Posts the player tick ends the tracker counts; the Vigil's words said meanwhile. */
    static List<String> stay(int ticks) {
        // Twenty ticks a second makes 1200 posted ticks one minute.
        int from = player.chat.size();
        for (int i = 0; i < ticks; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        return player.chat.subList(from, player.chat.size()).stream().map(Component::getString).filter(SAID::containsValue).toList();
    }

    @Test
    @Order(5)
    void timeInTheVigilSpeaksAndChangesItUntilLeavingOrLoggingOut() {
        player.m_6034_(8.5, 65, 8.5);
        // Logging out first resets the count, so minute 1 starts from zero.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        int sitters = around(SitterEntity.class).size(), echoes = around(EchoEntity.class).size();
        for (int minute = 1; minute <= 20; minute++) {
            // 1199 silent ticks, then the 1200th speaks, so each line falls exactly on its minute.
            assertEquals(List.of(), stay(1199), "quiet within minute " + minute);
            assertEquals(SAID.containsKey(minute) ? List.of(SAID.get(minute)) : List.of(), stay(1), "at minute " + minute);
            // Two sitters arrive at minute 3 and are still there at 11. By minute 12 every sitter
            // is gone.
            if (minute == 3) assertEquals(sitters + 2, around(SitterEntity.class).size(), "two more sitters");
            if (minute == 8) assertEquals(echoes + 1, around(EchoEntity.class).size(), "another echo");
            if (minute == 11) assertEquals(sitters + 2, around(SitterEntity.class).size());
            if (minute == 12) assertEquals(0, around(SitterEntity.class).size(), "sitters gone");
        }
        // Past minute 20 nothing more is said.
        assertEquals(List.of(), stay(1200));

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertEquals(List.of(), stay(1199));
        assertEquals(List.of("..."), stay(1), "logging out starts the count again");

        // Leaving and coming back resets the count, just as logging out does.
        DimensionTransitionManager.returnToOverworld(player);
        assertEquals(1, host.runCommand("/vigil"));
        assertEquals(List.of(), stay(1199));
        assertEquals(List.of("..."), stay(1), "leaving starts the count again");
    }

    @Test
    @Order(6)
    void sleepingInARedBedOfTheVigilSendsThePlayerHome() {
        assertSame(vigil, player.m_9236_());
        int echoes = around(EchoEntity.class).size();
        List<SitterEntity> sitters = around(SitterEntity.class);
        player.startSleepInBed(BED);
        host.tick();
        assertSame(overworld, player.m_9236_());
        assertTrue(overworld.entities().contains(player) && !vigil.entities().contains(player));
        assertAt(player, 0.5, 65, 0.5);
        assertSame(overworld.m_46472_(), host.client().f_91073_.m_46472_(), "the client follows");
        assertEquals(sitters, around(SitterEntity.class), "nothing spawns as the player leaves");
        assertEquals(echoes, around(EchoEntity.class).size());

        // The player wakes first so the next /vigil can run.
        player.stopSleepInBed(false, true);
        assertEquals(1, host.runCommand("/vigil"));
        host.tick();
        assertEquals(echoes + 1, around(EchoEntity.class).size(), "the next arrival brings its own echo");
        // The player arrives with air at the feet and the head.
        assertTrue(vigil.m_8055_(player.m_20183_()).m_60795_() && vigil.m_8055_(player.m_20183_().m_7494_()).m_60795_(), "arrives in the house, not in its roof");
    }
}
