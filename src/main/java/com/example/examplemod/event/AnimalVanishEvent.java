/*
 * Removes farm animals near a player when the player looks at them and then looks away, if a
 * single random roll allowed it. Each end-phase server tick, for each player in each level, it
 * gathers sheep, cows, pigs and chickens in a box around the player and tests each one against a
 * 25-degree view cone. The first time an animal enters a player's gaze, one roll against the
 * difficulty chance is stored in pendingVanish. When a noticed animal leaves the gaze and its roll
 * was true, m_146870_ is called on it. prevLookSet keeps the previous tick's gazed set for each
 * player, and noticedAnimals keeps the animals each player has seen that are still nearby.
 */
package com.example.examplemod.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AnimalVanishEvent {

    private static final double SCAN_RADIUS = 32.0D;
    /**
     * Each player's set is replaced wholesale at the end of that player's pass.
     */
    private static final Map<UUID, Set<UUID>> prevLookSet = new HashMap<>();
    /**
     * Keyed by animal, not by player, so an animal already rolled for one player is not rolled
     * again for another.
     */
    private static final Map<UUID, Boolean> pendingVanish = new HashMap<>();
    private static final Map<UUID, Set<UUID>> noticedAnimals = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        Iterable<ServerLevel> levels = server.m_129785_();

        for (ServerLevel level : levels) {
            EventDifficultyManager difficulty = EventDifficultyManager.get(level);
            for (ServerPlayer player : level.m_6907_()) {
                UUID playerUUID = player.m_20148_();
                Set<UUID> prevLooked = prevLookSet.computeIfAbsent(playerUUID, k -> new HashSet<>());
                Set<UUID> noticed = noticedAnimals.computeIfAbsent(playerUUID, k -> new HashSet<>());

                List<Entity> nearbyAnimals = getNearbyAnimals(level, player);
                Set<UUID> nearbyUUIDs = new HashSet<>();
                Set<UUID> currentlyLookedAt = new HashSet<>();

                for (Entity animal : nearbyAnimals) {
                    UUID animalUUID = animal.m_20148_();
                    nearbyUUIDs.add(animalUUID);

                    boolean lookingNow = isLookingAt(player, animal);
                    boolean lookedBefore = prevLooked.contains(animalUUID);

                    if (lookingNow) {
                        currentlyLookedAt.add(animalUUID);
                        // A false roll stays stored, so looking away and back does not roll again
                        // until the animal leaves a noticing player's range and its entry is
                        // cleared.
                        if (!lookedBefore && !pendingVanish.containsKey(animalUUID)) {
                            // 첫 시선 진입
                            double vanishChance = difficulty.getSpawnChance(EventDifficultyManager.EventType.AnimalVanishEvent);
                            boolean roll = animal.m_9236_().f_46441_.m_188500_() < vanishChance;
                            pendingVanish.put(animalUUID, roll); // 한 번 롤, 이후 변경 안함
                        }
                        noticed.add(animalUUID);
                    } else {
                        // 시선 벗어남 → if 이전에 시선왔고 pendingVanish를 누적한적 있음
                        if (noticed.contains(animalUUID)) {
                            // An animal that was never rolled defaults to false and is left in
                            // place.
                            boolean shouldVanish = pendingVanish.getOrDefault(animalUUID, false);
                            if (shouldVanish) {
                                animal.m_146870_();
                                pendingVanish.remove(animalUUID); // 한 번만!
                                noticed.remove(animalUUID);
                            }
                        }
                    }
                }

                // 주위에서 아예 사라진 동물 pendingVanish에서 정리
                Set<UUID> leftRange = new HashSet<>(pendingVanish.keySet());
                // Example: pending {A,B,C}, nearby {A}, noticed {B} leaves {B}, so only B is
                // cleared; C is kept because it may belong to another player's noticed set.
                leftRange.removeAll(nearbyUUIDs);
                leftRange.retainAll(noticed);
                for (UUID gone : leftRange) {
                    pendingVanish.remove(gone);
                }
                // Animals that are no longer nearby are forgotten, so they must be looked at again
                // before they can vanish.
                noticed.retainAll(nearbyUUIDs);

                prevLookSet.put(playerUUID, currentlyLookedAt);
            }
        }
    }

    private static List<Entity> getNearbyAnimals(ServerLevel level, ServerPlayer player) {
        // The box extends SCAN_RADIUS on every side of the player's own box.
        AABB box = player.m_20191_().m_82400_(SCAN_RADIUS);
        List<Entity> result = new ArrayList<>();
        result.addAll(level.m_45976_(Sheep.class, box));
        result.addAll(level.m_45976_(Cow.class, box));
        result.addAll(level.m_45976_(Pig.class, box));
        result.addAll(level.m_45976_(Chicken.class, box));
        return result;
    }

    /**
     * A threshold of 25 degrees corresponds to a dot product of about 0.906 between unit vectors.
     */
    private static final double LOOK_ANGLE_DEGREES = 25.0; // 이 각도 미만일 때 "본다"로 판정

    private static boolean isLookingAt(ServerPlayer player, Entity target) {
        Vec3 eyes = player.m_146892_();
        // Both vectors are normalized, so their dot product equals the cosine of the angle between
        // them.
        Vec3 lookDir = player.m_20154_().m_82541_();
        // The test aims at the target's eye position, not its feet.
        Vec3 toTarget = target.m_146892_().m_82546_(eyes).m_82541_();

        double dot = lookDir.m_82526_(toTarget);
        // 각도로 변환 (0도: 정면, 90도: 수직, 180도: 뒤)
        dot = Math.max(-1.0, Math.min(1.0, dot));
        // The dot product is clamped to [-1, 1] because rounding can push it slightly outside, and
        // acos would then give NaN.
        double angleDeg = Math.toDegrees(Math.acos(dot));

        // 판정: LOOK_ANGLE_DEGREES 미만일 때 "본다"
        return angleDeg < LOOK_ANGLE_DEGREES;
    }
}
