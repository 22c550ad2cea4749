package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.TickEvent.Phase;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.GameHost;

/** Ambient sounds, audio desync, footsteps and whispers, through the game's ticks and events. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VoicesAndSoundsTest {
    /**
     * These statics are shared by every test, and the Order annotations make later tests depend on
     * earlier state, such as the yaw set in order 3.
     */
    static GameHost host;
    static ServerPlayer player;
    static ServerLevel overworld;
    static List<String> clientSounds;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        player = host.player();
        overworld = host.server().m_129783_();
        clientSounds = host.client().m_91106_().played;
        Scene.hardest(host);
        overworld.m_8615_(13000);
    }

    /** Posts client tick ends (the gate of the client events) until a new sound matches; that sound. */
    static String clientTicksUntil(String regex) {
        int from = clientSounds.size();
        // The 2,000,000 bound fails the test instead of spinning forever. from moves past each
        // tick's sounds, so each sound is matched once.
        for (int i = 0; i < 2_000_000; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
            // matches needs the whole entry to match the regex.
            for (int j = from; j < clientSounds.size(); j++) if (clientSounds.get(j).matches(regex)) return clientSounds.get(j);
            from = clientSounds.size();
        }
        return fail("no sound " + regex);
    }

    static void serverTicksUntil(Predicate<Integer> done) {
        // done gets the number of ticks already posted. So i -> i > 61 posts 62 ticks and i -> i
        // == 12000 posts 12000.
        for (int i = 0; !done.test(i); i++) {
            assertTrue(i < 2_000_000, "nothing happened");
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(Phase.END, host.server()));
        }
    }

    /** Horizontal distance from the player of a logged sound "id x y z ...". */
    static double distance(String sound) {
        String[] p = sound.split(" ");
        // Fields 1 and 3 are x and z; the y in field 2 is ignored.
        return Math.hypot(Double.parseDouble(p[1]) - player.m_20185_(), Double.parseDouble(p[3]) - player.m_20189_());
    }

    static long chatCount(String line) {
        return player.chat.stream().filter(c -> c.getString().equals("<Dev> " + line)).count();
    }

    @Test @Order(1)
    void waterphonePlaysInThePlayersHead() {
        clientTicksUntil("watch_jar:waterphone[1-5] 0\\.0 0\\.0 0\\.0 NONE relative");
    }

    @Test @Order(2)
    void morsePlaysInThePlayersHead() {
        clientTicksUntil("watch_jar:morse[1-3] 0\\.0 0\\.0 0\\.0 NONE relative");
    }

    @Test @Order(3)
    void horrorSoundPlaysTwoBlocksBehindThePlayer() {
        player.m_146922_(90); // facing west (-x)
        host.tick();
        // 2.5 is the player's x of 0.5 plus 2, which is behind a player facing -x.
        clientTicksUntil("watch_jar:sound[1-3] 2\\.5 64\\.0 0\\.5 LINEAR");
    }

    @Test @Order(4)
    void footstepsOfTheGroundAreHeardAtADistanceOverThreeSeconds() {
        int from = overworld.soundLog.size();
        // This waits for the first step, then 62 more ticks, about three seconds.
        serverTicksUntil(i -> overworld.soundLog.stream().skip(from).anyMatch(s -> s.contains(".step ")));
        serverTicksUntil(i -> i > 61);
        List<String> steps = overworld.soundLog.stream().skip(from).filter(s -> s.contains(".step ")).toList();
        assertTrue(steps.size() >= 5 && steps.size() <= 8, steps.toString());
        for (String s : steps) {
            String[] p = s.split(" ");
            // on the first solid block, the grass or what another event put on it
            BlockPos ground = new BlockPos((int) Math.floor(Double.parseDouble(p[1])), (int) Math.floor(Double.parseDouble(p[2])) - 1, (int) Math.floor(Double.parseDouble(p[3])));
            assertTrue(p[0].equals(overworld.m_8055_(ground).m_60827_().m_56776_().m_11660_().toString()) && overworld.m_8055_(ground).m_280296_(), s);
            // 5-20 blocks with a step of up to a block aside, cut toward zero
            assertTrue(distance(s) > 2.5 && distance(s) < 22, s);
        }
    }

    @Test @Order(5)
    void audioDesyncWakesAfterTenMinutesAndPlaysVanillaSoundsAroundTheClientOnly() throws InterruptedException {
        // Fresh playtime data, so the ten minutes count from here.
        overworld.m_8895_().m_164855_("audio_desync_playtime", new AudioDesyncEvent.AudioDesyncPlaytimeData());
        overworld.m_8895_().m_164855_("fake_damage_playtime", new FakeDamageEvent.FakeDamagePlaytimeData()); // its hurt sounds stay out
        int from = clientSounds.size();
        // 20000 client ticks alone must not wake the event.
        for (int i = 0; i < 20000; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(Phase.END));
        assertTrue(clientSounds.stream().skip(from).noneMatch(s -> s.startsWith("minecraft:")), "not active yet");
        // 12000 server ticks are ten minutes at 20 per second.
        serverTicksUntil(i -> i == 12000);

        int serverSounds = overworld.soundLog.size();
        String first = clientTicksUntil("minecraft:.*");
        assertTrue(distance(first) > 5.5 && distance(first) < 18.5, first);
        for (int triggers = 0; ; triggers++) {
            assertTrue(triggers < 300, "never a second sound");
            int before = clientSounds.size();
            long start = System.nanoTime();
            host.client().runTasks(); // the client thread runs what the event left for it, without waiting
            // runTasks must return within 300 ms.
            assertTrue(System.nanoTime() - start < 300_000_000L, "the client thread froze");
            Thread.sleep(1250); // the second sound comes 0.4 to 1.2 s later
            host.client().runTasks();
            if (clientSounds.size() > before) {
                String second = clientSounds.get(before);
                assertTrue(second.startsWith("minecraft:") && distance(second) > 3.5 && distance(second) < 18.5, second);
                break;
            }
            clientTicksUntil("minecraft:.*");
        }
        // The server's sound log must not have grown since before the first sound.
        assertEquals(serverSounds, overworld.soundLog.size(), "nothing played on the server");
        // A fresh counter again, so later tests hear no desync sounds.
        overworld.m_8895_().m_164855_("audio_desync_playtime", new AudioDesyncEvent.AudioDesyncPlaytimeData());
    }

    @Test @Order(6)
    void periodicWhisperSaysATimeOfDayLineUnderThePlayersNameWithACaveSound() {
        int hour = LocalDateTime.now().getHour(), from = player.chat.size(), sounds = overworld.soundLog.size();
        serverTicksUntil(i -> player.chat.size() > from);
        String said = player.chat.get(from).getString();
        assertTrue(said.startsWith("<Dev> ") && said.length() > 6 && !said.endsWith("null"), said);
        // The cave sound plays at the player's spot, (0.5, 64, 0.5).
        assertTrue(overworld.soundLog.stream().skip(sounds).anyMatch(s -> s.startsWith("minecraft:ambient.cave 0.5 64.0 0.5")));
        String[][] day = {
            {"morning", "good morning i guess", "back again", "slept weird", "couldn't stay away"},
            {"still here lol", "lost track of time", "okay maybe a bit longer", "where did the morning go", "i was supposed to do other stuff"},
            {"been on for a while huh", "losing track of time", "i'll stop soon", "just one more thing then i'm done", "it's already that late?"},
            {"ok last hour for real", "i keep saying that don't i", "probably should eat something", "didn't realize it got so late", "alright wrapping up soon"}};
        // If the hour turned during the wait, or falls outside 7 to 22, only the generic checks
        // above apply.
        if (hour >= 7 && hour < 23 && hour == LocalDateTime.now().getHour())
            assertTrue(List.of(day[hour < 10 ? 0 : hour < 13 ? 1 : hour < 20 ? 2 : 3]).contains(said.substring(6)), said);
    }

    @Test @Order(7)
    void firstDiamondIsAnsweredOnceAfterThreeToSevenSeconds() {
        String[] lines = {"You don't deserve that name.", "Even the earth gives up its treasures to you.",
                "Pretty things for hollow people.", "You found it. Like I knew you would."};
        Predicate<Component> diamond = c -> List.of(lines).contains(c.getString().replace("<Dev> ", ""));
        BlockPos pos = new BlockPos(2, 12, 0);
        overworld.m_8895_().m_164855_("delayed_interaction_playtime", new DelayedInteractionEvent.DelayedInteractionPlaytimeData()); // it holds no break back
        overworld.m_7731_(pos, Blocks.f_50089_.m_49966_(), 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(overworld, pos, overworld.m_8055_(pos), player));
        // 59 ticks is under 3 seconds and 140 ticks is 7 seconds, so the answer must come between
        // them.
        host.tick(59);
        assertEquals(0, player.chat.stream().filter(diamond).count());
        host.tick(81);
        assertEquals(1, player.chat.stream().filter(diamond).count());

        // A second break of another block must add no further answer.
        overworld.m_7731_(pos, Blocks.f_152474_.m_49966_(), 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(overworld, pos, overworld.m_8055_(pos), player));
        host.tick(200);
        assertEquals(1, player.chat.stream().filter(diamond).count());
    }

    /** The player goes through a portal: into the other level, then the event the game posts. */
    static void enter(ResourceKey<Level> dimension) {
        // The player is moved into the new level before the event is posted, so listeners see the
        // new level.
        player.m_9236_().entities().remove(player);
        host.server().m_129880_(dimension).m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        // 141 ticks is just over 7 seconds.
        host.tick(141);
    }

    @Test @Order(8)
    void firstNetherEntryFirstEndEntryAndFirstDeathEachWhisperOnce() {
        String nether = "Even the fire lets you in.", end = "There is nothing past this. Except me.",
                death = "You came back. Like I knew you would.";
        enter(Level.f_46429_);
        assertEquals(1, chatCount(nether));
        enter(Level.f_46428_);
        // The nether is entered a second time and still gives one line.
        enter(Level.f_46429_);
        enter(Level.f_46430_);
        assertEquals(1, chatCount(end));
        enter(Level.f_46428_);
        assertEquals(1, chatCount(nether));
        assertEquals(1, chatCount(end));

        // Two deaths still give exactly one line.
        for (int i = 0; i < 2; i++) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource("fall", null)));
            host.tick(141);
            assertEquals(1, chatCount(death));
        }
    }
}
