package com.example.examplemod.entity;

import com.example.examplemod.ModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TallWatcherEntity extends PathfinderMob {

    /**
     * Synced to clients, with a default of false registered in m_8097_. isBeingLookedAt reads it.
     */
    private static final EntityDataAccessor<Boolean> IS_BEING_LOOKED_AT =
            SynchedEntityData.m_135353_(TallWatcherEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Only ever changes from false to true. Once set, the countdown below cannot be stopped.
     */
    private boolean hasBeenLookedAt = false;
    /**
     * Neither this counter nor hasBeenLookedAt is written in m_7380_, so both restart at their
     * defaults when the entity is loaded again.
     */
    private int disappearTimer = 0;
    private static final int DISAPPEAR_DELAY = 20;
    private static final double DESPAWN_DISTANCE = 60.0;

    public TallWatcherEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21557_(true); // No AI
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0) // Never moves
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_BEING_LOOKED_AT, false);
    }

    @Override
    protected void m_8099_() {
        // No AI goals - completely stationary and passive
    }

    /**
     * All game logic runs on the server; the client only renders.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!m_9236_().f_46443_) {
            serverTick();
        }
    }

    private void serverTick() {
        // Despawning Logic (Must be first)
        Player nearestPlayer = m_9236_().m_45930_(this, 128.0);
        // No player within 128 blocks removes the entity at once.
        if (nearestPlayer == null) {
            this.m_146870_();
            return;
        }

        double distanceToPlayer = this.m_20270_(nearestPlayer);
        // Compared as plain distance in blocks, not squared. Beyond 60 blocks the entity is
        // removed.
        if (distanceToPlayer > DESPAWN_DISTANCE) {
            this.m_146870_();
            return;
        }

        // Face the player
        double deltaX = nearestPlayer.m_20185_() - this.m_20185_();
        double deltaZ = nearestPlayer.m_20189_() - this.m_20189_();
        // Same convention as the sitter. A player at +Z gives 0°, and a player at +X gives -90°.
        float targetYaw = (float) (Math.atan2(-deltaX, deltaZ) * (180.0 / Math.PI));

        this.m_146922_(targetYaw);
        this.f_20883_ = targetYaw;
        this.f_20885_ = targetYaw;

        // Line of Sight Logic
        boolean playerLooking = isPlayerLookingAtWithLineOfSight(nearestPlayer);
        // Written every tick, so it goes back to false as soon as the player looks away.
        this.f_19804_.m_135381_(IS_BEING_LOOKED_AT, playerLooking);

        // If they just looked at it, start the trigger
        if (playerLooking && !hasBeenLookedAt) {
            hasBeenLookedAt = true;
        }

        // If the entity has been looked at, start the countdown UNCONDITIONALLY.
        // This ensures it disappears 20 ticks after the "Look", regardless of current eye focus.
        if (hasBeenLookedAt) {
            // Counts the look tick itself, so with DISAPPEAR_DELAY at 20 the sound and removal
            // happen on the 20th tick after the first look.
            disappearTimer++;
            if (disappearTimer >= DISAPPEAR_DELAY) {
                // The sound is played at the player's block position, not at the entity's.
                nearestPlayer.m_9236_().m_5594_(null, nearestPlayer.m_20183_(),
                        ModSounds.TALL_WATCHER_SOUND.get(), SoundSource.HOSTILE, 1.0F, 1.0F);

                this.m_146870_();
            }
        }

        if (this.f_19797_ > 2400) {
            this.m_146870_();
            return;
        }
    }

    /**
     * Check if player is looking at entity with proper line of sight
     */
    private boolean isPlayerLookingAtWithLineOfSight(Player player) {
        // 1. Get player look direction and target direction
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        // Aims at the vertical midpoint: position plus half the height. Both vectors are
        // normalised so the dot product below is the cosine of the angle between them.
        Vec3 toEntity = this.m_20182_().m_82520_(0, this.m_20206_() / 2.0, 0).m_82546_(player.m_146892_()).m_82541_();

        // 2. Check if player is looking at entity (camera check)
        double lookDot = playerLook.m_82526_(toEntity);
        // 0.95 is cos of about 18.2°. Anything outside that cone counts as not looking.
        if (lookDot <= 0.95) {
            return false; // Not looking directly enough
        }

        // 3. Line of sight check using ray trace
        Vec3 eyePos = player.m_146892_();
        Vec3 entityCenter = this.m_20182_().m_82520_(0, this.m_20206_() / 2.0, 0);

        // Only block colliders stop the ray. Fluids are ignored, so water or lava does not hide
        // the entity.
        ClipContext context = new ClipContext(
                eyePos,
                entityCenter,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        );

        HitResult hitResult = m_9236_().m_45547_(context);

        // If hit nothing, there's a clear line to the entity
        return hitResult.m_6662_() == HitResult.Type.MISS;
    }

    public boolean isBeingLookedAt() {
        return this.f_19804_.m_135370_(IS_BEING_LOOKED_AT);
    }

    @Override
    public boolean m_20145_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Rejects every damage source, so the MAX_HEALTH of 1 is never reached through this
        // method.
        return false; // Cannot be damaged
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
    }

    // Rendered only within DESPAWN_DISTANCE (60² = 3600 squared blocks)
    @Override
    public boolean m_6783_(double distance) {
        return distance < 3600.0;
    }
}
