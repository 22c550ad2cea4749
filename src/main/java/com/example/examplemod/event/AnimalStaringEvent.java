/*
 * Runs a server-side event that marks mobs near one player as frozen and turns them each tick to
 * face that player, for a fixed span of ticks. Each end-phase server tick it advances the
 * difficulty manager and refreshes every running stare. Every getCheckInterval ticks it rolls
 * getSpawnChance to start a stare on a random player who has none. Running stares are keyed by
 * player UUID in activeStareEvents. frozenEntities holds the mob UUIDs under any stare, and the
 * attack, hurt and change-target handlers consult it. A stare ends when its player is missing or
 * its time is up, and its mobs are released unless another stare still holds them.
 */
package com.example.examplemod.event;

import com.example.examplemod.entity.CaveHunterEntity;
import com.example.examplemod.entity.MimicPlayerEntity;
import com.example.examplemod.entity.TallWatcherEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AnimalStaringEvent {
    /**
     * Shared by the interval roll and the random choice of target player.
     */
    private static final Random RANDOM = new Random();
    /**
     * Counts end-phase ticks since the last roll and is reset to 0 when it reaches the interval,
     * so rolls happen at most once per interval.
     */
    private static int tickCounter = 0;

    /**
     * At most one stare per player: both triggerStareEvent and triggerStareEventForPlayer skip
     * players already present as keys.
     */
    private static final Map<UUID, StareEventData> activeStareEvents = new HashMap<>();

    /**
     * Union of the mob UUIDs from every running stare; a mob shared by two stares appears once.
     */
    private static final Set<UUID> frozenEntities = new HashSet<>();
    /**
     * Filled with the m_21216_ value of creepers when they join a stare and cleared when they
     * leave one.
     */
    private static final Map<UUID, Integer> entityOriginalNoActionTime = new HashMap<>();

    /**
     * Compared against the difference of two m_46467_ readings, so a stare lasts 600 of those
     * units from its startTime.
     */
    private static final int STARE_DURATION = 600;
    /**
     * Used to inflate the player's bounding box by this amount on every side, so the search area
     * is a box, not a sphere.
     */
    private static final double STARE_RADIUS = 60.0;

    /**
     * Per-player stare state; staringEntities holds only UUIDs, so each mob is looked up again in
     * the level every tick and may fail to resolve.
     */
    private static class StareEventData {
        long startTime;
        Set<UUID> staringEntities;
        UUID targetPlayerUUID;
        boolean isActive;

        StareEventData(long startTime, UUID playerUUID) {
            this.startTime = startTime;
            this.staringEntities = new HashSet<>();
            this.targetPlayerUUID = playerUUID;
            this.isActive = true;
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the body runs once per server tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        EventDifficultyManager manager = EventDifficultyManager.get(overworld);
        // The difficulty manager is ticked here once per server tick, before its interval and
        // chance are read.
        manager.tick();

        // Expired stares are removed before the roll, so a player whose stare just ended can be
        // picked again in the same tick.
        updateActiveStareEvents(overworld);

        int baseInterval = manager.getCheckInterval(EventDifficultyManager.EventType.AnimalStaringEvent);
        double spawnChance = manager.getSpawnChance(EventDifficultyManager.EventType.AnimalStaringEvent);

        tickCounter++;
        // With an interval of 200, the roll happens on the 200th tick; using >= means a counter
        // already past a newly lowered interval still fires on the next tick.
        if (tickCounter >= baseInterval) {
            tickCounter = 0;

            if (RANDOM.nextDouble() < spawnChance) {
                triggerStareEvent(overworld);
            }
        }
    }

    private static void updateActiveStareEvents(ServerLevel level) {
        long currentTime = level.m_46467_();

        Iterator<Map.Entry<UUID, StareEventData>> iterator = activeStareEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, StareEventData> entry = iterator.next();
            UUID playerUUID = entry.getKey();
            StareEventData data = entry.getValue();

            // The player is looked up server-wide by UUID, and later steps use the player's own
            // level rather than the overworld.
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerUUID);
            // With no player to take a level from, the overworld is passed, so mobs in another
            // level are only dropped from the frozen sets and are not found for the null calls.
            if (player == null || !player.m_6084_()) {
                endStareEvent(level, data);
                iterator.remove();
                continue;
            }

            // Example: startTime 1000 and currentTime 1600 give 600, which is not below
            // STARE_DURATION, so the stare ends this tick.
            long timeSinceStart = currentTime - data.startTime;
            if (timeSinceStart >= STARE_DURATION) {
                endStareEvent(player.m_284548_(), data);
                iterator.remove();
                continue;
            }

            updateStareEvent(player.m_284548_(), player, data);
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Cancels any attack whose m_7639_ entity is frozen, so a mob under a stare cannot deal
        // damage through this event.
        if (event.getSource().m_7639_() != null) {
            if (frozenEntities.contains(event.getSource().m_7639_().m_20148_())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // A frozen mob that is hurt gets the same three null calls used on release; the damage
        // itself is not cancelled.
        if (frozenEntities.contains(event.getEntity().m_20148_())) {
            if (event.getEntity() instanceof Mob mob) {
                mob.m_6710_(null);
                mob.m_6703_(null);
                mob.m_21335_(null);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Cancelling the event keeps a frozen entity's target from being changed while it is in
        // frozenEntities.
        if (frozenEntities.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    private static void triggerStareEvent(ServerLevel level) {
        // Players come from the whole server, and the stare is then started in the chosen player's
        // own level.
        List<ServerPlayer> players = level.m_7654_().m_6846_().m_11314_();
        if (players.isEmpty()) return;

        List<ServerPlayer> availablePlayers = new ArrayList<>();
        for (ServerPlayer player : players) {
            if (!activeStareEvents.containsKey(player.m_20148_())) {
                availablePlayers.add(player);
            }
        }

        if (availablePlayers.isEmpty()) return;

        // Picks uniformly among players without a running stare; with three free players each has
        // a one-in-three chance.
        ServerPlayer targetPlayer = availablePlayers.get(RANDOM.nextInt(availablePlayers.size()));
        triggerStareEventForPlayer(targetPlayer.m_284548_(), targetPlayer);
    }

    private static void triggerStareEventForPlayer(ServerLevel level, ServerPlayer player) {
        // Repeated here because forceStareEvent calls this method directly without going through
        // triggerStareEvent.
        if (activeStareEvents.containsKey(player.m_20148_())) return;

        long currentTime = level.m_46467_();
        StareEventData data = new StareEventData(currentTime, player.m_20148_());

        // The player is passed as the entity to exclude, and isStarableEntity filters the rest.
        var nearbyEntities = level.m_6249_(player,
                player.m_20191_().m_82400_(STARE_RADIUS),
                entity -> isStarableEntity(entity));

        // When nothing qualifies, no entry is stored, so the player stays free for the next roll.
        if (nearbyEntities.isEmpty()) return;

        for (Entity entity : nearbyEntities) {
            if (entity instanceof Mob mob) {
                addEntityToStare(mob, data);
            }
        }

        // Only Mob instances are added, so a scan holding only non-Mob matches also leaves no
        // stare behind.
        if (data.staringEntities.isEmpty()) return;

        activeStareEvents.put(player.m_20148_(), data);
    }

    private static void updateStareEvent(ServerLevel level, ServerPlayer player, StareEventData data) {
        // An explicit iterator is used so entries for dead or missing mobs can be removed during
        // the loop.
        Iterator<UUID> iterator = data.staringEntities.iterator();
        while (iterator.hasNext()) {
            UUID entityUUID = iterator.next();
            Entity entity = level.m_8791_(entityUUID);

            // A mob that fails to resolve in this level or fails m_6084_ is removed from the stare
            // and from frozenEntities, even if another stare also lists it.
            if (entity instanceof Mob mob && mob.m_6084_()) {
                mob.m_21573_().m_26573_();
                mob.m_6710_(null);
                mob.m_6703_(null);
                mob.m_21335_(null);

                mob.m_20334_(0, mob.m_20184_().f_82480_, 0);

                if (mob instanceof Creeper creeper) {
                    // Creepers get m_32283_(-1) every tick while held.
                    creeper.m_32283_(-1);
                }

                if (mob instanceof Pillager pillager) {
                    pillager.m_5810_();
                    pillager.m_6710_(null);
                }

                if (mob instanceof Spider spider) {
                    // Spiders also have their vertical component scaled by 0.1, so 0.5 becomes
                    // 0.05, on top of the horizontal zeroing above.
                    spider.m_20334_(0, spider.m_20184_().f_82480_ * 0.1, 0);
                }

                makeEntityLookAtPlayer(mob, player);
            } else {
                frozenEntities.remove(entityUUID);
                entityOriginalNoActionTime.remove(entityUUID);
                iterator.remove();
            }
        }

        // A rescan around the player's current position adds mobs that came into range after the
        // start; mobs that move out of range stay in the stare until it ends.
        var currentlyNearby = level.m_6249_(player,
                player.m_20191_().m_82400_(STARE_RADIUS),
                entity -> isStarableEntity(entity));

        for (Entity entity : currentlyNearby) {
            if (entity instanceof Mob mob) {
                if (!data.staringEntities.contains(mob.m_20148_())) {
                    addEntityToStare(mob, data);
                }
            }
        }
    }

    private static void addEntityToStare(Mob mob, StareEventData data) {
        // Each mob is recorded in both the stare's own set and the shared frozenEntities set, and
        // endStareEvent relies on both.
        data.staringEntities.add(mob.m_20148_());
        frozenEntities.add(mob.m_20148_());

        mob.m_21573_().m_26573_();
        mob.m_6710_(null);

        if (mob instanceof Creeper) {
            // The value is recorded only for creepers.
            entityOriginalNoActionTime.put(mob.m_20148_(), mob.m_21216_());
        }

        // Only when m_20096_ holds are the first and third components set to 0; the second is
        // kept.
        if (mob.m_20096_()) {
            Vec3 currentMovement = mob.m_20184_();
            mob.m_20334_(0, currentMovement.f_82480_, 0);
        }
    }

    private static void endStareEvent(ServerLevel level, StareEventData data) {
        for (UUID entityUUID : data.staringEntities) {
            // When this runs, the ending stare is still in activeStareEvents, so it is excluded by
            // identity; a mob held by another player's stare stays frozen.
            if (activeStareEvents.values().stream().anyMatch(other -> other != data && other.staringEntities.contains(entityUUID))) continue;
            frozenEntities.remove(entityUUID);
            entityOriginalNoActionTime.remove(entityUUID);

            Entity entity = level.m_8791_(entityUUID);
            if (entity instanceof Mob mob) {
                mob.m_21573_().m_26573_();
                mob.m_6710_(null);
                mob.m_6703_(null);
                mob.m_21335_(null);
            }
        }

        // Marks the data as inactive; the caller is responsible for removing its entry from
        // activeStareEvents.
        data.isActive = false;
    }

    /**
     * The mod's own entities and mobs listed by MobNameCorruption are refused before the category
     * test.
     */
    private static boolean isStarableEntity(Entity entity) {
        if (entity instanceof MimicPlayerEntity) {
            return false;
        }
        if (entity instanceof TallWatcherEntity) {
            return false;
        }
        if (entity instanceof CaveHunterEntity) {
            return false;
        }

        if (MobNameCorruption.isCorruptedMob(entity.m_20148_())) {
            return false;
        }

        if (MobNameCorruption.isAggressiveCorruptedMob(entity.m_20148_())) {
            return false;
        }

        // An entity must be a LivingEntity and also one of the four listed types.
        return entity instanceof LivingEntity &&
                (entity instanceof Animal ||
                        entity instanceof Monster ||
                        entity instanceof Villager ||
                        entity instanceof TamableAnimal);
    }

    private static void makeEntityLookAtPlayer(Mob entity, ServerPlayer player) {
        Vec3 playerPos = player.m_20182_();
        Vec3 entityPos = entity.m_20182_();

        // The vector points from the mob's position to the player's position, and only its
        // components are used.
        Vec3 direction = playerPos.m_82546_(entityPos);

        double dx = direction.f_82479_;
        double dy = direction.f_82480_;
        double dz = direction.f_82481_;

        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // Yaw is atan2(dz, dx) in degrees minus 90; with the player straight along +z (dx 0, dz 1)
        // atan2 gives 90, so the yaw is 0.
        float yRot = (float) (Math.atan2(dz, dx) * (180F / Math.PI)) - 90F;
        // Pitch is negated, so a player above the mob gives a negative value; dy 1 over a
        // horizontal distance of 1 gives -45.
        float xRot = (float) -(Math.atan2(dy, horizontalDistance) * (180F / Math.PI));

        entity.m_146922_(yRot);
        entity.m_146926_(xRot);
        // The same yaw is copied into four fields so they all agree with the value set through
        // m_146922_.
        entity.f_20883_ = yRot;
        entity.f_20885_ = yRot;
        entity.f_19859_ = yRot;
        entity.f_20886_ = yRot;
    }

    /**
     * True while any player has a running stare, whoever started it.
     */
    public static boolean isStareEventActive() {
        return !activeStareEvents.isEmpty();
    }

    /**
     * The stare starts immediately without the interval or chance roll; it still does nothing if
     * the player already has one or if no mob qualifies.
     */
    public static void forceStareEvent(ServerPlayer player) {
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            triggerStareEventForPlayer(serverLevel, player);
        }
    }
}
