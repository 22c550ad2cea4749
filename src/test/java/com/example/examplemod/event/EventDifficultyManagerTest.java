package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.event.EventDifficultyManager.EventType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class EventDifficultyManagerTest {
    static GameHost host;

    @BeforeAll
    static void start() {
        host = GameHost.start();
    }

    /**
     * Stores one tick less and ticks once, so the manager reaches the playtime through tick() as
     * it would in play.
     */
    private static EventDifficultyManager withPlaytime(long ticks) {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("TotalPlaytime", ticks - 1);
        EventDifficultyManager manager = new EventDifficultyManager(tag);
        manager.tick();
        return manager;
    }

    @Test
    void levelRisesThroughItsThresholds() {
        EventDifficultyManager manager = new EventDifficultyManager();
        assertEquals(0, manager.getDifficultyLevel());
        // At 20 ticks a second, level 1 arrives exactly at tick 3600, not at 3599.
        for (int i = 0; i < 3599; i++) manager.tick();
        assertEquals(0, manager.getDifficultyLevel());
        manager.tick();
        assertEquals(1, manager.getDifficultyLevel());
        assertEquals(3, withPlaytime(18000).getDifficultyLevel());
        assertEquals(9, withPlaytime(216000).getDifficultyLevel());
    }

    @Test
    void saveAndLoadKeepPlaytimeAndLevel() {
        // 30000 ticks of play saves level 4, and loading gives it back without another tick.
        CompoundTag saved = withPlaytime(30000).m_7176_(new CompoundTag());
        EventDifficultyManager loaded = new EventDifficultyManager(saved);
        assertEquals(30000, loaded.getTotalPlaytime());
        assertEquals(4, loaded.getDifficultyLevel());
    }

    @Test
    void getKeepsOneManagerPerDimensionInTheOverworldStorage() {
        ServerLevel overworld = host.server().m_129783_();
        ServerLevel nether = host.server().m_129880_(Level.f_46429_);
        EventDifficultyManager manager = EventDifficultyManager.get(overworld);
        assertSame(manager, EventDifficultyManager.get(overworld));
        assertNotSame(manager, EventDifficultyManager.get(nether));
        // get() files every dimension's manager in the overworld's storage, under a name taken
        // from the dimension; this is the one for minecraft:overworld.
        assertSame(manager, overworld.m_8895_().m_164861_(EventDifficultyManager::new, EventDifficultyManager::new,
                "event_difficulty_minecraft_overworld"));
    }

    @Test
    void intervalAndChanceFollowTheLevelAndTheNight() {
        ServerLevel overworld = host.server().m_129783_();
        EventDifficultyManager.get(overworld);
        // Time 1000 is day; 13000 below is night.
        overworld.m_8615_(1000);
        EventDifficultyManager easy = new EventDifficultyManager();
        EventDifficultyManager level3 = withPlaytime(18000);
        EventDifficultyManager hardest = withPlaytime(216000);

        // The lowest level gives the floor of 0.015 and the highest is capped at 0.08.
        assertEquals(0.015, easy.getSpawnChance(EventType.AmbientHorrorSoundSystem), 1e-9, "floor");
        assertEquals(0.08, hardest.getSpawnChance(EventType.AmbientHorrorSoundSystem), 1e-9, "capped at max");
        assertEquals(0.06 * 1.05, level3.getSpawnChance(EventType.MisplacedBlockEvent), 1e-9);
        assertEquals(0, hardest.getCheckInterval(EventType.DoorNightmareHandler), "passive event");
        int base = EventType.MisplacedBlockEvent.getBaseInterval();
        int dayInterval = hardest.getCheckInterval(EventType.MisplacedBlockEvent);
        // The hardest level divides the base by 5.6 with up to 15% either way, one off for the cut
        // to int: a base of 5600 gives 849 to 1150.
        assertTrue(dayInterval >= (int) (base * 0.85 / 5.6) - 1 && dayInterval <= base * 1.15 / 5.6, "interval " + dayInterval);

        overworld.m_8615_(13000);
        assertEquals(0.06 * 1.05 * 1.35, level3.getSpawnChance(EventType.MisplacedBlockEvent), 1e-9);
        int nightInterval = hardest.getCheckInterval(EventType.MisplacedBlockEvent);
        // At night the divisor grows by 1.25, so a base of 5600 gives at most 920.
        assertTrue(nightInterval <= base * 1.15 / (5.6 * 1.25), "interval " + nightInterval);
        // Back to day for the other tests on this host.
        overworld.m_8615_(1000);
    }
}
