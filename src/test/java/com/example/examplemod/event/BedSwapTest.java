package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.GameHost;

/** The bed itself plays tricks. The vanish goes first: it waits an hour once it has fired; the swap waits 12 minutes. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BedSwapTest {
    /**
     * FOOT is the real bed's other half; the vanish must clear it too, and the fake-bed search
     * below skips it.
     */
    static final BlockPos BED = new BlockPos(0, 64, 6), FOOT = BED.m_7918_(0, 0, 1);
    static GameHost host;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        level = Scene.hardest(host);
        player = host.player();
        Scene.bed(level, BED);
    }

    @Test
    @Order(1)
    void bedVanishesForItsSleeperOnlyAndComesBack() {
        // The vanish only hits the sleeper's own bed, so this bed is made the player's respawn
        // point first.
        player.setRespawnPosition(BED);
        player.m_6034_(2.5, 64, 6.5);
        ClientLevel client = host.client().f_91073_;
        BlockState head = level.m_8055_(BED), foot = level.m_8055_(FOOT);
        // Waits up to 2000 ticks for the player's client copy of the bed to go; the server copy
        // must stay.
        for (int i = 0; i < 2000 && !client.m_8055_(BED).m_60795_(); i++) host.tick();
        assertTrue(client.m_8055_(BED).m_60795_() && client.m_8055_(FOOT).m_60795_(), "both halves gone for the player");
        assertEquals(head, level.m_8055_(BED), "still there in the world");
        // The bed stays gone on the client for the removal tick plus 39 more, then the next tick
        // restores both halves with their old states.
        host.tick(39);
        assertTrue(client.m_8055_(BED).m_60795_());
        host.tick();
        assertEquals(head, client.m_8055_(BED));
        assertEquals(foot, client.m_8055_(FOOT));
    }

    @Test
    void sleeperWakesInAnotherBedFarAway() {
        BlockPos fake = null;
        // The fake bed comes only by chance, so this lies down up to 300 times and gets the player
        // up after each miss.
        for (int i = 0; i < 300 && fake == null; i++) {
            assertNull(Scene.lieDown(host, BED, 1000));
            host.tick(); // the other bed comes once the player lies in this one
            // A foot half that is not the real bed's foot marks the fake bed.
            for (Map.Entry<BlockPos, BlockState> e : level.changedBlocks().entrySet())
                if (e.getValue().m_60734_() instanceof BedBlock && !e.getKey().equals(FOOT)
                        && e.getValue().m_61143_(BedBlock.f_49440_) == BedPart.FOOT) fake = e.getKey();
            if (fake == null) player.stopSleepInBed(true, true);
        }
        assertNotNull(fake);
        // The fake bed's head is one step from its foot in the direction the foot faces.
        BlockState head = level.m_8055_(fake.m_121945_(level.m_8055_(fake).m_61143_(BedBlock.f_54117_)));
        assertEquals(BedPart.HEAD, head.m_61143_(BedBlock.f_49440_));
        double d = Math.sqrt(fake.m_123331_(BED));
        // The fake bed must land more than 6 and less than 22 blocks from the real one.
        assertTrue(d > 6 && d < 22, "" + d);

        player.stopSleepInBed(true, true);
        host.tick(); // the game stands the player up by the bed first
        // The expected standing spot is the fake foot's block plus 0.5, 0.6 and 0.5. y gets a
        // tolerance because 0.6 is not exact in binary.
        assertEquals(fake.m_123341_() + 0.5, player.m_20185_());
        assertEquals(fake.m_123342_() + 0.6, player.m_20186_(), 1e-9);
        assertEquals(fake.m_123343_() + 0.5, player.m_20189_());
        assertEquals("...", player.actionBar.getString());
    }

    @Test
    @Order(2)
    void aRefusedBedMakesNoOtherBed() {
        player.m_6034_(1.5, 64, 6.5);
        level.m_8615_(6000);
        // at noon the game posts the event for the click on the bed, then refuses the bed
        for (int i = 0; i < 300; i++) MinecraftForge.EVENT_BUS.post(new PlayerSleepInBedEvent(player, BED));
        // Three hundred posts of the refused click would show a chance-based bed; one tick lets
        // any such bed reach changedBlocks.
        host.tick();
        assertTrue(level.changedBlocks().keySet().stream()
                .noneMatch(p -> level.m_8055_(p).m_60734_() instanceof BedBlock && !p.equals(BED) && !p.equals(FOOT)));
    }
}
