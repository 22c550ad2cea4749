package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.event.Scene;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** The entities' jobs: spawners, behaviour, the inventory packets and the renderers, on one host. */
class EntityJobsTest {
    static GameHost host;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        level = host.server().m_129783_();
        player = host.player();
        Scene.hardest(host);
    }

    @BeforeEach
    void scene() {
        // Removes every entity but the shared player, so an entity left by an earlier test cannot
        // satisfy awaitSpawn or the drawn-texture checks.
        level.entities().removeIf(e -> e != player);
        level.changedBlocks().clear();
        level.soundLog.clear();
        level.m_8615_(13000);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        host.client().f_91074_.follow();
    }

    /** Posts the server tick end the spawners count until one entity of the type is near the player. */
    static <T extends Entity> T awaitSpawn(Class<T> type, int bound) {
        for (int i = 0; i < bound; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, host.server()));
            // Returns the first entity of the type within 64 blocks of the player's box, wherever
            // it came from.
            for (T e : level.m_45976_(type, player.m_20191_().m_82400_(64))) return e;
        }
        // fail always throws; its generic return type only lets this line compile.
        return fail("no " + type.getSimpleName() + " spawned");
    }

    static <T extends Entity> T put(T e, double x, double y, double z) {
        e.m_7678_(x, y, z, 0, 0);
        level.m_7967_(e);
        return e;
    }

    static void air(int x, int y, int z) { level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3); }

    static double xzDistance(Entity a, Entity b) { return Math.hypot(a.m_20185_() - b.m_20185_(), a.m_20189_() - b.m_20189_()); }

    /** How well a yaw points along the line from one entity to another (1 = exactly). */
    static double facing(float yaw, Entity from, Entity to) {
        Vec3 d = new Vec3(to.m_20185_() - from.m_20185_(), 0, to.m_20189_() - from.m_20189_()).m_82541_();
        double r = Math.toRadians(yaw);
        return -Math.sin(r) * d.f_82479_ + Math.cos(r) * d.f_82481_;
    }

    static void lookAt(Player p, Entity e) {
        Vec3 d = e.m_20182_().m_82520_(0, e.m_20206_() / 2, 0).m_82546_(p.m_146892_());
        // atan2(-dx, dz) is the inverse of facing's (-sin, cos), so after lookAt, facing reads
        // about 1. The pitch below is negative when the target is above the eyes.
        p.m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        p.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
    }

    /** The player at (-100.5, -100.5) among one-block stone ridges on every even x: neighbouring columns differ in height. */
    static void ridges() {
        player.m_6034_(-100.5, 64, -100.5);
        // Stone on every even x from -140 to -60, all z in between, so every odd column is a block
        // lower than its neighbours. At -100.5, truncating to int gives -100 and floor gives -101:
        // a height read from the wrong column leaves the entity in air or inside stone.
        for (int x = -140; x <= -60; x += 2) for (int z = -140; z <= -60; z++) level.m_7731_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_(), 3);
    }

    /** Stands in air on a solid block, in the column it is in. */
    static boolean onGround(Entity e) { return level.m_8055_(e.m_20183_()).m_60795_() && level.m_8055_(e.m_20183_().m_7495_()).m_280296_(); }

    @Test
    void caveHunterSpawnsInCavesDigsFlickersAndDespawns() {
        // The player is put at y 30 with two blocks of air cleared, as in a cave.
        player.m_6034_(0.5, 30, 0.5);
        air(0, 30, 0);
        air(0, 31, 0);
        CaveHunterEntity hunter = awaitSpawn(CaveHunterEntity.class, 1_200_000);
        double d = xzDistance(hunter, player);
        // 7.1 leaves room for 5 blocks on both axes: hypot(5, 5) is about 7.07.
        assertTrue(d >= 2 && d <= 7.1 && Math.abs(hunter.m_20186_() - 30) <= 5, "3-5 blocks away: " + d);
        assertFalse(level.m_45527_(hunter.m_20183_()));

        // a tunnel from the hunter to the player with a wall at x = -5
        for (int x : new int[] {-7, -6, -4, -3, -2, -1}) for (int y = 30; y <= 31; y++) air(x, y, 0);
        // The hunter starts in the tunnel west of the wall. Only the wall column at x = -5, at y
        // 30 and 31, stands between it and the player.
        hunter.m_7678_(-6.5, 30, 0.5, 0, 0);
        BlockPos wall = new BlockPos(-5, 30, 0);
        boolean cracked = false, flickered = false;
        // Stops once both blocks of the wall are air, or after 100 ticks.
        for (int i = 0; i < 100 && !(level.m_8055_(wall).m_60795_() && level.m_8055_(wall.m_7494_()).m_60795_()); i++) {
            host.tick();
            Integer stage = level.destroyStages.get(wall);
            // Only a stage strictly between 0 and 10 on a block that still stands counts, so a
            // break with no stages in between does not count as cracking.
            cracked |= stage != null && stage > 0 && stage < 10 && !level.m_8055_(wall).m_60795_();
            flickered |= hunter.m_20145_();
        }
        assertTrue(cracked, "cracking before breaking");
        assertTrue(level.m_8055_(wall).m_60795_() && level.m_8055_(wall.m_7494_()).m_60795_(), "dug through the wall");
        assertTrue(flickered, "flickers invisible near the player");
        // Even 100 damage from the player must not hurt the hunter.
        assertFalse(hunter.m_6469_(new DamageSource("player", player), 100));

        // Runs to one tick short of 2400, counting from the hunter's f_19797_.
        host.tick(2400 - hunter.f_19797_ - 1);
        assertFalse(hunter.m_213877_());
        host.tick();
        assertTrue(hunter.m_213877_(), "gone after 2400 ticks");

        // A new hunter in the tunnel survives a tick while the player is at y 30, then goes once
        // the player stands at y 64.
        CaveHunterEntity another = put(ModEntities.CAVE_HUNTER.get().m_20615_(level), -6.5, 30, 0.5);
        host.tick();
        assertFalse(another.m_213877_());
        player.m_6034_(0.5, 64, 0.5);
        host.tick();
        assertTrue(another.m_213877_(), "gone when the player is above y 50");
    }

    @Test
    void caveHunterDigsDownToAPlayerBelowWhenTheRayIsClear() {
        // Clears y 30 to 35 for x 1 to 5, but only y 34 and 35 at x 0. The hunter, placed at x 0,
        // has stone beneath it and must break y 33 to get down toward the player at y 31.
        for (int x = 0; x <= 5; x++) for (int y = x == 0 ? 34 : 30; y <= 35; y++) air(x, y, 0);
        player.m_6034_(4.5, 31, 0.5);
        put(ModEntities.CAVE_HUNTER.get().m_20615_(level), 0.5, 34, 0.5);
        BlockPos floor = new BlockPos(0, 33, 0);
        for (int i = 0; i < 100 && !level.m_8055_(floor).m_60795_(); i++) host.tick();
        assertTrue(level.m_8055_(floor).m_60795_(), "broke the block below itself, stage by stage");
    }

    @Test
    void tallWatcherSpawnsFacesThePlayerAndVanishesAfterBeingSeen() {
        TallWatcherEntity watcher = awaitSpawn(TallWatcherEntity.class, 1_000_000);
        double d = xzDistance(watcher, player);
        // 19 and 31 widen the expected 20 to 29 by the block-centre offsets.
        assertTrue(d >= 19 && d < 31, "20-29 blocks away: " + d);
        assertTrue(level.m_45527_(watcher.m_20183_()));

        lookAt(player, watcher);
        // Turns the player 180 degrees from the watcher, so the watcher stays unseen. It must not
        // vanish, yet it must face the player.
        player.m_146922_(player.m_146908_() + 180);
        host.tick(5);
        assertFalse(watcher.m_213877_());
        assertTrue(facing(watcher.m_146908_(), watcher, player) > 0.99, "faces the player");

        lookAt(player, watcher);
        // 19 ticks of being seen and it remains; the 20th tick removes it.
        host.tick(19);
        assertFalse(watcher.m_213877_());
        host.tick();
        assertTrue(watcher.m_213877_(), "gone 20 ticks after being seen");
        assertTrue(level.soundLog.stream().anyMatch(s -> s.startsWith("watch_jar:tallwatcher ")));

        TallWatcherEntity far = put(ModEntities.TALL_WATCHER.get().m_20615_(level), 70.5, 64, 0.5);
        host.tick();
        assertTrue(far.m_213877_(), "despawns when far");

        TallWatcherEntity near = put(ModEntities.TALL_WATCHER.get().m_20615_(level), 0.5, 64, 4.5);
        lookAt(player, near);
        host.tick(20);
        assertTrue(near.m_213877_(), "seen from 4 blocks too");
    }

    @Test
    void tallWatcherStandsOnTheGroundOfItsOwnColumnAtNegativeCoordinates() {
        ridges();
        assertTrue(onGround(awaitSpawn(TallWatcherEntity.class, 1_000_000)));
    }

    @Test
    void mimicStandsOnTheGroundOfItsOwnColumnAtNegativeCoordinates() {
        ridges();
        assertTrue(onGround(awaitSpawn(MimicPlayerEntity.class, 1_600_000)));
    }

    @Test
    void mimicSpawnsAsideWearingTheNameStaresAndVanishesWithAnEffect() {
        MimicPlayerEntity mimic = awaitSpawn(MimicPlayerEntity.class, 1_600_000);
        double d = xzDistance(mimic, player);
        assertTrue(d >= 17 && d < 29, "18-27 blocks away: " + d);
        // The dot of the player's look with the direction to the mimic (the player stands at 0.5,
        // 0.5). The bounds 0.39 and 0.86 are about 67 and 31 degrees off the line of sight.
        double aside = player.m_20154_().m_82526_(new Vec3(mimic.m_20185_() - 0.5, 0, mimic.m_20189_() - 0.5).m_82541_());
        assertTrue(aside >= 0.39 && aside <= 0.86, "in peripheral view: " + aside);
        assertEquals("Dev", mimic.m_7755_().getString());
        assertEquals(player.m_20148_().toString(), mimic.getMimicTargetUUID());

        host.tick(40);
        assertFalse(mimic.isBeingLookedAt());
        lookAt(player, mimic);
        // Aims again every tick because the mimic may move. It waits up to 400 ticks for the mimic
        // to register being seen and to turn its head.
        for (int i = 0; i < 400 && !(mimic.isBeingLookedAt() && facing(mimic.m_6080_(), mimic, player) > 0.999); i++) {
            host.tick();
            lookAt(player, mimic);
        }
        assertFalse(mimic.m_213877_());
        assertTrue(facing(mimic.m_6080_(), mimic, player) > 0.999, "stares at the player once seen");

        // 3 blocks away on x, inside the 5-block limit.
        player.m_6034_(mimic.m_20185_() + 3, mimic.m_20186_(), mimic.m_20189_());
        host.tick();
        assertTrue(mimic.m_213877_(), "vanishes within 5 blocks");
        assertTrue(level.soundLog.stream().anyMatch(s -> s.startsWith("watch_jar:disappear ")));
    }

    @Test
    void mimicPunchShowsOnItsDrawnArm() {
        level.m_8615_(1000);
        MimicPlayerEntity mimic = put(ModEntities.MIMIC_PLAYER.get().m_20615_(level), 0.5, 64, -9.5);
        mimic.setMimicTarget(player.m_20148_(), "Dev");
        // Keyed by the target player's skin texture, so only vertices drawn with that skin are
        // read.
        RenderType body = RenderType.m_110458_(host.client().m_91403_().m_104949_(player.m_20148_()).m_105337_());
        double turned = 0;
        for (int i = 0; i < 4500 && turned < 0.01 && !mimic.m_213877_(); i++) {
            host.tick();
            List<float[]> v = host.client().m_91290_().frame.drawn.get(body); // right arm 4-5, left arm 6-7
            turned = 0;
            // The right arm's edge (v5 - v4) minus the left arm's (v7 - v6), over x, y and z. This
            // is 0 while both arms hang alike. A null frame leaves it at 0.
            for (int k = 0; k < 3 && v != null; k++) turned += Math.abs(v.get(5)[k] - v.get(4)[k] - v.get(7)[k] + v.get(6)[k]);
        }
        assertTrue(turned >= 0.01, "the right arm swings unlike the left");
    }

    @Test
    void openingTheInventorySpawnsAFigureThatClosesItWatchesAndGoes() {
        InventoryEntity figure = null;
        for (int i = 0; i < 1500 && figure == null; i++) {
            // Opens the screen every try and clears it on a miss, so each tick is a fresh opening.
            // A hit leaves the screen set for the close check below.
            host.client().m_91152_(new InventoryScreen(host.client().f_91074_));
            host.tick();
            figure = level.m_45976_(InventoryEntity.class, player.m_20191_().m_82400_(8)).stream().findFirst().orElse(null);
            if (figure == null) host.client().m_91152_(null);
        }
        assertNotNull(figure, "spawned on its chance");
        assertEquals(2.0, xzDistance(figure, player), 1e-6);
        assertTrue(facing(figure.m_146908_(), figure, player) > 0.99, "faces the player");
        assertTrue(level.soundLog.stream().anyMatch(s -> s.startsWith("watch_jar:inventoryentity ")));
        assertNull(host.client().f_91080_, "the close packet closed the inventory");

        player.m_6034_(4.5, 64, 6.5);
        host.tick();
        assertTrue(facing(figure.m_146908_(), figure, player) > 0.99, "turns to the player");
        host.tick(17); // it came in the first tick's tasks and has lived 2 ticks
        assertFalse(figure.m_213877_());
        host.tick();
        assertTrue(figure.m_213877_(), "gone after 20 ticks");
    }

    /** The frame's vertex count by texture. */
    static Map<String, Integer> drawn() {
        Map<String, Integer> drawn = new HashMap<>();
        // Sums per texture, since more than one render type can share a texture.
        host.client().m_91290_().frame.drawn.forEach((type, v) -> drawn.merge(type.texture().toString(), v.size(), Integer::sum));
        return drawn;
    }

    @Test
    void eachTypeIsDrawnByItsRendererWithItsTexture() {
        player.m_6034_(0.5, 30, 0.5);
        put(ModEntities.TALL_WATCHER.get().m_20615_(level), 0.5, 30, 30.5);
        put(ModEntities.INVENTORY_ENTITY.get().m_20615_(level), 2.5, 30, 0.5);
        host.tick();
        assertTrue(drawn().containsKey("watch_jar:textures/entity/watcherskin.png"));
        assertTrue(drawn().containsKey("watch_jar:textures/entity/inventory_entity.png"));

        // Clears the entities between groups, so one group's textures cannot satisfy the next
        // group's checks.
        level.entities().removeIf(e -> e != player);
        MimicPlayerEntity mimic = put(ModEntities.MIMIC_PLAYER.get().m_20615_(level), 0.5, 30, 20.5);
        mimic.setMimicTarget(player.m_20148_(), "Dev");
        host.tick();
        String skin = host.client().m_91403_().m_104949_(player.m_20148_()).m_105337_().toString();
        assertTrue(drawn().containsKey(skin), "the target player's look");
        assertFalse(drawn().containsKey("minecraft:textures/entity/player/wide/steve.png"));

        level.entities().removeIf(e -> e != player);
        put(ModEntities.SITTER.get().m_20615_(level), 10.5, 30, 0.5);
        put(ModEntities.ECHO.get().m_20615_(level), -10.5, 30, 0.5);
        host.tick();
        // 24 vertices for both figures together, 12 each.
        assertEquals(24, drawn().get("minecraft:textures/entity/steve.png"), "two figures");

        level.entities().removeIf(e -> e != player);
        CaveHunterEntity hunter = put(ModEntities.CAVE_HUNTER.get().m_20615_(level), 0.5, 30, 8.5);
        boolean seen = false, hidden = false;
        // Runs until the hunter has been drawn at least once and hidden at least once. Every tick,
        // drawn must match visibility.
        for (int i = 0; i < 200 && !(seen && hidden); i++) {
            host.tick();
            assertFalse(hunter.m_213877_());
            boolean drawn = drawn().containsKey("watch_jar:textures/entity/cavehunter.png");
            assertEquals(!hunter.m_20145_(), drawn, "drawn unless invisible");
            seen |= drawn;
            hidden |= !drawn;
        }
        assertTrue(seen && hidden);
    }

    @Test
    void sitterTurnsAwayFromThePlayerOnEverySide() {
        // The four axes and a diagonal; hypot(3.9, 3.9) is about 5.5, the same distance as the
        // others.
        for (double[] at : new double[][] {{5.5, 0}, {-5.5, 0}, {0, 5.5}, {0, -5.5}, {3.9, 3.9}}) {
            SitterEntity sitter = put(ModEntities.SITTER.get().m_20615_(level), 0.5 + at[0], 64, 0.5 + at[1]);
            host.tick();
            // The arguments are swapped: the sitter's yaw must point along player-to-sitter, that
            // is, away from the player.
            assertTrue(facing(sitter.m_146908_(), player, sitter) > 0.99, "faces away at " + at[0] + ", " + at[1]);
            // Each sitter is removed before the next, so only one is near at a time.
            sitter.m_146870_();
        }
    }
}
