/*
 * Tracks accumulated playtime in ticks as saved world data and maps it onto ten difficulty levels,
 * which scale how often and how likely each event fires. Each tick() call adds one tick,
 * re-derives the level from the threshold table and marks the data for saving. getCheckInterval
 * and getSpawnChance start from each EventType's defaults, let EventConfigManager override them by
 * constant name, then apply level multipliers that rise further at night. get() returns the
 * per-dimension record and also stores the level in a static field that isNight() reads, so get()
 * must run before intervals or chances are asked for, or night is never detected.
 */
package com.example.examplemod.event;

import java.util.Random;

import com.example.examplemod.EventConfigManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class EventDifficultyManager extends SavedData {
    /**
     * Shared by the EventType initializers and getCheckInterval; the enum constants draw their
     * random base intervals from it only once, when the enum is initialized.
     */
    private static final Random RANDOM = new Random();

    // In-game time accumulated in ticks (20 ticks = 1 second)
    private long totalPlaytime = 0;
    /**
     * Derived from totalPlaytime by updateDifficultyLevel and saved with it; its value selects the
     * case in both multiplier switches.
     */
    private int difficultyLevel = 0; // 0 = easy, 9 = najtrudniejsze

    /**
     * The index is the difficulty level and each entry is the tick count needed to reach it;
     * entries must stay ascending for the top-down scan in updateDifficultyLevel, and the ten
     * entries line up with cases 0 to 9 of the multiplier switches.
     */
    private static final long[] DIFFICULTY_THRESHOLDS = {
            0L,        // 0 min - poziom 0 (easy)
            3600L,     // 3 min - poziom 1
            9000L,     // 7.5 min - poziom 2
            18000L,    // 15 min - poziom 3
            30000L,    // 25 min - poziom 4
            48000L,    // 40 min - poziom 5
            72000L,    // 60 min - poziom 6
            108000L,   // 90 min - poziom 7
            144000L,   // 120 min - poziom 8
            216000L    // 180 min - poziom 9 (najtrudniejszy)
    };

    // Server level reference for calculating day/night cycle
    private static ServerLevel currentLevel = null;

    /**
     * Passed to the storage call in get() next to the tag constructor; fields keep their zero
     * defaults.
     */
    public EventDifficultyManager() {
        // Pusty konstruktor for new instance
    }

    /**
     * Reads the same two keys that m_7176_ writes, so renaming a key means changing it in both
     * places.
     */
    public EventDifficultyManager(CompoundTag compound) {
        // Konstruktor for reading from NBT
        this.totalPlaytime = compound.m_128454_("TotalPlaytime");
        // The saved level is taken as is rather than recomputed, so it holds until the next tick()
        // derives it again from playtime.
        this.difficultyLevel = compound.m_128451_("DifficultyLevel");
    }

    /**
     * Writes the counter and level under the keys the tag constructor reads and returns the same
     * tag it was given.
     */
    public CompoundTag m_7176_(CompoundTag compound) {
        compound.m_128356_("TotalPlaytime", totalPlaytime);
        compound.m_128405_("DifficultyLevel", difficultyLevel);
        return compound;
    }

    /**
     * Each call counts as exactly one tick, so calling it more than once per game tick moves the
     * difficulty curve forward faster.
     */
    public void tick() {
        // Increase playtime by one tick
        totalPlaytime++;

        // Update poziom trudnosci
        updateDifficultyLevel();

        // Oznacz do zapisu
        this.m_77762_();
    }

    /**
     * Scans from the highest threshold down and keeps the first one reached; since the lowest
     * entry is 0, any non-negative playtime sets a level. Example: playtime 20000 fails 216000
     * down to 30000, then passes 18000, giving level 3.
     */
    private void updateDifficultyLevel() {
        // Znajdz odpowiedni poziom according to aktualnego playtime
        for (int i = DIFFICULTY_THRESHOLDS.length - 1; i >= 0; i--) {
            if (totalPlaytime >= DIFFICULTY_THRESHOLDS[i]) {
                this.difficultyLevel = i;
                return;
            }
        }
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public long getTotalPlaytime() {
        return totalPlaytime;
    }

    // Event types with their own difficulty curves
    public enum EventType {
        // Ambient Horror Sounds
        AmbientHorrorSoundSystem(
                4200 + RANDOM.nextInt(1200), // 3.5-4.5 min
                0.03,
                0.08
        ),

        /**
         * A base like 8600 + nextInt(2200) yields 8600 to 10799 ticks, fixed for the whole run
         * because enum constants are built once.
         */
        AmbientHorrorSoundSystem2(
                8600 + RANDOM.nextInt(2200), // 7-9 min
                0.02,
                0.06
        ),
        AmbientHorrorSoundSystem3(
                3200 + RANDOM.nextInt(2400),
                0.035,
                0.09
        ),
        WhisperEvent(
                6200 + RANDOM.nextInt(1800),
                0.035,
                0.09
        ),
        AnimalStaringEvent(
                7800 + RANDOM.nextInt(2200),
                0.07,
                0.18
        ),



        // Mob Name Corruption
        MobNameCorruption(
                7200 + RANDOM.nextInt(1800),
                0.06,
                0.16
        ),


        BrightnessLimiter(
                1800 + RANDOM.nextInt(2000),
                0.03,
                0.08
        ),
        // Kamienie spod ziemi
        UndergroundDiggingEvent(
                9800 + RANDOM.nextInt(2600),
                0.11,
                0.26
        ),
        MisplacedBlockEvent(
                8200 + RANDOM.nextInt(3000),
                0.06,
                0.16
        ),

        // Pochodnie same gasna
        UnlitTorch(
                5600 + RANDOM.nextInt(1400),
                0.08,
                0.19
        ),

        TorchVanishEvent(
                9800 + RANDOM.nextInt(3600),
                0.05,
                0.13                          // max 13%
        ),

        /**
         * A zero base interval makes getCheckInterval return 0 for this constant unless the config
         * supplies another interval.
         */
        DoorNightmareHandler(
                0,
                0.12,
                0.26
        ),

        InventoryMisremember(
                0,
                0.06,
                0.15
        ),

        // Chest rearrangement
        ChestRearrangementEvent(
                0,
                0.045,
                0.12
        ),

        DelayedInteractionEvent(
                0,
                0.05,
                0.14
        ),

        // Beds
        BedWatcherEvent(
                0,
                0.09,
                0.22
        ),
        DoorRevengeEvent(
                0,
                0.045,
                0.15
        ),
        WrongBedEvent(
                0,
                0.06,
                0.16
        ),
        SleepObserverEvent(
                0,
                0.08,
                0.2
        ),

        FailedSleepEvent(
                0,
                0.10,
                0.24
        ),
        BrokenSpawnRecall(
                0,
                0.06,
                0.16
        ),

        // Late spawners
        DirtTowerSpawner(
                13200 + RANDOM.nextInt(3600), // 11-14 min
                0.04,
                0.11
        ),

        AbandonedStripMineSpawner(
                14800 + RANDOM.nextInt(4000),
                0.05,
                0.13
        ),
        StairsToNowhereEvent(
                14400 + RANDOM.nextInt(4200),
                0.04,
                0.10
        ),

        FurnaceChainEvent(
                11200 + RANDOM.nextInt(3200), // 9-12 min
                0.055,
                0.14
        ),


        MovedMinecartEvent(
                12400 + RANDOM.nextInt(3600), // 10-14 min
                0.05,
                0.13
        ),

        PreMinedOreEvent(
                9400 + RANDOM.nextInt(2800), // 8-10 min
                0.07,
                0.18
        ),

        LadderDescentEvent(
                10800 + RANDOM.nextInt(3200), // 9-12 min
                0.06,
                0.15
        ),

        CraftingTableUndergroundEvent(
                8200 + RANDOM.nextInt(2600),
                0.035,
                0.09
        ),
        TorchTransformEvent(
                9800 + RANDOM.nextInt(2000),  // 8-10 min
                0.05,
                0.12                          // max 12%
        ),

        // Fake Diamond
        FakeDiamondSpawn(
                9600 + RANDOM.nextInt(6400),
                0.025,
                0.08
        ),

        // Creepy Furnace
        CreepyFurnaceSpawn(
                10400 + RANDOM.nextInt(4200),
                0.05,
                0.13
        ),

        // Floating torches
        FloatingTorchSpawn(
                7600 + RANDOM.nextInt(3200),
                0.07,
                0.18
        ),


        // Backwards movement
        BackwardsMovementEvent(
                12800 + RANDOM.nextInt(4200),
                0.03,
                0.08
        ),

        MissingPlayer(
                0,
                0.05,
                0.13
        ),

        CameraScareSystem(
                16400 + RANDOM.nextInt(4400),
                0.015,
                0.04
        ),

        ScreenshotStalkerSystem(
                15600 + RANDOM.nextInt(3800),
                0.035,
                0.09
        ),
        FakeDamageEvent(
                7600 + RANDOM.nextInt(2200),
                0.055,
                0.14
        ),
        ParanoidCraftingTableEvent(
                9400 + RANDOM.nextInt(3200),
                0.06,
                0.15
        ),

        CreepyFootstepsEvent(
                7600 + RANDOM.nextInt(2600),
                0.07,
                0.18
        ),


        AudioDesyncEvent(
                9200 + RANDOM.nextInt(2600),
                0.06,
                0.15
        ),

        ShadowMimicEvent(
                8400 + RANDOM.nextInt(2200),
                0.05,
                0.14
        ),
        /**
         * With the default values, the 1.5% floor in getSpawnChance lifts any product to 0.015 and
         * the 0.002 maximum then caps it, so the chance is 0.002 at every level.
         */
        FakeCrash(
                20000,
                0.001,
                0.002
        ),
        /**
         * No random offset here, so only the ±15% jitter in getCheckInterval varies this interval.
         */
        CursorControlEvent(
                10440, // base delay
                0.004, // start chance
                0.008  // max chance
        ),
        VengefulAnimalCurseSystem(
                0,
                0.01,
                0.02
        ),
        MimicPlayerEvent(
                15600 + RANDOM.nextInt(4200),
                0.015,
                0.045
        ),
        CaveHunterEvent(
                10800 + RANDOM.nextInt(3200),
                0.015,
                0.045
        ),

        TallWatcherEvent(
                12400 + RANDOM.nextInt(3600),
                0.025,
                0.07
        ),
        AnimalVanishEvent(
                8400 + RANDOM.nextInt(2400),
                0.045,
                0.18
        ),
        ZombieNameFlashEvent(
                0,
                0.018,
                0.055
        ),

        PhantomExplosionEvent(
                9600 + RANDOM.nextInt(3200),
                0.008,
                0.035
        ),
        BedVanishEvent(
                0,
                0.055,
                0.16
        ),
        FakeSleepBlockEvent(
                0,
                0.08,
                0.28
        ),
        InventoryEntityEvent(
                0,
                0.012,
                0.025
        );


        /**
         * These three values are defaults only; EventConfigManager looks them up by the constant's
         * name(), so renaming a constant changes which config entry applies.
         */
        private final int baseInterval; // in ticks
        private final double baseChance;
        private final double maxChance;

        EventType(int baseInterval, double baseChance, double maxChance) {
            this.baseInterval = baseInterval;
            this.baseChance = baseChance;
            this.maxChance = maxChance;
        }

        public int getBaseInterval() { return baseInterval; }
        public double getBaseChance() { return baseChance; }
        public double getMaxChance() { return maxChance; }
    }

    /**
     * Night means a time of day from 12000 to 23999 within the 24000-tick cycle, or the level's
     * m_46470_() being true; with no level stored by get() it reports day. Example: time 30500
     * gives 6500, so day.
     */
    private static boolean isNight() {
        if (currentLevel == null) return false;
        long timeOfDay = currentLevel.m_46468_() % 24000L;
        return timeOfDay >= 12000L || currentLevel.m_46470_();
    }

    // Method to get current interval for an event type
    public int getCheckInterval(EventType eventType) {
        // Falls back to the enum default when the config has no value for this name.
        int baseInterval = EventConfigManager.getInterval(eventType.name(), eventType.getBaseInterval());
        if (baseInterval == 0) {
            return 0; // Event pasywny
        }

        // Jitter is 15% truncated to int: a base of 6000 gives variation 900 and a draw from 5100
        // to 6900; bases under 7 get variation 0 and stay unchanged.
        int variation = (int)(baseInterval * 0.15);
        // A new random value is drawn on every call; dividing by the interval multiplier shortens
        // waits as difficulty rises, e.g. 6000 at level 9 by night is divided by 5.6 × 1.25 = 7.0,
        // giving about 857 ticks, and results never go under 20.
        int randomizedInterval = baseInterval + RANDOM.nextInt(variation * 2 + 1) - variation;

        // Minimum 20 ticks
        return (int)Math.max(20.0, randomizedInterval / getIntervalMultiplier());
    }

    // Method to get current spawn chance for an event type
    public double getSpawnChance(EventType eventType) {
        // The config minimum by name, defaulting to the enum's baseChance, is the value the level
        // multiplier scales.
        double baseChance = EventConfigManager.getMinChance(eventType.name(), eventType.getBaseChance());
        double multiplier = getChanceMultiplier();

        // Floor of 1.5% so events never become ultra rare
        double finalChance = baseChance * multiplier;
        finalChance = Math.max(finalChance, 0.015);

        // The maximum is applied after the floor, so a maximum below 0.015 wins. Example for
        // FailedSleepEvent at level 9 by night: 0.10 × 4.20 × 1.35 ≈ 0.567, capped to 0.24; at
        // level 0 by day 0.10 × 0.35 = 0.035.
        return Math.min(EventConfigManager.getMaxChance(eventType.name(), eventType.getMaxChance()), finalChance);
    }


    // Poziomy trudnosci/szybkosci, 0 = wolno, 9 = bardzo szybko
    private double getIntervalMultiplier() {
        // Grows from 1.0 to 5.6 and divides the interval; the default case covers a level outside
        // 0 to 9, such as one read from a tag.
        double base = switch (difficultyLevel) {
            case 0 -> 1.0;
            case 1 -> 1.2;
            case 2 -> 1.5;
            case 3 -> 1.9;
            case 4 -> 2.3;
            case 5 -> 2.8;
            case 6 -> 3.4;
            case 7 -> 4.1;
            case 8 -> 4.8;
            case 9 -> 5.6;
            default -> 1.0;
        };
        // Night makes the divisor a quarter larger, so waits shrink further: level 4 gives 2.3 by
        // day and 2.875 by night.
        return isNight() ? base * 1.25 : base;
    }

    private double getChanceMultiplier() {
        // Values below 1 up to level 2 make events rarer than their base chance; from level 3 they
        // make them more likely.
        double base = switch (difficultyLevel) {
            case 0 -> 0.35;   // start spokojny
            case 1 -> 0.55;
            case 2 -> 0.80;
            case 3 -> 1.05;
            case 4 -> 1.35;
            case 5 -> 1.75;
            case 6 -> 2.20;
            case 7 -> 2.80;
            case 8 -> 3.40;
            case 9 -> 4.20;
            default -> 0.35;
        };
        // At level 9 by night this reaches 4.20 × 1.35 = 5.67.
        return isNight() ? base * 1.35 : base;
    }

    // Method to get the data for this world
    public static EventDifficultyManager get(ServerLevel level) {
        // Store the current level for day/night cycle calculations
        currentLevel = level;

        // create unique data name for each dimension
        String nameId = "event_difficulty_" + level.m_46472_().m_135782_().toString()
                .replace(':', '_')
                .replace('/', '_');

        // The name comes from the level's dimension key with ':' and '/' turned into '_', e.g.
        // minecraft:the_nether becomes event_difficulty_minecraft_the_nether. Both constructors
        // are handed to m_164861_ on the storage reached through the server's m_129783_() level,
        // so every dimension's record sits in that one storage under its own name. currentLevel is
        // overwritten on each call, so isNight follows whichever level was passed last.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                EventDifficultyManager::new,
                EventDifficultyManager::new,
                nameId
        );
    }

}
