package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Staring, vanishing, the vengeful curse, corrupted names and the zombie's name, on one host. */
class AnimalsAndMobsTest {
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
        // A test may end with the player in the Nether, so the player is brought back before the
        // overworld is cleared.
        if (player.m_9236_() != level) enter(Level.f_46428_);
        level.entities().removeIf(e -> e != player);
        level.soundLog.clear();
        // Tests call Scene.easiest partway, so every test starts again from Scene.hardest.
        Scene.hardest(host);
        level.m_8615_(13000);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        // Tests compare m_21223_ with 20, so it is set back to 20 here.
        player.m_21153_(20);
    }

    static boolean postEnd(int bound, BooleanSupplier done) { return Scene.postEnd(host, bound, done); }

    static <T extends Entity> T put(EntityType<T> type, double x, double z) {
        T e = type.m_20615_(level);
        e.m_6034_(x, 64, z);
        level.m_7967_(e);
        return e;
    }

    /** Looks straight at the player (its yaw and pitch). */
    static boolean stares(Mob mob) { return mob.m_20154_().m_82526_(player.m_20182_().m_82546_(mob.m_20182_()).m_82541_()) > 0.99; }

    static boolean drawn(String texture) {
        return host.client().m_91290_().frame.drawn.keySet().stream().anyMatch(t -> t.texture().toString().equals(texture));
    }

    /** The player steps into another level, as through a portal. */
    static ServerLevel enter(ResourceKey<Level> dimension) {
        ServerLevel to = host.server().m_129880_(dimension);
        // The anonymous ITeleporter overrides nothing and keeps the interface defaults.
        player.changeDimension(to, new ITeleporter() {});
        return to;
    }

    /**
     * The trailing space stops "watch_jar:curse" from matching "watch_jar:cursedmusic".
     */
    static boolean heard(String sound) { return level.soundLog.stream().anyMatch(s -> s.startsWith(sound + " ")); }


    @Test
    void animalsMonstersAndVillagersWithin60BlocksFreezeAndStareFor600Ticks() {
        Cow cow = put(EntityType.f_20557_, 20.5, 0.5);
        Zombie zombie = put(EntityType.f_20501_, 0.5, -50.5);
        Villager villager = put(EntityType.f_20492_, -30.5, 30.5);
        Cow far = put(EntityType.f_20557_, 80.5, 0.5);
        // The zombie is sent toward the player first, so an unchanged z at the "frozen" check
        // shows the freeze, not idling.
        zombie.m_21573_().m_5624_(player, 1.0);
        assertTrue(postEnd(2_000_000, () -> stares(cow)), "stares on its chance");
        Scene.easiest(level);
        assertTrue(stares(zombie) && stares(villager));
        assertFalse(stares(far), "beyond 60 blocks");

        host.tick(20);
        assertEquals(-50.5, zombie.m_20189_(), 1e-9, "frozen");
        zombie.m_6469_(new DamageSource("player", player), 1);
        zombie.m_6710_(player);
        assertNull(zombie.m_5448_(), "does not take the player as target, even when hurt");
        assertFalse(player.m_6469_(level.m_269111_().m_269333_(zombie), 3));
        assertEquals(20, player.m_21223_(), "does not attack");

        // 20 + 570 = 590 ticks, still held; 12 more make 602, past the 600.
        host.tick(570);
        zombie.m_6710_(player);
        assertNull(zombie.m_5448_());
        host.tick(12);
        zombie.m_6710_(player);
        assertSame(player, zombie.m_5448_(), "free again after 600 ticks");
    }

    @Test
    void inTheNetherTheNetherMobsStareNotTheOverworldOnesAtTheSameSpot() {
        Cow here = put(EntityType.f_20557_, 0.5, 20.5);
        ServerLevel nether = enter(Level.f_46429_);
        Cow there = EntityType.f_20557_.m_20615_(nether);
        there.m_6034_(0.5, 64, 20.5);
        nether.m_7967_(there);
        assertTrue(postEnd(2_000_000, () -> stares(there) || stares(here)));
        assertTrue(stares(there) && !stares(here));
        there.m_146870_();
        enter(Level.f_46428_);
        // The 600 ticks let this test's staring run out before the next test starts.
        host.tick(600);
    }

    @Test
    void aFarmAnimalLookedAtMayBeGoneOnceThePlayerLooksAway() { assertTrue(vanishes()); }

    @Test
    void anotherPlayerInTheNetherDoesNotUndoTheVanishingRoll() {
        ServerLevel nether = host.server().m_129880_(Level.f_46429_);
        // The UUID comes from the name's bytes, so it is the same on every run.
        ServerPlayer alex = new ServerPlayer(host.server(), nether, new GameProfile(UUID.nameUUIDFromBytes("Alex".getBytes()), "Alex"));
        host.server().m_6846_().m_11314_().add(alex);
        nether.m_7967_(alex);
        try {
            assertTrue(vanishes());
        } finally {
            host.server().m_6846_().m_11314_().remove(alex);
            nether.entities().remove(alex);
        }
    }

    /** Looks at a new farm animal and away, up to 300 times: whether one was gone. */
    static boolean vanishes() {
        EntityType<?>[] types = {EntityType.f_20557_, EntityType.f_20510_, EntityType.f_20520_, EntityType.f_20555_};
        boolean gone = false;
        for (int i = 0; i < 300 && !gone; i++) {
            Entity animal = put(types[i % 4], 0.5, 5.5);
            // In lookAt's convention yaw 0 faces +z, toward the animal at z 5.5; yaw 180 faces
            // away.
            player.m_146922_(0);
            postEnd(1, () -> false);
            assertFalse(animal.m_213877_(), "not while looked at");
            player.m_146922_(180);
            postEnd(1, () -> false);
            gone = animal.m_213877_();
            // Removes each animal after its roll, so the next pass tests a new one.
            animal.m_146870_();
        }
        return gone;
    }

    @Test
    void hittingAFarmAnimalAfter6000TicksMayCurseUntilItRushesThroughAWallToThePlayer() {
        // A fresh playtime record restarts the count the 6000-tick rule uses.
        level.m_8895_().m_164855_("vengeful_animal_playtime", new VengefulAnimalCurseSystem.VengefulAnimalPlaytimeData());
        Cow cow = put(EntityType.f_20557_, 10.5, 0.5);
        host.tick();
        assertTrue(drawn("minecraft:textures/entity/cow/cow.png"));
        for (int i = 0; i < 300; i++) assertFalse(MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, cow)), "not before 6000 ticks");
        // With done always false, all 6000 posts run.
        postEnd(6000, () -> false);
        boolean cursed = false;
        for (int i = 0; i < 3000 && !cursed; i++) cursed = MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, cow));
        assertTrue(cursed, "the hit is cancelled");
        Scene.easiest(level);
        assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19597_));
        assertTrue(heard("watch_jar:curse"));
        assertFalse(cow.m_6469_(new DamageSource("player", player), 100), "untouchable");

        // A wall 3 high and 3 wide at x 5, between the cow at x 10.5 and the player at x 0.5.
        for (int y = 64; y <= 66; y++) for (int z = -1; z <= 1; z++) level.m_7731_(new BlockPos(5, y, z), Blocks.f_50069_.m_49966_(), 3);
        boolean drawnCursed = false;
        for (int i = 0; i < 200 && !cow.m_213877_(); i++) {
            host.tick();
            drawnCursed |= drawn("watch_jar:textures/entity/cursed_cow.png");
        }
        assertTrue(cow.m_213877_(), "gone on touching the player");
        assertTrue(drawnCursed, "drawn cursed while cursed");
        assertFalse(player.m_21023_(MobEffects.f_19610_) || player.m_21023_(MobEffects.f_19597_), "the curse lifts");
        assertTrue(host.client().m_91106_().played.contains("stop watch_jar:curse"));
    }

    @Test
    void aCursedPlayerWhoLeavesAndComesBackIsNoLongerBlind() {
        CompoundTag activated = new CompoundTag();
        activated.m_128379_("VengefulAnimalActivated", true);
        // Preset as activated, so the curse can roll without the 6000-tick wait.
        level.m_8895_().m_164855_("vengeful_animal_playtime", new VengefulAnimalCurseSystem.VengefulAnimalPlaytimeData(activated));
        Cow cow = put(EntityType.f_20557_, 10.5, 0.5);
        boolean cursed = false;
        for (int i = 0; i < 3000 && !cursed; i++) cursed = MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, cow));
        assertTrue(cursed && player.m_21023_(MobEffects.f_19610_));
        // Removed from the player list and the level, then added back, as a logout and login.
        host.server().m_6846_().m_11314_().remove(player);
        level.entities().remove(player);
        postEnd(1, () -> false);
        host.server().m_6846_().m_11314_().add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertFalse(player.m_21023_(MobEffects.f_19610_) || player.m_21023_(MobEffects.f_19597_));
    }

    static final List<String> GLITCH_NAMES = List.of(".", "_", "§0.", "§k|", " ", "\\", "?", "§r");

    static Animal awaitCorrupted() {
        Animal[] found = new Animal[1];
        // The one-element array lets the lambda hand the found animal out.
        assertTrue(postEnd(3_000_000, () -> (found[0] = level.m_45976_(Animal.class, player.m_20191_().m_82400_(40)).stream()
                .filter(a -> a.m_7770_() != null && GLITCH_NAMES.contains(a.m_7770_().getString())).findFirst().orElse(null)) != null));
        return found[0];
    }

    @Test
    void aCorruptedFarmAnimalAppearsFrozenAndSilentDropsNothingAndMayTurnOnThePlayer() {
        // Pitch -90, which in lookAt's sign convention is straight up.
        player.m_146926_(-90);
        long clock = EventDifficultyManager.get(level).getTotalPlaytime();
        Animal mob = awaitCorrupted();
        assertTrue(EventDifficultyManager.get(level).getTotalPlaytime() > clock);
        double d = Math.hypot(mob.m_20185_() - 0.5, mob.m_20189_() - 0.5);
        assertTrue(d > 12.5 && d < 36.5, "15-34 blocks away (its block): " + d);
        assertTrue(mob.m_20067_() && mob.m_20151_(), "silent, named");

        Cow plain = put(EntityType.f_20557_, 3.5, 0.5);
        plain.m_6469_(new DamageSource("player", player), 100);
        mob.m_6469_(new DamageSource("player", player), 100);
        assertTrue(mob.m_213877_() && plain.m_213877_());
        assertEquals(1, level.m_45976_(ItemEntity.class, player.m_20191_().m_82400_(64)).size(), "only the plain cow drops");

        for (int i = 0; i < 200 && !player.m_21023_(MobEffects.f_19610_); i++) {
            mob = awaitCorrupted();
            player.m_6034_(mob.m_20185_() + 3, 64, mob.m_20189_());
            postEnd(1, () -> false);
            // Animals that did not curse are removed, so awaitCorrupted finds a new one.
            if (!player.m_21023_(MobEffects.f_19610_)) mob.m_146870_();
        }
        Scene.easiest(level);
        assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19613_), "blindness and weakness");
        assertTrue(heard("watch_jar:curse") && heard("watch_jar:cursedmusic"));
        int ticks = 0;
        for (; ticks < 40 && player.m_21223_() == 20; ticks++) host.tick();
        // From 20 to 10: one hit of 10.
        assertEquals(10, player.m_21223_(), 1e-6, "chased and hit for 10");
        for (; ticks < 700 && !mob.m_213877_(); ticks++) {
            // Health is refilled each tick, so the chase cannot kill the player before the 600
            // ticks run out.
            player.m_21153_(20);
            host.tick();
        }
        assertTrue(mob.m_213877_() && ticks >= 599, "gone after 600 ticks: " + ticks);
        assertFalse(player.m_21023_(MobEffects.f_19610_) || player.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void noCorruptedAnimalAppearsInTheOverworldWhileThePlayerIsInTheNether() {
        enter(Level.f_46429_);
        // level is still the overworld; the player's box is used only for its coordinates there.
        assertFalse(postEnd(100_000, () -> level.m_45976_(Animal.class, player.m_20191_().m_82400_(40)).stream().anyMatch(a -> a.m_7770_() != null)));
    }

    /** Hurts the zombie until it shows the player's name. */
    static void flash(Zombie zombie) {
        // Hits of 0.001, up to 2000 of them, keep the zombie alive while its chance rolls.
        for (int i = 0; i < 2000 && !"Dev".equals(zombie.m_7770_() == null ? null : zombie.m_7770_().getString()); i++)
            zombie.m_6469_(new DamageSource("player", player), 0.001F);
        assertEquals("Dev", zombie.m_7770_().getString());
    }

    @Test
    void aZombieHurtByThePlayerMayShowTheirNameForThreeTicksEachTime() {
        Zombie zombie = put(EntityType.f_20501_, 3.5, 0.5);
        for (int flash = 0; flash < 2; flash++) {
            flash(zombie);
            assertTrue(zombie.m_20151_());
            // After 2 ticks the name still shows; the third tick clears it.
            host.tick(2);
            assertNotNull(zombie.m_7770_(), "flash " + flash);
            host.tick();
            assertNull(zombie.m_7770_());
            assertFalse(zombie.m_20151_());
        }
    }

    @Test
    void aZombieNamedWithANameTagGetsItsNameBackAfterTheFlash() {
        Zombie zombie = put(EntityType.f_20501_, 3.5, 0.5);
        zombie.m_6593_(Component.m_237113_("Bob"));
        flash(zombie);
        host.tick(3);
        assertEquals("Bob", zombie.m_7770_().getString());
        assertFalse(zombie.m_20151_());
    }
}
