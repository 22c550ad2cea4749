package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shadow Mimic Event
 *
 * Mechanics:
 * - Triggered when player has neither moved nor turned for a threshold time.
 * - Spawns a shadow behind the player (client-side).
 * - Once the player looks at it, the shadow lunges toward the player for 35 ticks, then vanishes.
 * - Plays distortion sound and brief flashing screen effect.
 */
public class ShadowMimicEvent {
    /**
     * Decides on the server when a shadow appears. All state sits in static maps keyed by player
     * UUID, shared across every level.
     */
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerHandler {
        private static final Map<UUID, PlayerStillnessTracker> stillnessTrackers = new HashMap<>();
        private static final Map<UUID, Integer> eventCooldowns = new HashMap<>();
        private static final Random RANDOM = new Random();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Acts only in the END phase, so each counter below moves by one per tick for each
            // player in a level.
            if (event.phase != TickEvent.Phase.END) return;
            
            // Check for Shadow Mimic events in all levels
            for (ServerLevel level : event.getServer().m_129785_()) {
                EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
                int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.ShadowMimicEvent);
                
                // This skip also keeps the modulo check below from dividing by zero.
                if (checkInterval == 0) continue; // Event disabled
                
                for (ServerPlayer player : level.m_6907_()) {
                    UUID playerId = player.m_20148_();
                    
                    // Check for cooldown (avoid spamming events)
                    if (eventCooldowns.containsKey(playerId)) {
                        // A stored cooldown of N skips the player for N-1 ticks. On the tick it
                        // reaches zero the entry is dropped and tracking resumes at once. While
                        // skipped, the stillness tracker is not updated.
                        int cooldown = eventCooldowns.get(playerId) - 1;
                        if (cooldown > 0) {
                            eventCooldowns.put(playerId, cooldown);
                            continue;
                        } else {
                            eventCooldowns.remove(playerId);
                        }
                    }
                    
                    // Track player stillness
                    PlayerStillnessTracker tracker = stillnessTrackers.computeIfAbsent(playerId, k -> new PlayerStillnessTracker());
                    // Updated before the threshold test, so the count includes this tick.
                    tracker.update(player);
                    
                    // Check difficulty scaling for stillness threshold
                    int requiredStillnessTicks = getRequiredStillnessTicks(difficultyManager.getDifficultyLevel());
                    
                    // Rolls happen only on multiples of checkInterval at or above the threshold.
                    // For example, a threshold of 100 and an interval of 40 give the first roll at
                    // 120 still ticks, then at 160, 200 and so on.
                    if (tracker.getStillnessTicks() >= requiredStillnessTicks && 
                        tracker.getStillnessTicks() % checkInterval == 0) {
                        
                        // Roll for spawn chance
                        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.ShadowMimicEvent);
                        if (RANDOM.nextDouble() < spawnChance) {
                            triggerShadowMimic(player, level);
                            // Clearing the count means the player must stay still for the full
                            // threshold again once the cooldown ends.
                            tracker.reset();
                            eventCooldowns.put(playerId, checkInterval * 3); // 3x cooldown after event
                        }
                    }
                }
            }
        }
        
        private static int getRequiredStillnessTicks(int difficultyLevel) {
            // Scale from 10 seconds down to 3 seconds as difficulty rises
            switch (difficultyLevel) {
                case 0: return 200; // 10 seconds
                case 1: return 160; // 8 seconds
                case 2: return 120; // 6 seconds
                case 3: return 100; // 5 seconds
                case 4: return 80;  // 4 seconds
                case 5: return 60;  // 3 seconds
                // Levels outside 0-5 use the difficulty 0 threshold.
                default: return 200;
            }
        }

        private static void triggerShadowMimic(ServerPlayer player, ServerLevel level) {
            watch_jar.LOGGER.info("Shadow Mimic triggered for player: {}", player.m_7755_().getString());
            
            // Send packet to client to spawn local shadow entity
            ShadowMimicPacket.sendToPlayer(player);
        }
    }

    /**
     * Client-side: Handle the logic of the shadow entity.
     */
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientHandler {
        private static ShadowEntity activeShadow = null;
        private static final Random RANDOM = new Random();

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            
            Minecraft mc = Minecraft.m_91087_();
            // Returns before touching the shadow, so it keeps its state until a world and player
            // exist again.
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;
            
            // Update active shadow if it exists
            if (activeShadow != null) {
                // Ticked before the finished check, so the scare effects on the 35th tick after
                // the lunge still play before the shadow is dropped.
                activeShadow.tick(mc.f_91074_);
                
                // Remove shadow if lifetime expired
                if (activeShadow.isFinished()) {
                    activeShadow = null;
                }
            }
        }

        /**
         * Only one shadow exists at a time, and a new spawn replaces any active one. Runs on the
         * client main thread when called from the packet handler.
         */
        public static void spawnShadow() {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;
            
            // Spawn shadow behind the player, opposite the view direction
            Vec3 playerPos = mc.f_91074_.m_20182_();
            Vec3 lookVec = mc.f_91074_.m_20154_();
            double distance = 2.0 + RANDOM.nextDouble(); // 2-3 blocks away
            
            // Only the X and Z parts of lookVec are used and Y stays at the player's, so the
            // offset shrinks as the player looks up or down. Looking level puts it 2-3 blocks
            // back; at a 60 degree pitch the horizontal part is 0.5 and the offset 1-1.5 blocks.
            Vec3 shadowPos = playerPos.m_82492_(lookVec.f_82479_ * distance, 0, lookVec.f_82481_ * distance);
            // Rotation is copied from the player at spawn time and never updated afterwards.
            activeShadow = new ShadowEntity(shadowPos, mc.f_91074_.m_146908_(), mc.f_91074_.m_146909_(), mc.f_91074_);
            
            watch_jar.LOGGER.info("Shadow spawned at: {}", shadowPos);
        }
    }

    /**
     * Tracks player stillness and rotation
     */
    private static class PlayerStillnessTracker {
        /**
         * Null until the first update, so that first call always counts as movement.
         */
        private BlockPos lastPos = null;
        private float lastYRot = 0;
        private float lastXRot = 0;
        private int stillnessTicks = 0;

        /**
         * Position is compared at block precision, so moving inside one block still counts as
         * standing still. Rotation must change by more than 2 degrees on either axis between
         * consecutive calls.
         */
        public void update(ServerPlayer player) {
            BlockPos currentPos = player.m_20183_();
            float currentYRot = player.m_146908_();
            float currentXRot = player.m_146909_();
            
            boolean moved = lastPos == null || !currentPos.equals(lastPos);
            boolean rotated = Math.abs(currentYRot - lastYRot) > 2.0f || Math.abs(currentXRot - lastXRot) > 2.0f;
            
            if (!moved && !rotated) {
                stillnessTicks++;
            } else {
                stillnessTicks = 0;
            }
            
            lastPos = currentPos;
            lastYRot = currentYRot;
            lastXRot = currentXRot;
        }

        public int getStillnessTicks() {
            return stillnessTicks;
        }

        /**
         * Only the count is cleared. The last position and rotation stay, so the next update
         * compares against the pose at trigger time.
         */
        public void reset() {
            stillnessTicks = 0;
        }
    }

    /**
     * Shadow entity that appears and lunges at the player
     */
    private static class ShadowEntity {
        /**
         * The spawn point never changes; currentPos is what follows the lunge.
         */
        private final Vec3 position;
        private final float yRot;
        private final float xRot;
        private final Player player;
        
        private int ticksAlive = 0;
        private boolean hasLunged = false;
        private Vec3 currentPos;

        public ShadowEntity(Vec3 position, float yRot, float xRot, Player player) {
            this.position = position;
            this.currentPos = position;
            this.yRot = yRot;
            this.xRot = xRot;
            this.player = player;
        }

        /**
         * Before the lunge, ticksAlive only counts waiting time. There is no timeout until the
         * player looks at the shadow.
         */
        public void tick(LocalPlayer player) {
            ticksAlive++;
            
            if (!hasLunged && isPlayerLookingAtShadow(player)) {
                // Start lunging toward player
                lunge();
            }
            
            // Update shadow lunge movement
            if (hasLunged && ticksAlive < 35) { // Lunge for 35 ticks
                // The lunge tick itself (ticksAlive 0) and ticks 1-34 each move 0.3 blocks toward
                // the player, up to 10.5 blocks in all.
                Vec3 playerPos = player.m_20182_();
                Vec3 direction = playerPos.m_82546_(currentPos).m_82541_();
                currentPos = currentPos.m_82549_(direction.m_82490_(0.3));
            }
            
            // Play sound effects
            if (hasLunged && ticksAlive >= 35) {
                // Plays once, because isFinished turns true on this same tick and the client
                // handler drops the shadow.
                playScareEffects(player);
            }
        }

        private boolean isPlayerLookingAtShadow(LocalPlayer player) {
            Vec3 playerLook = player.m_20154_();
            Vec3 toShadow = currentPos.m_82546_(player.m_20182_()).m_82541_();
            
            // Check if player is looking towards the shadow (dot product > 0.5 = within 60 degrees of the view direction)
            double dotProduct = playerLook.m_82526_(toShadow);
            return dotProduct > 0.5;
        }

        private void lunge() {
            hasLunged = true;
            // Restarting the count makes the 35-tick lunge window begin at the moment the shadow
            // is seen.
            ticksAlive = 0;
            
            // Play lunge sound at shadow position
            if (player.m_9236_() != null) {
                player.m_9236_().m_7785_(currentPos.f_82479_, currentPos.f_82480_, currentPos.f_82481_, 
                    SoundEvents.f_12557_, SoundSource.HOSTILE, 1.5f, 0.5f, false);
            }
        }

        /**
         * The effect lasts 15 ticks, about 0.75 seconds, at amplifier 0 and is applied only on
         * this client.
         */
        private void playScareEffects(LocalPlayer player) {
            // Play distortion sound near player
            if (player.m_9236_() != null) {
                player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11850_, SoundSource.HOSTILE, 2.0f, 0.7f, false);
            }
            
            // Very brief screen flash effect
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19610_, 15, 0, false, false));
        }

        public boolean isFinished() {
            // Shadow finishes 35 ticks (~1.75 seconds at 20 TPS) after the lunge
            return hasLunged && ticksAlive >= 35;
        }

        public Vec3 getPosition() {
            return currentPos;
        }

        public float getYRot() {
            return yRot;
        }

        public float getXRot() {
            return xRot;
        }
    }
}
