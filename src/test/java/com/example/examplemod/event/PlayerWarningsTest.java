package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.GameHost;

/** The phantom explosion, the ocean warning and backwards movement, on one host. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerWarningsTest {
    static GameHost host;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        level = host.server().m_129783_();
        player = host.player();
    }

    @BeforeEach
    void scene() {
        // Each test starts alone, in the easiest setting, by day, at the spawn facing yaw 0.
        level.entities().removeIf(e -> e != player);
        level.soundLog.clear();
        Scene.easiest(level);
        level.m_8615_(1000);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
    }

    @Test
    void anExplosionIsHeard40To79BlocksAwayWithNothingExploding() {
        Scene.hardest(host);
        level.m_8615_(13000);
        Map<BlockPos, BlockState> before = new HashMap<>(level.changedBlocks());
        assertTrue(Scene.postEnd(host, 20_000_000, () -> {
            level.entities().removeIf(e -> e != player); // what other events spawn meanwhile, which only slows the posts
            return Scene.heard(level, 0, "entity.generic.explode") > 0;
        }));
        String[] at = level.soundLog.stream().filter(s -> s.startsWith("minecraft:entity.generic.explode ")).findFirst().get().split(" ");
        double d = Math.hypot(Double.parseDouble(at[1]) - 0.5, Double.parseDouble(at[3]) - 0.5);
        assertTrue(d > 38 && d < 81, "40-79 blocks away, cut toward zero: " + d);
        BlockPos boom = new BlockPos((int) Math.floor(Double.parseDouble(at[1])), (int) Math.floor(Double.parseDouble(at[2])), (int) Math.floor(Double.parseDouble(at[3])));
        // the dirt towers that rise behind the player meanwhile are no explosion
        level.changedBlocks().forEach((pos, state) -> assertFalse(pos.m_123331_(boom) < 64 && state != before.get(pos) && !state.m_60713_(Blocks.f_50493_), "exploded at " + pos));
    }

    static long warnings() { return player.chat.stream().filter(c -> c.getString().contains("⚠ Go back to land immediately.")).count(); }

    static boolean haunted() {
        return player.m_21023_(MobEffects.f_19610_) || player.m_21023_(MobEffects.f_19597_) || player.m_21023_(MobEffects.f_19615_);
    }

    @Test
    void overAnOceanTheWarningThenBlindnessSlownessWitherThenBoatsBreakAndOnLandItStops() {
        // The ground around the spawn, x and z -10 to 10, is made an ocean; x 20.5 later is
        // outside it.
        for (int x = -10; x <= 10; x++) for (int z = -10; z <= 10; z++) level.setBiome(x, z, Biomes.f_48225_);
        Boat near = EntityType.f_20552_.m_20615_(level), far = EntityType.f_20552_.m_20615_(level);
        near.m_6034_(2.5, 64, 0.5);
        far.m_6034_(7.5, 64, 0.5);
        level.m_7967_(near);
        level.m_7967_(far);
        long before = warnings();
        host.tick(99);
        assertEquals(before, warnings());
        host.tick();
        // The warning comes at tick 100, the three effects at 300, and at 320 only the boat 2
        // blocks away breaks, not the one 7 away.
        assertEquals(before + 1, warnings(), "warned after 100 ticks");
        host.tick(199);
        assertFalse(haunted());
        host.tick();
        assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19597_) && player.m_21023_(MobEffects.f_19615_));
        host.tick(19);
        assertFalse(near.m_213877_());
        host.tick();
        assertTrue(near.m_213877_(), "the nearby boat breaks at 320 ticks");
        assertFalse(far.m_213877_());

        player.m_6034_(20.5, 64, 0.5);
        // Over land the effects stop at once, and no second warning comes.
        host.tick();
        assertFalse(haunted(), "back over land");
        host.tick(120);
        assertFalse(haunted());
        assertEquals(before + 1, warnings());
    }

    /** First: its 5-minute cooldown (real time) starts whenever the other tests' ticks start it. */
    @Test
    @Order(1)
    void movesAreReversedMirroredSwappedOrDelayedFor5To10Seconds() {
        Scene.hardest(host);
        level.m_8615_(13000);
        Vec3[] last = new Vec3[1], step = new Vec3[1];
        int[] n = {0};
        assertTrue(Scene.postEnd(host, 5_000_000, () -> {
            if (last[0] != null && player.m_20182_().m_82554_(last[0].m_82549_(step[0])) > 1e-9) return true;
            last[0] = player.m_20182_();
            // The step alternates in sign each post, so a move held back differs from the one
            // asked for.
            step[0] = new Vec3(0.5, 0, 0.25).m_82490_(n[0]++ % 2 == 0 ? 1 : -1);
            player.m_6034_(last[0].m_82549_(step[0]).f_82479_, 64, last[0].m_82549_(step[0]).f_82481_);
            return false;
        }), "on its chance");
        Vec3 moved = player.m_20182_().m_82546_(last[0]), s = step[0];
        // The move is reversed, swapped between x and z, or delayed to nothing.
        assertTrue(moved.m_82554_(s.m_82490_(-1)) < 1e-9 || moved.m_82554_(new Vec3(s.f_82481_, 0, s.f_82479_)) < 1e-9 || moved.m_82556_() < 1e-9,
                "reversed, swapped or delayed: " + moved + " for " + s);

        boolean altered = true;
        for (int i = 0; i < 200; i++) {
            Vec3 want = player.m_20182_().m_82549_(s.m_82490_(i % 2 == 0 ? -1 : 1)); // on alternating, so a delayed move differs
            player.m_6034_(want.f_82479_, 64, want.f_82481_);
            Scene.postEnd(host, 1, () -> false);
            altered = player.m_20182_().m_82554_(want) > 1e-9;
            // At one post per tick, 20 a second, the first 98 posts must be altered and the 200th
            // no longer.
            assertTrue(altered || i > 97, "altered for at least 5 seconds");
        }
        assertFalse(altered, "normal again after 10 seconds");
    }
}
