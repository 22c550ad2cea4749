package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Vengeful Animal Curse System
 * 
 * When activated and a player attacks a passive animal, the animal may become cursed:
 * - Cannot be harmed or damaged
 * - Floats and passes through blocks
 * - Stares at the player for 1 tick
 * - Then rushes at the player
 * - Curse lifted when animal touches player (the animal is removed)
 * 
 * Player effects:
 * - Blindness III and Slowness IV for entire duration
 * - Curse sound effect plays
 * - Effects removed when curse is lifted
 * 
 * Playtime tracking: Activates after 5 minutes (6000 ticks) of total playtime
 */
@Mod.EventBusSubscriber
public class VengefulAnimalCurseSystem {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * One generator shared by all players, used only for the curse-chance roll.
     */
    private static final Random random = new Random();
    
    // Custom sound for the curse effect
    private static final ResourceLocation CURSE_SOUND_RL = new ResourceLocation("watch_jar", "curse");
    
    // Track all cursed animals: UUID -> CursedAnimalData
    private static final Map<UUID, CursedAnimalData> cursedAnimals = new HashMap<>();
    
    // Track players who have active curses (to ensure effects are cleared on login)
    private static final Set<UUID> activeCursedPlayers = new HashSet<>();
    
    // Configuration
    private static final int STARE_DURATION = 1; // 1 tick
    /**
     * 20 ticks/s * 60 s * 5 = 6000. The count advances once per server tick in onServerTick, not
     * per player, so any online or offline time the server runs counts toward it.
     */
    private static final long ACTIVATION_DELAY = 6000; // 5 minutes in ticks (60 seconds/min * 5 min * 20 ticks/sec)
    
    /**
     * Tracks data for each cursed animal
     */
    private static class CursedAnimalData {
        UUID playerId;
        UUID animalId;
        /**
         * Game time from the attacking player's level at the moment of the hit.
         */
        long startTime; // When curse started (tick count)
        boolean isStaring; // Whether animal is still in the stare phase
        
        CursedAnimalData(UUID playerId, UUID animalId, long startTime) {
            this.playerId = playerId;
            this.animalId = animalId;
            this.startTime = startTime;
            // Every curse begins in the stare phase; onServerTick clears this once STARE_DURATION
            // has elapsed.
            this.isStaring = true;
        }
    }
    
    /**
     * Persistent playtime tracker for the vengeful animal curse system
     * Activates after 5 minutes of total playtime
     */
    public static class VengefulAnimalPlaytimeData extends SavedData {
        private long playtime = 0; // In ticks
        private boolean eventActivated = false;
        
        public VengefulAnimalPlaytimeData() {
        }
        
        /**
         * Keys must match the ones written in m_7176_, or a reload starts the counter from zero.
         */
        public VengefulAnimalPlaytimeData(CompoundTag nbt) {
            this.playtime = nbt.m_128454_("VengefulAnimalPlaytime");
            this.eventActivated = nbt.m_128471_("VengefulAnimalActivated");
        }
        
        @Override
        public CompoundTag m_7176_(CompoundTag nbt) {
            nbt.m_128356_("VengefulAnimalPlaytime", this.playtime);
            nbt.m_128379_("VengefulAnimalActivated", this.eventActivated);
            return nbt;
        }
        
        /**
         * Called once per server tick. Counting stops at activation, so playtime never passes 6000
         * and the flag is never set back to false.
         */
        public void tick() {
            if (!eventActivated) {
                playtime++;
                if (playtime >= ACTIVATION_DELAY) {
                    eventActivated = true;
                    LOGGER.info("watch.jar: VengefulAnimalCurseSystem is now activated after 5 minutes of playtime");
                }
                this.m_77762_();
            }
        }
        
        public boolean isActivated() {
            return eventActivated;
        }
        
        public long getPlaytime() {
            return playtime;
        }
        
        public long getRemainingTime() {
            // Clamped so it never goes negative, e.g. playtime 4800 gives 1200 ticks, logged as 60
            // seconds.
            return Math.max(0, ACTIVATION_DELAY - playtime);
        }
        
        /**
         * Both constructors are given: the no-argument one for a new counter, the tag one for
         * loading a saved one.
         */
        public static VengefulAnimalPlaytimeData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(VengefulAnimalPlaytimeData::new, VengefulAnimalPlaytimeData::new, "vengeful_animal_playtime");
        }
    }
    
    /**
     * Check if an entity is cursed (cannot be killed)
     */
    public static boolean isCursed(UUID entityId) {
        // The map is static and held only in memory, so after a server restart no entity counts as
        // cursed.
        return cursedAnimals.containsKey(entityId);
    }
    
    /**
     * Handle player login - clear any lingering curse effects
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer playerServer = (ServerPlayer) event.getEntity();
        
        // If player is not in active curse list, clear any curse-related effects
        if (!activeCursedPlayers.contains(playerServer.m_20148_())) {
            playerServer.m_21195_(MobEffects.f_19610_);
            playerServer.m_21195_(MobEffects.f_19597_);
            LOGGER.info("watch.jar: Cleared any lingering curse effects for player {} on login", playerServer.m_7755_().getString());
        }
    }
    
    /**
     * Handle player attacking an entity
     */
    @SubscribeEvent
    public static void onPlayerAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        
        // Don't proceed if target is not a living entity
        if (!(event.getTarget() instanceof LivingEntity)) return;
        
        LivingEntity target = (LivingEntity) event.getTarget();
        
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        
        // Check if target is a passive animal (pig, cow, sheep, chicken)
        if (!isPassiveAnimal(target)) return;
        // A second hit on an animal that is already cursed must not create a second entry; its
        // damage is cancelled in onEntityDamage.
        if (isCursed(target.m_20148_())) return;
        
        // Check if system is activated
        VengefulAnimalPlaytimeData playtimeData = VengefulAnimalPlaytimeData.get(level);
        // Checked after the cheap animal tests, so the saved data is only looked up for hits on
        // eligible animals.
        if (!playtimeData.isActivated()) {
            // System is not activated yet
            long remainingTicks = playtimeData.getRemainingTime();
            long remainingSeconds = remainingTicks / 20;
            LOGGER.debug("watch.jar: VengefulAnimalCurseSystem not yet activated. {} seconds remaining", remainingSeconds);
            return;
        }
        
        // Determine if curse should trigger
        boolean shouldTrigger = false;
        
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        double curseChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.VengefulAnimalCurseSystem);
        // nextDouble is in [0, 1), so a chance of 0 never triggers and a chance of 1 or more
        // always does.
        if (random.nextDouble() < curseChance) {
            shouldTrigger = true;
        }
        
        // Only a triggering hit is cancelled; otherwise the attack goes through as normal.
        if (shouldTrigger) {
            // Cancel the attack - it acts as curse initiator, not damage
            event.setCanceled(true);
            
            // Trigger the curse
            triggerCurse(player, target, level);
        }
    }
    
    /**
     * Handle entity being damaged - prevent damage to cursed animals
     */
    @SubscribeEvent
    public static void onEntityDamage(LivingAttackEvent event) {
        // If this entity is cursed, prevent it from taking damage
        if (cursedAnimals.containsKey(event.getEntity().m_20148_())) {
            // Cancels attacks from every source, for as long as the animal's entry stays in the
            // map.
            event.setCanceled(true);
        }
    }
    
    /**
     * Check if entity is a passive animal (pig, cow, sheep, chicken) and not corrupted by Mob Name Corruption
     */
    private static boolean isPassiveAnimal(Entity entity) {
        // Don't corrupt mobs that are already corrupted by Mob Name Corruption System
        if (MobNameCorruption.isCorruptedMob(entity.m_20148_())) {
            // Animals already claimed by MobNameCorruption are left out, so the two systems never
            // share an entity.
            return false;
        }
        
        // instanceof also matches subclasses of these four types.
        return entity instanceof Pig || 
               entity instanceof Cow || 
               entity instanceof Sheep || 
               entity instanceof Chicken;
    }
    
    /**
     * Trigger the curse on the hit animal
     */
    private static void triggerCurse(ServerPlayer player, LivingEntity animal, ServerLevel level) {
        LOGGER.info("watch.jar: Vengeful animal curse triggered on player {}", player.m_7755_().getString());
        
        // Apply the player effects (blindness and slowness for duration of curse)
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 999999, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 999999, 3, false, false));
        // Recorded so the login handler leaves the effects in place while the curse is still
        // running.
        activeCursedPlayers.add(player.m_20148_());
        
        // Make the animal invulnerable, weightless and able to pass through blocks
        animal.m_20331_(true);
        animal.m_20242_(true); // Prevent falling
        animal.f_19794_ = true;
        
        // Make animal face player immediately
        updateAnimalRotation(animal, player);
        
        // Track this curse
        CursedAnimalData data = new CursedAnimalData(player.m_20148_(), animal.m_20148_(), level.m_46467_());
        // Keyed by the animal's UUID, so several animals can point at the same player.
        cursedAnimals.put(animal.m_20148_(), data);
        
        // Play the custom curse sound
        playCurseSound(player);
        
        LOGGER.info("watch.jar: Animal {} is now cursed and staring at player", animal.m_6095_().m_20676_().getString());
    }
    
    /**
     * Update animal rotation to face the player
     */
    private static void updateAnimalRotation(LivingEntity animal, ServerPlayer player) {
        double dx = player.m_20185_() - animal.m_20185_();
        // Eye heights are added on both sides so the pitch aims eye to eye.
        double dy = (player.m_20186_() + player.m_20192_()) - animal.m_20186_() - animal.m_20192_();
        double dz = player.m_20189_() - animal.m_20189_();
        
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // atan2 measures the angle from +X; subtracting 90 gives Minecraft yaw, where 0 faces +Z.
        // For example, with dx=0 and dz=1: 90 - 90 = 0.
        float yawRotation = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        // Negated because Minecraft pitch is positive when looking down; a player above the animal
        // (dy > 0) gives a negative pitch.
        float pitchRotation = (float)(-(Math.atan2(dy, horizontalDistance) * (180.0 / Math.PI)));
        
        animal.m_146922_(yawRotation);
        animal.m_5616_(yawRotation);
        animal.m_146926_(pitchRotation);
        animal.f_19859_ = yawRotation;
        animal.f_20886_ = yawRotation;
        animal.f_19860_ = pitchRotation;
        animal.m_146867_();
    }
    
    /**
     * Play the custom curse sound at the player's position
     */
    private static void playCurseSound(ServerPlayer player) {
        // A volume of 3.0 makes the sound audible farther away than the default; a pitch of 1.0
        // leaves it unchanged.
        player.m_9236_().m_5594_(null, 
            player.m_20183_(),
            SoundEvent.m_262824_(CURSE_SOUND_RL),
            SoundSource.MASTER,
            3.0F,
            1.0F);
    }
    
    /**
     * Stop the curse sound by sending a stop sound packet
     */
    private static void stopCurseSound(ServerPlayer player) {
        // A null source stops this sound in every category, but only on this player's client.
        player.f_8906_.m_9829_(new ClientboundStopSoundPacket(CURSE_SOUND_RL, null));
    }
    
    /**
     * Remove the curse from a player
     */
    private static void liftCurse(ServerPlayer player) {
        // Another cursed animal still chasing this player keeps the curse on
        if (cursedAnimals.values().stream().filter(d -> d.playerId.equals(player.m_20148_())).count() > 1) return;
        // The count still includes the animal being handled, because callers remove its entry only
        // after this call. A count of 1 means it was the last one, so the effects come off.
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_19597_);
        // Stop the curse sound
        stopCurseSound(player);
        // Clear from active curses tracking
        activeCursedPlayers.remove(player.m_20148_());
    }
    
    /**
     * Server tick handler to manage cursed animal behavior
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so all of this runs once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        if (event.getServer().m_129783_() == null) return;
        ServerLevel level = event.getServer().m_129783_();
        
        // Update playtime tracking
        VengefulAnimalPlaytimeData playtimeData = VengefulAnimalPlaytimeData.get(level);
        playtimeData.tick();
        
        // Process all cursed animals
        Iterator<Map.Entry<UUID, CursedAnimalData>> iterator = cursedAnimals.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, CursedAnimalData> entry = iterator.next();
            UUID animalId = entry.getKey();
            CursedAnimalData data = entry.getValue();
            
            // Get the animal entity
            Entity entity = null;
            // Every level is searched, and the first match is kept.
            for (ServerLevel animalLevel : event.getServer().m_129785_()) if (entity == null) entity = animalLevel.m_8791_(animalId);
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(data.playerId);
            
            // The curse ends if the animal is gone, is no longer a LivingEntity, or its player is
            // offline.
            if (entity == null || player == null || !(entity instanceof LivingEntity)) {
                // Animal or player is gone, clean up
                if (player != null) {
                    liftCurse(player);
                } else {
                    // An offline player is dropped from the active set even if other animals still
                    // target them, so their next login clears the effects.
                    activeCursedPlayers.remove(data.playerId);
                    if (entity != null) {
                        entity.m_20331_(false);
                        entity.m_20242_(false);
                        entity.f_19794_ = false;
                    }
                }
                iterator.remove();
                continue;
            }
            
            LivingEntity animal = (LivingEntity) entity;
            // With STARE_DURATION 1, the stare covers only elapsed 0, the tick of the hit. From
            // the next tick the animal rushes.
            long elapsedTime = level.m_46467_() - data.startTime;
            
            // Always face the player
            updateAnimalRotation(animal, player);
            
            // Stare phase
            if (data.isStaring && elapsedTime < STARE_DURATION) {
                // Make sure animal stays in place during stare
                animal.m_20334_(0, 0, 0);
                // Movement is skipped while staring; only the rotation above is applied.
                continue;
            }
            
            // Rush phase
            if (data.isStaring && elapsedTime >= STARE_DURATION) {
                data.isStaring = false;
                LOGGER.info("watch.jar: Cursed animal finished staring, now rushing");
            }
            
            // Rush at the player
            double distance = animal.m_20270_(player);
            
            // Check if animal touched the player or almost touched the player
            double touchDistance = 1.0;
            if (animal instanceof Pig || animal instanceof Chicken) {
                // Pigs and chickens use a larger reach than cows and sheep.
                touchDistance = 1.5; // Account for entity hitbox
            }
            
            if (distance < touchDistance) {
                // Animal has reached the player, lift the curse
                LOGGER.info("watch.jar: Cursed animal touched player, curse lifted");
                // liftCurse must run before iterator.remove, because its count relies on this
                // entry still being present.
                liftCurse(player);
                animal.m_146870_();
                iterator.remove();
                continue;
            }
            
            // Move towards player by a fixed step per tick
            double speedMultiplier = 0.8;
            // dy uses feet positions, unlike the eye-to-eye aim used for rotation.
            double dx = player.m_20185_() - animal.m_20185_();
            double dy = player.m_20186_() - animal.m_20186_();
            double dz = player.m_20189_() - animal.m_20189_();
            
            // Normalize direction and apply speed
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A zero length would mean dividing by zero; in that case the animal is left where it
            // is.
            if (length > 0) {
                dx /= length;
                dy /= length;
                dz /= length;
                
                // Move the animal towards the player
                animal.m_6034_(
                    animal.m_20185_() + dx * speedMultiplier,
                    animal.m_20186_() + dy * speedMultiplier,
                    animal.m_20189_() + dz * speedMultiplier
                );
                
                // Update animal Y position to not sink into the ground
                BlockPos animalPos = animal.m_20183_();
                // If the block at its new position fails this check, the animal is set one block
                // above that block's Y.
                if (!animal.m_9236_().m_8055_(animalPos).m_60795_()) {
                    animal.m_6034_(animal.m_20185_(), animalPos.m_123342_() + 1.0, animal.m_20189_());
                }
            }
        }
    }
}
