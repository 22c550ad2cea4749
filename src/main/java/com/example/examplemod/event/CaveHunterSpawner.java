/*
 * Runs once per server tick and decides, for each online player, whether to spawn a cave hunter
 * near them. A player counts as in a cave when they are in the Level.f_46428_ dimension, their Y
 * is between 0 and CAVE_Y_THRESHOLD inclusive, and m_45527_ is false at their block position. The
 * default mode keeps per-player playtime, an unlock flag and a spawn cooldown in CaveHunterData,
 * which is saved with the overworld. Once a player is unlocked and the cooldown has run out, each
 * check interval of cave time rolls the difficulty's chance and spawns a hunter if none is nearby,
 * then sets a new cooldown. spawnHunter gets a position from the entity helper, or from
 * findFallbackSpawn if the helper finds none, and clears room there before adding the entity.
 */
package com.example.examplemod.event;

import com.example.examplemod.entity.CaveHunterEntity;
import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CaveHunterSpawner {

    /**
     * A single shared source for the spawn rolls, the fallback search, the hunter's yaw and the
     * cooldown variance.
     */
    private static final Random RANDOM = new Random();

    // ===== ТЕСТОВЫЙ РЕЖИМ =====
    private static final boolean TEST_MODE = false;
    /**
     * Used only when TEST_MODE is true, and counted in server ticks of continuous cave time.
     */
    private static final int TEST_SPAWN_DELAY = 200; // 10 секунд

    // === НАСТРОЙКИ ===
    // Unlock: 10 минут playtime (12000 тиков)
    private static final long UNLOCK_TICKS = 12_000L;
    // Высота для считания "пещерой" (выше Y=45 всегда не пещера — даже подземелье в
    // холмах)
    private static final int CAVE_Y_THRESHOLD = 45;
    // Минимальное расстояние от игрока для спавна
    private static final int MIN_SPAWN_DISTANCE = 3;
    // Максимальное расстояние от игрока для спавна
    private static final int MAX_SPAWN_DISTANCE = 5;

    /**
     * Counts in-cave ticks since the last chance roll and is held only in memory, so it restarts
     * at zero after a server restart. It is reset only when the interval is reached, not when the
     * player leaves the cave, so cave time adds up across visits.
     */
    private static final Map<UUID, Integer> checkTimers = new HashMap<>();
    /**
     * Used only by test mode, like testSpawnedThisVisit, which allows one spawn per cave visit.
     */
    private static final Map<UUID, Integer> undergroundTicks = new HashMap<>();
    private static final Map<UUID, Boolean> testSpawnedThisVisit = new HashMap<>();

    // ── Сохранённые данные ────────────────────────────────────────────────────

    public static class CaveHunterData extends SavedData {
        /**
         * The name under which the server's data storage keeps this data, so it must stay the same
         * for saved worlds to load.
         */
        private static final String DATA_NAME = "watch_jar_cave_hunter";

        /**
         * Playtime is counted in ticks, and only while the player is in the Level.f_46428_
         * dimension.
         */
        private final Map<UUID, Long> playerPlaytime = new HashMap<>();
        private final Map<UUID, Boolean> unlocked = new HashMap<>();
        /**
         * The ticks left before another spawn may happen for that player; 0 or absent means none.
         */
        private final Map<UUID, Integer> spawnCooldown = new HashMap<>();

        public CaveHunterData() {
        }

        /**
         * Rebuilds the three maps from the sub-tags that m_7176_ writes, using the UUID strings as
         * keys; UUID.fromString throws if a key is not a valid UUID.
         */
        public CaveHunterData(CompoundTag tag) {
            CompoundTag t = tag.m_128469_("PlayerPlaytime");
            for (String k : t.m_128431_())
                playerPlaytime.put(UUID.fromString(k), t.m_128454_(k));

            CompoundTag u = tag.m_128469_("Unlocked");
            for (String k : u.m_128431_())
                unlocked.put(UUID.fromString(k), u.m_128471_(k));

            CompoundTag c = tag.m_128469_("SpawnCooldown");
            for (String k : c.m_128431_())
                spawnCooldown.put(UUID.fromString(k), c.m_128451_(k));
        }

        /**
         * Writes each map into its own sub-tag keyed by UUID string, and the tag names must match
         * those the loading constructor reads.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag t = new CompoundTag();
            playerPlaytime.forEach((id, v) -> t.m_128356_(id.toString(), v));
            tag.m_128365_("PlayerPlaytime", t);

            CompoundTag u = new CompoundTag();
            unlocked.forEach((id, v) -> u.m_128379_(id.toString(), v));
            tag.m_128365_("Unlocked", u);

            CompoundTag c = new CompoundTag();
            spawnCooldown.forEach((id, v) -> c.m_128405_(id.toString(), v));
            tag.m_128365_("SpawnCooldown", c);

            return tag;
        }

        // ── API ──────────────────────────────────────────────────────────────

        public void tickPlayer(UUID playerId) {
            // A player with no entry starts at 1.
            playerPlaytime.merge(playerId, 1L, Long::sum);
            // Unlocking happens only once, when playtime first reaches UNLOCK_TICKS, so the log
            // line appears once per player; the flag is never cleared afterwards.
            if (!unlocked.getOrDefault(playerId, false)
                    && playerPlaytime.getOrDefault(playerId, 0L) >= UNLOCK_TICKS) {
                unlocked.put(playerId, true);
                watch_jar.LOGGER.info("[CaveHunter] Unlocked for player {}", playerId);
            }
            // Flags the data as changed after each call, so it is written out on the next save.
            this.m_77762_();
        }

        public boolean isUnlocked(UUID playerId) {
            return unlocked.getOrDefault(playerId, false);
        }

        public long getPlaytime(UUID playerId) {
            return playerPlaytime.getOrDefault(playerId, 0L);
        }

        public int getSpawnCooldown(UUID playerId) {
            return spawnCooldown.getOrDefault(playerId, 0);
        }

        public void setSpawnCooldown(UUID playerId, int ticks) {
            spawnCooldown.put(playerId, ticks);
            this.m_77762_();
        }

        /**
         * Counts down to zero and never below, and flags a change only when a decrement actually
         * happened.
         */
        public void tickCooldown(UUID playerId) {
            int cd = spawnCooldown.getOrDefault(playerId, 0);
            if (cd > 0) {
                spawnCooldown.put(playerId, cd - 1);
                this.m_77762_();
            }
        }

        /**
         * Always resolves through the server's overworld storage, whatever level is passed in, so
         * all dimensions share one instance; the no-argument constructor creates fresh data and
         * the tag constructor loads saved data.
         */
        public static CaveHunterData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_()
                    .m_164861_(CaveHunterData::new, CaveHunterData::new, DATA_NAME);
        }
    }

    // ── Основной тик сервера ──────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only the END phase makes the loop run once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END)
            return;
        MinecraftServer server = event.getServer();
        if (server == null)
            return;

        // The data and the difficulty are both taken from the overworld, so they are shared across
        // every player and dimension.
        ServerLevel overworld = server.m_129783_();
        CaveHunterData data = CaveHunterData.get(overworld);
        EventDifficultyManager difficulty = EventDifficultyManager.get(overworld);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();

            // Player Y is checked from 0 to 45 inclusive; any position where m_45527_ is true
            // fails the test, however deep it is.
            boolean inCave = player.m_9236_().m_46472_() == Level.f_46428_
                    && player.m_20186_() <= CAVE_Y_THRESHOLD
                    && player.m_20186_() >= 0
                    && !player.m_9236_().m_45527_(player.m_20183_());

            // TEST_MODE is a compile-time false, so in this build every player goes through
            // handleNormalMode.
            if (TEST_MODE) {
                handleTestMode(player, uuid, inCave, overworld);
                continue;
            }

            handleNormalMode(player, uuid, inCave, data, difficulty);
        }
    }

    // ── Режим тестирования ────────────────────────────────────────────────────

    private static void handleTestMode(ServerPlayer player, UUID uuid, boolean inCave, ServerLevel level) {
        // Leaving the cave resets the countdown and allows a new test spawn on the next visit.
        if (!inCave) {
            if (undergroundTicks.getOrDefault(uuid, 0) > 0)
                sendChat(player, "§7[CaveHunter] Left cave. Timer reset.");
            undergroundTicks.put(uuid, 0);
            testSpawnedThisVisit.put(uuid, false);
            return;
        }

        if (testSpawnedThisVisit.getOrDefault(uuid, false))
            return;

        // Searches for any CaveHunterEntity in the player's bounding box grown by 64 blocks on
        // each side.
        boolean hasHunter = !level.m_45976_(CaveHunterEntity.class,
                player.m_20191_().m_82400_(64)).isEmpty();

        if (hasHunter) {
            int ticks = undergroundTicks.getOrDefault(uuid, 0);
            // undergroundTicks does not advance while a hunter is nearby, so the countdown waits
            // until the hunter is gone.
            if (ticks % 100 == 1)
                sendChat(player, "§c[CaveHunter] Can't spawn — hunter already nearby.");
            return;
        }

        int ticks = undergroundTicks.merge(uuid, 1, Integer::sum);

        if (ticks % 40 == 0) {
            // For example, at 40 ticks this gives (200 - 40) / 20 = 8 seconds left.
            int secondsLeft = Math.max(0, (TEST_SPAWN_DELAY - ticks) / 20);
            if (secondsLeft > 0)
                sendChat(player, "§e[CaveHunter] Spawning in §f" + secondsLeft + "s§e... (Y="
                        + (int) player.m_20186_() + ")");
        }

        // A failed spawn resets the counter, so the next attempt comes after another full
        // TEST_SPAWN_DELAY.
        if (ticks >= TEST_SPAWN_DELAY) {
            boolean spawned = spawnHunter(level, player);
            if (spawned) {
                testSpawnedThisVisit.put(uuid, true);
            } else {
                sendChat(player, "§c[CaveHunter] No valid position found. Retrying in 10s.");
                undergroundTicks.put(uuid, 0);
            }
        }
    }

    // ── Режим нормальный ──────────────────────────────────────────────────────

    private static void handleNormalMode(
            ServerPlayer player,
            UUID uuid,
            boolean inCave,
            CaveHunterData data,
            EventDifficultyManager difficulty) {
        // Playtime grows only in the Level.f_46428_ dimension, while the cooldown below runs down
        // in every dimension.
        if (player.m_9236_().m_46472_() == Level.f_46428_)
            data.tickPlayer(uuid);

        // The cooldown is decremented before any early return, so it keeps running out even before
        // unlock and outside caves.
        data.tickCooldown(uuid);
        if (!data.isUnlocked(uuid))
            return;

        if (data.getSpawnCooldown(uuid) > 0)
            return;

        if (!inCave)
            return;

        // The timer only advances while every gate above has passed, so time spent on cooldown or
        // out of a cave does not count toward a roll.
        checkTimers.merge(uuid, 1, Integer::sum);

        int checkInterval = difficulty.getCheckInterval(EventDifficultyManager.EventType.CaveHunterEvent);
        if (checkTimers.getOrDefault(uuid, 0) < checkInterval)
            return;

        // Reset before the roll, so a failed chance or a nearby hunter means waiting a whole
        // interval again; with an interval of 200, a roll happens every 200th qualifying tick.
        checkTimers.put(uuid, 0);

        double spawnChance = difficulty.getSpawnChance(EventDifficultyManager.EventType.CaveHunterEvent);
        // nextDouble gives a value in [0, 1), so a chance of 0.25 lets about a quarter of the
        // rolls through, and a chance of 0 blocks them all.
        if (RANDOM.nextDouble() >= spawnChance)
            return;

        // inCave already required the Level.f_46428_ dimension, so this is the player's current
        // level in that dimension.
        ServerLevel level = (ServerLevel) player.m_9236_();
        boolean hasHunter = !level.m_45976_(CaveHunterEntity.class,
                player.m_20191_().m_82400_(64)).isEmpty();
        if (hasHunter)
            return;

        boolean spawned = spawnHunter(level, player);
        if (spawned) {
            // The base cooldown in ticks shrinks as the difficulty level rises; levels outside 0
            // to 9 use the slowest value.
            int baseCooldown = switch (difficulty.getDifficultyLevel()) {
                case 0, 1, 2 -> 9600; // 480s
                case 3 -> 7200; // 360s
                case 4 -> 6000; // 300s
                case 5 -> 4800; // 240s
                case 6 -> 3600; // 180s
                case 7 -> 2800; // 140s
                case 8, 9 -> 2400; // 120s
                default -> 9600;
            };
            // The cooldown varies by up to 20% either way; a base of 4800 gives a variance of 960,
            // and nextInt(1921) - 960 makes the cooldown range from 3840 to 5760. A failed spawn
            // sets no cooldown, so the next interval can try again.
            int variance = (int) (baseCooldown * 0.2);
            data.setSpawnCooldown(uuid, baseCooldown + RANDOM.nextInt(variance * 2 + 1) - variance);
        }
    }

    // ── Спавн охотника ─────────────────────────────────────────────────────────

    private static boolean spawnHunter(ServerLevel level, ServerPlayer player) {
        // Try the entity helper first.
        BlockPos spawnPos = CaveHunterEntity.findSpawnNear(player, level, RANDOM);

        // The fallback only runs when the helper returns null.
        if (spawnPos == null) {
            // fallback to the manual search routine.
            spawnPos = findFallbackSpawn(level, player);

            if (spawnPos == null) {
                watch_jar.LOGGER.warn("[CaveHunter] Failed to find valid spawn after all attempts.");
                return false;
            }
        }
        // Any block at feet or head height other than Blocks.f_50752_ is replaced with
        // Blocks.f_50016_ using update flag 2, so the hunter can be placed there even inside solid
        // rock.
        BlockPos feet = spawnPos;
        BlockPos head = spawnPos.m_7494_();

        // Clear the space for feet and head
        if (!level.m_8055_(feet).m_60713_(Blocks.f_50752_)) {
            level.m_7731_(feet, Blocks.f_50016_.m_49966_(), 2);
        }
        if (!level.m_8055_(head).m_60713_(Blocks.f_50752_)) {
            level.m_7731_(head, Blocks.f_50016_.m_49966_(), 2);
        }

        // Make sure floor exists if the block below is air
        BlockPos floor = spawnPos.m_7495_();
        if (level.m_8055_(floor).m_60795_()) {
            level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 2);
        }

        // If the entity cannot be created, no cooldown is set because the caller sees false.
        CaveHunterEntity hunter = ModEntities.CAVE_HUNTER.get().m_20615_(level);
        if (hunter == null)
            return false;

        // Centres the hunter on the block's X and Z with a random yaw from 0 to 360 and a pitch of
        // 0.
        hunter.m_7678_(
                spawnPos.m_123341_() + 0.5,
                spawnPos.m_123342_(), // feet level
                spawnPos.m_123343_() + 0.5,
                RANDOM.nextFloat() * 360f,
                0f);

        level.m_7967_(hunter);
        // Logs the distance as the square root of the squared distance between the player's block
        // position and the spawn block.
        watch_jar.LOGGER.info("[CaveHunter] Spawned at {} ({} blocks from player)",
                spawnPos, String.format("%.1f", Math.sqrt(player.m_20183_().m_123331_(spawnPos))));
        return true;
    }

    /**
     * Fallback spawn search behind the player. Clears the spot and returns the
     * feet position, or null.
     */
    private static BlockPos findFallbackSpawn(ServerLevel level, ServerPlayer player) {
        // Makes up to 15 attempts, each aimed 120 to 240 degrees from the player's yaw, which puts
        // it roughly behind them.
        for (int i = 0; i < 15; i++) {
            double baseAngle = Math.toRadians(player.m_146908_() + 180 + (RANDOM.nextInt(121) - 60));
            // The distance is a whole number from 3 to 5.
            double dist = MIN_SPAWN_DISTANCE + RANDOM.nextInt(MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE + 1);
            // For example, at yaw 0 with no angle offset, baseAngle is 180 degrees, so sin gives 0
            // and cos gives -1, and the spot is dist blocks toward negative Z.
            int sx = (int) Math.floor(player.m_20185_() + Math.sin(baseAngle) * dist);
            int sz = (int) Math.floor(player.m_20189_() + Math.cos(baseAngle) * dist);
            // The candidate Y is the player's floored Y plus -1, 0 or 1.
            int sy = (int) Math.floor(player.m_20186_()) + (RANDOM.nextInt(3) - 1);
            // Keeps the candidate in the same Y band used for cave detection, while also excluding
            // Y 0.
            if (sy > CAVE_Y_THRESHOLD || sy < 1)
                continue;

            BlockPos pos = new BlockPos(sx, sy, sz);
            if (level.m_45527_(pos))
                continue;
            // The distance is checked again because flooring the coordinates can pull the
            // candidate closer than MIN_SPAWN_DISTANCE.
            if (Math.sqrt(player.m_20183_().m_123331_(pos)) < MIN_SPAWN_DISTANCE)
                continue;

            BlockPos pFeet = pos;
            BlockPos pHead = pos.m_7494_();
            BlockPos pFloor = pos.m_7495_();

            // The first candidate that passes the checks is accepted whatever blocks are there,
            // and the clearing below makes it usable; spawnHunter then clears the same blocks
            // again.
            if (!level.m_8055_(pFeet).m_60713_(Blocks.f_50752_)) {
                level.m_7731_(pFeet, Blocks.f_50016_.m_49966_(), 2);
            }

            if (!level.m_8055_(pHead).m_60713_(Blocks.f_50752_)) {
                level.m_7731_(pHead, Blocks.f_50016_.m_49966_(), 2);
            }

            if (level.m_8055_(pFloor).m_60795_()) {
                level.m_7731_(pFloor, Blocks.f_50069_.m_49966_(), 2);
            }

            return pos;
        }

        // Returned only when all 15 candidates were rejected by the height, m_45527_ or distance
        // checks.
        return null;
    }

    // ── Утилита ───────────────────────────────────────────────────────────────

    private static void sendChat(ServerPlayer player, String message) {
        // Sends the string as a literal component, so the § colour codes in the messages are shown
        // as formatting.
        player.m_213846_(Component.m_237113_(message));
    }
}
