/*
 * Runs a server-side horror event in the overworld. At intervals set by EventDifficultyManager it
 * may spawn a frozen, oddly named passive animal 15 to 34 blocks from a random player, and records
 * its UUID. When a player comes within six blocks, that mob gets one 15% roll to turn aggressive:
 * it is unfrozen, its goals are stripped, it chases that player, two effects are applied and
 * looping music starts. onServerTick drives proximity rolls, chases, music and timers each tick,
 * and a chase ends after 600 level-time units or when its target dies. All state lives in static
 * UUID-keyed collections shared by every handler.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MobNameCorruption {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Shared by spawn placement, the aggressive roll and the name pick; unseeded, so results
     * differ between runs.
     */
    private static final Random RANDOM = new Random();
    /**
     * Server ticks since the last spawn roll; reset to 0 whenever it reaches the difficulty
     * manager's check interval.
     */
    private static int tickCounter = 0;
    /**
     * UUIDs of every spawned corrupted mob, frozen or aggressive; an id leaves only through
     * onMobDrops or a discarding cleanup.
     */
    private static final Set<UUID> corruptedMobs = new HashSet<>();

    /**
     * Subset of corruptedMobs currently chasing a player; updateAggressiveMobs iterates it each
     * tick.
     */
    private static final Set<UUID> aggressiveCorruptedMobs = new HashSet<>();
    /**
     * Level time at which each mob turned aggressive, used to measure AGGRESSIVE_DURATION.
     */
    private static final Map<UUID, Long> aggressiveStartTime = new HashMap<>();
    /**
     * Maps an aggressive mob to the player it chases, so cleanup can lift that player's effects
     * and music.
     */
    private static final Map<UUID, UUID> aggressiveTargetPlayer = new HashMap<>();

    /**
     * Per-player countdown started at 200 when a player kills a corrupted mob; lowered by one per
     * tick and dropped once it has reached 0.
     */
    private static final Map<UUID, Integer> playerFogTimer = new HashMap<>();

    /**
     * Mobs that have used their single aggressive roll, so a mob that lost the roll is not rolled
     * again.
     */
    private static final Set<UUID> mobsAlreadyChecked = new HashSet<>();

    /**
     * Per-player tick counter for the looping music, present only while a mob chases that player.
     */
    private static final Map<UUID, Integer> cursedMusicTimer = new HashMap<>();

    private static final double AGGRESSIVE_CHANCE = 0.15;
    private static final double APPROACH_DISTANCE = 6.0;
    /**
     * Chase length in level-time units; the player's effects in makeAggressive use the same 600.
     */
    private static final long AGGRESSIVE_DURATION = 600;

    private static final int MUSIC_LOOP_INTERVAL = 17;

    private static final String[] CORRUPT_NAMES = new String[] {
            ".", "_", "§0.", "§k|", " ", "\\", "?", "§r"
    };

    /**
     * spawnCorruptedMob needs a constructor branch for each entry here, or picking that entry
     * spawns nothing.
     */
    private static final EntityType<?>[] PASSIVE_MOBS = new EntityType<?>[] {
            EntityType.f_20557_, EntityType.f_20510_, EntityType.f_20520_, EntityType.f_20555_
    };

    public static boolean isCorruptedMob(UUID entityId) {
        return corruptedMobs.contains(entityId);
    }

    public static boolean isAggressiveCorruptedMob(UUID entityId) {
        return aggressiveCorruptedMobs.contains(entityId);
    }

    /**
     * Ends a chase: lifts the two effects makeAggressive gave the target if online, stops that
     * player's music, optionally discards the mob, and clears the chase maps. With discardMob
     * false the id stays in corruptedMobs so onMobDrops can still find it and clear the loot.
     */
    private static void cleanupAggressive(ServerLevel level, UUID mobId, boolean discardMob) {
        UUID playerId = aggressiveTargetPlayer.get(mobId);
        if (playerId != null) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
            if (player != null) {
                player.m_21195_(MobEffects.f_19610_);
                player.m_21195_(MobEffects.f_19613_);
                LOGGER.info("watch.jar: Removed curses from player {}", player.m_7755_().getString());
            }
            cursedMusicTimer.remove(playerId);
        }

        if (discardMob) {
            Entity mobEntity = level.m_8791_(mobId);
            if (mobEntity != null) {
                mobEntity.m_146870_();
                LOGGER.info("watch.jar: Corrupted mob discarded");
            }
        }

        // When called from updateAggressiveMobs the id was already removed through its iterator,
        // so this remove finds nothing and the iteration stays valid.
        aggressiveCorruptedMobs.remove(mobId);
        aggressiveStartTime.remove(mobId);
        aggressiveTargetPlayer.remove(mobId);
        if (discardMob)
            corruptedMobs.remove(mobId);
        mobsAlreadyChecked.remove(mobId);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each tick is handled once, in this order: difficulty tick,
        // proximity rolls, chases, music, fog countdown, spawn roll.
        if (event.phase != TickEvent.Phase.END)
            return;

        ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
        if (overworld == null)
            return;

        EventDifficultyManager difficultyManager = EventDifficultyManager.get(overworld);
        difficultyManager.tick();

        // Server-wide list used for music and fog timers; the level's own list below drives
        // proximity rolls and the spawn target.
        List<ServerPlayer> players = overworld.m_7654_().m_6846_().m_11314_();

        List<ServerPlayer> overworldPlayers = overworld.m_6907_();
        checkPlayerProximity(overworld, overworldPlayers);

        updateAggressiveMobs(overworld);

        updateCursedMusic(overworld, players);

        for (ServerPlayer player : players) {
            UUID playerId = player.m_20148_();
            // Example: a timer of 200 reaches 0 after 200 ticks, and the entry is removed on the
            // following tick.
            if (playerFogTimer.containsKey(playerId)) {
                int timer = playerFogTimer.get(playerId);
                if (timer > 0) {
                    playerFogTimer.put(playerId, timer - 1);
                } else {
                    playerFogTimer.remove(playerId);
                }
            }
        }

        // Read every tick, so a changed interval or chance applies from the next check.
        int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.MobNameCorruption);
        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.MobNameCorruption);

        tickCounter++;

        // With an interval of 1200 the roll runs once per 1200 ticks; tickCounter resets whether
        // or not the roll succeeds.
        if (tickCounter >= checkInterval) {
            tickCounter = 0;

            // Nothing spawns when the level has no players; otherwise one is picked uniformly as
            // the anchor.
            if (RANDOM.nextDouble() < spawnChance && !overworldPlayers.isEmpty()) {
                ServerPlayer targetPlayer = overworldPlayers.get(RANDOM.nextInt(overworldPlayers.size()));
                spawnCorruptedMob(overworld, targetPlayer);
            }
        }
    }

    /**
     * Loops over a snapshot of corruptedMobs; a mob turned aggressive for one player is skipped
     * for the rest because aggressiveCorruptedMobs is checked first. Unloaded ids are not marked,
     * so they still get a roll once loaded and close enough.
     */
    private static void checkPlayerProximity(ServerLevel level, List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            for (UUID mobId : new HashSet<>(corruptedMobs)) {
                if (aggressiveCorruptedMobs.contains(mobId))
                    continue;
                if (mobsAlreadyChecked.contains(mobId))
                    continue;

                Entity entity = level.m_8791_(mobId);
                if (entity instanceof Mob mob && mob.m_20270_(player) < APPROACH_DISTANCE) {
                    // Each mob only gets one roll to turn aggressive
                    mobsAlreadyChecked.add(mobId);

                    if (RANDOM.nextDouble() < AGGRESSIVE_CHANCE) {
                        makeAggressive(mob, player, level);
                    }
                }
            }
        }
    }

    private static void makeAggressive(Mob mob, ServerPlayer player, ServerLevel level) {
        LOGGER.info("watch.jar: Corrupted mob {} becoming aggressive towards {}",
                mob.m_20148_(), player.m_7755_().getString());

        aggressiveCorruptedMobs.add(mob.m_20148_());
        aggressiveStartTime.put(mob.m_20148_(), level.m_46467_());
        aggressiveTargetPlayer.put(mob.m_20148_(), player.m_20148_());

        // Starts at MUSIC_LOOP_INTERVAL, so after the play below the counter goes 18, 19, ... and
        // replays at 34, one full interval later.
        cursedMusicTimer.put(player.m_20148_(), MUSIC_LOOP_INTERVAL);

        // Set to false at spawn and true here.
        mob.m_20331_(true);

        // Amplifiers 0 and 1, ambient and visible flags off; cleanupAggressive removes these same
        // two effects.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 600, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600, 1, false, false));

        // Undoes the freeze and silence applied in spawnCorruptedMob.
        mob.m_21557_(false);
        mob.m_20225_(false);

        // Null checks cover mob types lacking the attribute; base values become 0.4 and 64.0.
        AttributeInstance speedAttr = mob.m_21051_(Attributes.f_22279_);
        if (speedAttr != null)
            speedAttr.m_22100_(0.4);
        AttributeInstance rangeAttr = mob.m_21051_(Attributes.f_22277_);
        if (rangeAttr != null)
            rangeAttr.m_22100_(64.0);

        // Strip all vanilla goals so the mob only follows the player
        mob.f_21345_.m_262460_(goal -> true);
        mob.f_21346_.m_262460_(goal -> true);

        if (mob instanceof PathfinderMob pathfinderMob) {
            pathfinderMob.m_6710_(player);
        }

        playCursedMusic(player);

        // A missing or failing sound only logs an error, so the rest of the tick still runs.
        try {
            level.m_5594_(null, mob.m_20183_(),
                    SoundEvent.m_262824_(new ResourceLocation("watch_jar", "curse")),
                    SoundSource.HOSTILE, 2.0f, 0.8f);
        } catch (Exception e) {
            LOGGER.error("watch.jar: Failed to play curse sound", e);
        }
    }

    /**
     * Counters of players absent from the list stay frozen until they reappear; otherwise each
     * tick adds one and a multiple of MUSIC_LOOP_INTERVAL replays the music.
     */
    private static void updateCursedMusic(ServerLevel level, List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            UUID playerId = player.m_20148_();
            if (cursedMusicTimer.containsKey(playerId)) {
                int timer = cursedMusicTimer.get(playerId);
                timer++;

                if (timer % MUSIC_LOOP_INTERVAL == 0) {
                    playCursedMusic(player);
                }

                cursedMusicTimer.put(playerId, timer);
            }
        }
    }

    private static void playCursedMusic(ServerPlayer player) {
        try {
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvent.m_262824_(new ResourceLocation("watch_jar", "cursedmusic")),
                    SoundSource.MUSIC, 5.0f, 1.0f);
        } catch (Exception e) {
            LOGGER.error("watch.jar: Failed to play cursed music", e);
        }
    }

    /**
     * Each tick ends chases whose target died or whose time ran out, and otherwise steers each
     * loaded mob to its player and deals melee damage. The iterator removes the id before
     * cleanupAggressive runs so the set is not changed under the loop.
     */
    private static void updateAggressiveMobs(ServerLevel level) {
        Iterator<UUID> iterator = aggressiveCorruptedMobs.iterator();

        while (iterator.hasNext()) {
            UUID mobId = iterator.next();
            // A missing start time defaults to 0, so the chase ends at once unless level time is
            // below AGGRESSIVE_DURATION. Example: turned at 12000, it expires when time reaches
            // 12600.
            long startTime = aggressiveStartTime.getOrDefault(mobId, 0L);
            long elapsed = level.m_46467_() - startTime;

            Entity entity = level.m_8791_(mobId);

            UUID playerId = aggressiveTargetPlayer.get(mobId);
            if (playerId != null) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
                // An offline target gives null here and does not end the chase; only the timeout
                // does.
                if (player != null && player.m_21224_()) {
                    LOGGER.info("watch.jar: Player died — cleaning up aggressive mob immediately");
                    iterator.remove();
                    cleanupAggressive(level, mobId, true);
                    continue;
                }
            }

            if (elapsed >= AGGRESSIVE_DURATION) {
                LOGGER.info("watch.jar: Aggressive mob duration expired");
                iterator.remove();
                // Discarding only happens if the mob is loaded; otherwise just the tracking is
                // cleared.
                cleanupAggressive(level, mobId, true);
                continue;
            }

            if (entity instanceof Mob mob && playerId != null) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
                // Chasing and damage run only while the target is in this same level; otherwise
                // the mob idles until timeout.
                if (player != null && player.m_9236_() == level) {
                    if (mob instanceof PathfinderMob pathfinderMob) {
                        if (pathfinderMob.m_5448_() != player) {
                            pathfinderMob.m_6710_(player);
                        }
                        // Navigation is reissued every tick at speed 1.2 so the path follows the
                        // moving player.
                        pathfinderMob.m_21573_().m_5624_(player, 1.2);
                    }

                    // Deal damage once per second while in melee range
                    if (mob.m_20270_(player) < 2.0 && level.m_46467_() % 20 == 0) {
                        // Example: at distance 1.5 and level time 24000, 24000 % 20 == 0, so 10.0
                        // damage is dealt with a mob-attack source from this mob.
                        player.m_6469_(level.m_269111_().m_269333_(mob), 10.0f);
                    }
                }
            }
        }
    }

    /**
     * Spawns one PASSIVE_MOBS entry in a random direction at 15 + nextInt(20), so 15 to 34 blocks
     * from the player.
     */
    private static void spawnCorruptedMob(ServerLevel level, ServerPlayer nearPlayer) {
        int distance = 15 + RANDOM.nextInt(20);
        double angle = RANDOM.nextDouble() * 2 * Math.PI;

        double spawnX = nearPlayer.m_20185_() + Math.cos(angle) * distance;
        double spawnZ = nearPlayer.m_20189_() + Math.sin(angle) * distance;

        // The int casts truncate toward zero, and the y is replaced by the heightmap lookup on the
        // next line.
        BlockPos spawnPos = new BlockPos((int) spawnX, (int) nearPlayer.m_20186_(), (int) spawnZ);
        // MOTION_BLOCKING_NO_LEAVES ignores leaves, so the mob lands on the surface under tree
        // canopies rather than on top of them.
        spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos);

        EntityType<?> mobType = PASSIVE_MOBS[RANDOM.nextInt(PASSIVE_MOBS.length)];

        Mob mobEntity = null;
        if (mobType == EntityType.f_20557_) {
            mobEntity = new Cow(EntityType.f_20557_, level);
        } else if (mobType == EntityType.f_20510_) {
            mobEntity = new Pig(EntityType.f_20510_, level);
        } else if (mobType == EntityType.f_20520_) {
            mobEntity = new Sheep(EntityType.f_20520_, level);
        } else if (mobType == EntityType.f_20555_) {
            mobEntity = new Chicken(EntityType.f_20555_, level);
        }

        if (mobEntity != null) {
            // The +0.5 offsets centre the mob in its block on x and z.
            mobEntity.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);

            mobEntity.m_6593_(Component.m_237113_(CORRUPT_NAMES[RANDOM.nextInt(CORRUPT_NAMES.length)]));
            mobEntity.m_20340_(true);

            // Frozen and silent until it turns aggressive
            mobEntity.m_21557_(true);
            mobEntity.m_20225_(true);

            mobEntity.m_21530_();

            mobEntity.m_20331_(false);

            // A random yaw of 0 to 360 is read back and copied to the two other rotation setters
            // so all facings agree.
            mobEntity.m_146922_(RANDOM.nextFloat() * 360);
            mobEntity.m_5616_(mobEntity.m_146908_());
            mobEntity.m_5618_(mobEntity.m_146908_());

            // The UUID is recorded before the level add, so the mob is tracked from the moment it
            // exists.
            corruptedMobs.add(mobEntity.m_20148_());

            level.m_7967_(mobEntity);
        }
    }

    /**
     * Cancels any attack aimed at an aggressive corrupted mob during its chase; frozen corrupted
     * mobs can still be hit.
     */
    @SubscribeEvent
    public static void onMobAttack(LivingAttackEvent event) {
        if (aggressiveCorruptedMobs.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    /**
     * On a corrupted mob's death, a killing ServerPlayer found as the source's causing entity gets
     * a 200-tick fog timer. Aggressive mobs are cleaned up without discarding, leaving the id for
     * onMobDrops.
     */
    @SubscribeEvent
    public static void onMobDeath(LivingDeathEvent event) {
        UUID mobId = event.getEntity().m_20148_();
        if (!corruptedMobs.contains(mobId))
            return;

        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            playerFogTimer.put(player.m_20148_(), 200);
        }

        if (event.getEntity().m_9236_() instanceof ServerLevel serverLevel) {
            if (aggressiveCorruptedMobs.contains(mobId)) {
                cleanupAggressive(serverLevel, mobId, false);
            } else {
                // A frozen mob only loses its roll marker here; its corruptedMobs entry is removed
                // by onMobDrops.
                mobsAlreadyChecked.remove(mobId);
            }
        }
    }

    /**
     * remove returns true only for tracked ids, so only those drops are cleared, and tracking ends
     * in the same step.
     */
    @SubscribeEvent
    public static void onMobDrops(LivingDropsEvent event) {
        UUID mobId = event.getEntity().m_20148_();
        if (corruptedMobs.remove(mobId)) {
            event.getDrops().clear();
        }
    }
}
