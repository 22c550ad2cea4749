/*
 * Runs a player-shaped mob whose behaviour is all decided on the server side of m_8119_:
 * serverTick finds a target player, applies the exit checks in order, and then moves through three
 * phases. The first two phases cycle random idle routines (runIdleBehavior, pickNewCase,
 * tickWander) around the spot where it first ticked. The third phase starts once the target has
 * looked at it and the grace time has passed; from then on it only turns toward the player. State
 * that other code reads goes through the synched accessors and public getters. The swing, jump and
 * glitch accessors are toggled rather than set, so every event changes the stored value. A player
 * closer than DISAPPEAR_DISTANCE gets one of eight random effects from triggerDisappearEffect.
 */
package com.example.examplemod.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MimicPlayerEntity extends PathfinderMob {

    /**
     * Boolean flag written every server tick with the result of isPlayerLookingAtMimic.
     */
    private static final EntityDataAccessor<Boolean> IS_BEING_LOOKED_AT =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Stored as a string rather than a UUID; the empty default means no target has been set, and
     * findTargetPlayer then falls back to a distance search.
     */
    private static final EntityDataAccessor<String> MIMIC_TARGET_UUID =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> IS_MIMIC_CROUCHING =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Edge marker: triggerSwing flips it, so every swing changes the value even if the previous
     * swing was only one tick earlier. The same holds for JUMP_TRIGGER and GLITCH_TRIGGER.
     */
    private static final EntityDataAccessor<Boolean> SWING_TRIGGER =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> SYNCED_X_ROT =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> JUMP_TRIGGER =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> GLITCH_TRIGGER =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Exit range from the target player; 55 squared is the 3025 used in m_6783_.
     */
    private static final double DESPAWN_DISTANCE = 55.0;
    /**
     * A target closer than this runs triggerDisappearEffect, then m_146870_.
     */
    private static final double DISAPPEAR_DISTANCE = 5.0;

    /**
     * Serves as both the f_22279_ attribute value and the fixed per-tick step in tickWander.
     */
    private static final double WALK_SPEED = 0.18;
    private static final double WANDER_RADIUS = 3.0;
    /**
     * Counted in serverTick calls after the first look; idle routines keep running until the count
     * reaches this value.
     */
    private static final int GRACE_TICKS = 60;
    /**
     * Degrees per tick for both yaw and pitch in the staring phase, so a 90 degree turn takes 75
     * ticks.
     */
    private static final float HEAD_TURN_SPEED = 1.2f;
    /**
     * Number of consecutive unobserved ticks during the staring phase before m_146870_ is called;
     * any look resets the count.
     */
    private static final int DESPAWN_AFTER_SEEN = 80;
    private static final ResourceLocation DISAPPEAR_SOUND_RL = new ResourceLocation("watch_jar", "disappear");

    /**
     * Null until the first serverTick that passes the exit checks; tickWander picks its targets
     * around this point, and only runIdleBehavior calls it, which runs after this is set.
     */
    private BlockPos spawnAnchor = null;
    private IdleCase currentCase = IdleCase.STAND_STILL;
    private int caseTimer = 0;
    /**
     * Starts at 0, but serverTick calls pickNewCase before the first idle tick, so the first
     * routine still gets a random length.
     */
    private int caseDuration = 0;
    /**
     * Reset by pickNewCase; routines use it with modulo to space out crouch toggles, swings and
     * jumps.
     */
    private int actionSubTimer = 0;
    private boolean crouchState = false;
    private Vec3 wanderTarget = null;
    private float idleHeadYaw = 0f;
    private float idleHeadTarget = 0f;
    private int idleHeadTimer = 0;
    private boolean hasBeenSeen = false;
    private int graceTimer = 0;
    private boolean graceDone = false;
    private int despawnTimer = 0;
    private float currentHeadYaw = 0f;
    /**
     * Local copies of the toggled trigger values, so each trigger method can flip them without
     * reading the synched data back.
     */
    private boolean lastSwingTrigger = false;
    private boolean lastJumpTrigger = false;
    private boolean lastGlitchTrigger = false;
    private float currentHeadPitch = 0f;
    /**
     * One shared generator for all instances; it picks routines, durations, head targets, wander
     * points and disappear effects.
     */
    private static final Random RNG = new Random();
    /**
     * pickNewCase chooses among all ten values with equal chance, so adding a value here also
     * needs a duration branch there, or it keeps the last caseDuration.
     */
    private enum IdleCase {
        STAND_STILL,
        SPAM_CROUCH,
        WANDER,
        LOOK_UP_CROUCH_PUNCH,
        JUMP_AND_LOOK_AROUND,
        PUNCH_REPEATEDLY,
        CROUCH_WALK,
        SPIN_SLOWLY,
        LOOK_DOWN_AND_CROUCH,
        WANDER_AND_PUNCH,
    }

    public MimicPlayerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Both calls pass true during construction, before any tick runs.
        this.m_21557_(true);
        this.m_20340_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the parent attribute builder and sets four attributes; f_22279_ takes
        // WALK_SPEED, f_22277_ takes 60.0.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, WALK_SPEED)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 60.0);
    }

    @Override
    protected void m_8097_() {
        // Registers a default for each accessor; every accessor above must be defined here before
        // the getters or setters use it. The target UUID starts as an empty string.
        super.m_8097_();
        this.f_19804_.m_135372_(IS_BEING_LOOKED_AT, false);
        this.f_19804_.m_135372_(MIMIC_TARGET_UUID, "");
        this.f_19804_.m_135372_(IS_MIMIC_CROUCHING, false);
        this.f_19804_.m_135372_(SWING_TRIGGER, false);
        this.f_19804_.m_135372_(SYNCED_X_ROT, 0.0f);
        this.f_19804_.m_135372_(JUMP_TRIGGER, false);
        this.f_19804_.m_135372_(GLITCH_TRIGGER, false);
    }

    /**
     * The empty body does not call super, so nothing from the parent's m_8099_ runs for this
     * entity.
     */
    @Override
    protected void m_8099_() {
    }

    /**
     * Stores the UUID as text and sets the display component from the given name; the UUID must be
     * non-null because toString is called on it.
     */
    public void setMimicTarget(UUID playerUUID, String playerName) {
        this.f_19804_.m_135381_(MIMIC_TARGET_UUID, playerUUID.toString());
        this.m_6593_(Component.m_237113_(playerName));
    }

    public String getMimicTargetUUID() {
        return this.f_19804_.m_135370_(MIMIC_TARGET_UUID);
    }

    public boolean isBeingLookedAt() {
        return this.f_19804_.m_135370_(IS_BEING_LOOKED_AT);
    }

    public boolean isMimicCrouching() {
        return this.f_19804_.m_135370_(IS_MIMIC_CROUCHING);
    }

    public boolean getSwingTrigger() {
        return this.f_19804_.m_135370_(SWING_TRIGGER);
    }

    public float getSyncedXRot() {
        return this.f_19804_.m_135370_(SYNCED_X_ROT);
    }

    public boolean getJumpTrigger() {
        return this.f_19804_.m_135370_(JUMP_TRIGGER);
    }

    public boolean getGlitchTrigger() {
        return this.f_19804_.m_135370_(GLITCH_TRIGGER);
    }

    /**
     * Keeps the local crouchState, the synched flag and the pose in step; the toggling routines
     * read crouchState to flip it.
     */
    private void setCrouch(boolean crouch) {
        this.crouchState = crouch;
        this.f_19804_.m_135381_(IS_MIMIC_CROUCHING, crouch);
        this.m_20124_(crouch ? Pose.CROUCHING : Pose.STANDING);
    }

    /**
     * Flips the synched flag and also calls m_6674_ with the main hand, so the swing goes through
     * both paths.
     */
    private void triggerSwing() {
        this.lastSwingTrigger = !this.lastSwingTrigger;
        this.f_19804_.m_135381_(SWING_TRIGGER, this.lastSwingTrigger);
        this.m_6674_(InteractionHand.MAIN_HAND);
    }

    /**
     * Same toggle pattern as triggerSwing, followed by m_6135_.
     */
    private void triggerJump() {
        this.lastJumpTrigger = !this.lastJumpTrigger;
        this.f_19804_.m_135381_(JUMP_TRIGGER, this.lastJumpTrigger);
        this.m_6135_();
    }

    /**
     * Writes the pitch both to SYNCED_X_ROT and through m_146926_, so the two always carry the
     * same value.
     */
    private void setSyncedPitch(float pitch) {
        this.f_19804_.m_135381_(SYNCED_X_ROT, pitch);
        this.m_146926_(pitch);
    }

    /**
     * Only flips the flag; it has no server-side action of its own and runs at the start of
     * triggerDisappearEffect.
     */
    private void triggerGlitch() {
        this.lastGlitchTrigger = !this.lastGlitchTrigger;
        this.f_19804_.m_135381_(GLITCH_TRIGGER, this.lastGlitchTrigger);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The level's f_46443_ flag gates all behaviour; when it is true only the parent tick
        // runs.
        if (!this.m_9236_().f_46443_) {
            this.serverTick();
        }
    }

    /**
     * The exit checks run in a fixed order: no target, target beyond 55, f_19797_ above 4800,
     * target within 5. Only the last one runs an effect. Nothing else runs on a tick when any of
     * them fires.
     */
    private void serverTick() {
        Player target = this.findTargetPlayer();

        if (target == null) {
            this.m_146870_();
            return;
        }

        double dist = this.m_20270_(target);
        if (dist > DESPAWN_DISTANCE) {
            this.m_146870_();
            return;
        }

        // A fixed limit on the f_19797_ counter, applied regardless of whether the mimic has been
        // seen.
        if (this.f_19797_ > 4800) {
            this.m_146870_();
            return;
        }

        if (dist < DISAPPEAR_DISTANCE) {
            this.triggerDisappearEffect(target);
            this.m_146870_();
            return;
        }

        // One-time setup: the anchor and all three head-yaw trackers start from the current
        // f_20885_, so the first lerps do not snap from 0.
        if (this.spawnAnchor == null) {
            this.spawnAnchor = this.m_20183_();
            this.currentHeadYaw = this.f_20885_;
            this.idleHeadYaw = this.f_20885_;
            this.idleHeadTarget = this.f_20885_;
            this.pickNewCase();
        }

        // The look check runs on every tick that passes the exit checks, so the synched flag stays
        // current in all three phases.
        boolean isLookedAt = this.isPlayerLookingAtMimic(target);
        this.f_19804_.m_135381_(IS_BEING_LOOKED_AT, isLookedAt);

        // First phase: idle until the first look. The look itself only sets the flag, and the idle
        // routine still runs on that tick.
        if (!this.hasBeenSeen) {
            if (isLookedAt) {
                this.hasBeenSeen = true;
                this.graceTimer = 0;
            }
            this.runIdleBehavior();
            return;
        }

        // Second phase: the grace counter advances before the idle routine runs. On the tick it
        // reaches GRACE_TICKS, stopAllActions clears movement and crouch, and currentHeadYaw is
        // re-seeded from the actual head yaw, so the stare starts from where the idle pan left it.
        if (!this.graceDone) {
            this.graceTimer++;
            this.runIdleBehavior();
            if (this.graceTimer >= GRACE_TICKS) {
                this.graceDone = true;
                this.stopAllActions();
                this.currentHeadYaw = this.f_20885_;
            }
            return;
        }

        // Third phase: motion, navigation and crouch are cleared on every tick, so leftovers from
        // the idle routines cannot move it while it stares.
        this.m_20256_(Vec3.f_82478_);
        this.m_21573_().m_26573_();
        this.setCrouch(false);

        double dx = target.m_20185_() - this.m_20185_();
        // Uses the m_20188_ height of both entities for the vertical offset, so the pitch aims
        // height to height rather than feet to feet.
        double dy = target.m_20188_() - this.m_20188_();
        double dz = target.m_20189_() - this.m_20189_();
        double horizDist = Math.sqrt(dx * dx + dz * dz);

        // The yaw is measured so that a player straight along +z gives 0 and a player along +x
        // gives atan2(-1, 0) = -90 degrees.
        float targetYaw = (float)(Math.toDegrees(Math.atan2(-dx, dz)));
        this.currentHeadYaw = this.lerpAngle(this.currentHeadYaw, targetYaw, HEAD_TURN_SPEED);
        this.f_20885_ = this.currentHeadYaw;

        // Negated so a higher player gives a negative pitch: dy 1 over horizDist 1 gives -45
        // degrees.
        float targetPitch = (float)(-Math.toDegrees(Math.atan2(dy, horizDist)));
        this.currentHeadPitch = this.lerpAngle(this.currentHeadPitch, targetPitch, HEAD_TURN_SPEED);
        this.setSyncedPitch(this.currentHeadPitch);

        // The counter counts only unbroken unobserved ticks because any look resets it. 80 in a
        // row calls m_146870_, but the method still returns normally on that tick.
        if (!isLookedAt) {
            this.despawnTimer++;
            if (this.despawnTimer >= DESPAWN_AFTER_SEEN) {
                this.m_146870_();
            }
        } else {
            this.despawnTimer = 0;
        }
    }

    /**
     * Each call advances caseTimer, picks a new routine when the timer reaches caseDuration, then
     * runs exactly one routine branch.
     */
    private void runIdleBehavior() {
        this.caseTimer++;

        if (this.caseTimer >= this.caseDuration) {
            this.pickNewCase();
        }

        // These four routines set f_20885_ themselves, so the random pan is skipped for them to
        // avoid two writers in the same tick.
        if (this.currentCase != IdleCase.LOOK_UP_CROUCH_PUNCH &&
                this.currentCase != IdleCase.JUMP_AND_LOOK_AROUND &&
                this.currentCase != IdleCase.SPIN_SLOWLY &&
                this.currentCase != IdleCase.LOOK_DOWN_AND_CROUCH) {
            this.tickIdleHeadPan();
        }

        this.actionSubTimer++;

        switch (this.currentCase) {
            case STAND_STILL:
                this.m_21573_().m_26573_();
                this.setCrouch(false);
                this.setSyncedPitch(0.0f);
                break;

            case SPAM_CROUCH:
                this.m_21573_().m_26573_();
                this.setSyncedPitch(0.0f);
                // With a period of 8 ticks the crouch flips at sub-ticks 8, 16, 24 and so on,
                // giving a full crouch-and-stand cycle every 16 ticks.
                if (this.actionSubTimer % 8 == 0) {
                    this.setCrouch(!this.crouchState);
                }
                break;

            case WANDER:
                this.setCrouch(false);
                this.setSyncedPitch(0.0f);
                this.tickWander();
                break;

            case LOOK_UP_CROUCH_PUNCH:
                this.m_21573_().m_26573_();
                // Fixed upward pitch; the head yaw is pinned to the body yaw f_20883_ so only the
                // pitch changes.
                this.setSyncedPitch(-60.0f);
                this.f_20885_ = this.f_20883_;
                if (this.actionSubTimer % 10 == 0) {
                    this.setCrouch(!this.crouchState);
                }
                // The periods 10 and 15 line up at sub-tick 30, so a crouch toggle and a swing
                // happen together every 30 ticks.
                if (this.actionSubTimer % 15 == 0) {
                    this.triggerSwing();
                }
                break;

            case JUMP_AND_LOOK_AROUND:
                this.m_21573_().m_26573_();
                this.setCrouch(false);
                this.setSyncedPitch(0.0f);
                if (this.actionSubTimer % 35 == 0) {
                    this.triggerJump();
                }
                if (this.actionSubTimer % 25 == 0) {
                    // New head target within 70 degrees either side of the body yaw every 25
                    // ticks, reached at 3 degrees per tick. A 70 degree swing takes about 23
                    // ticks, so it mostly arrives before the next pick.
                    this.idleHeadTarget = this.f_20883_ + (RNG.nextFloat() * 140f - 70f);
                }
                this.f_20885_ = this.lerpAngle(this.f_20885_, this.idleHeadTarget, 3.0f);
                break;

            case PUNCH_REPEATEDLY:
                this.m_21573_().m_26573_();
                this.setCrouch(false);
                this.setSyncedPitch(0.0f);
                if (this.actionSubTimer % 14 == 0) {
                    this.triggerSwing();
                }
                break;

            case CROUCH_WALK:
                this.setCrouch(true);
                this.setSyncedPitch(0.0f);
                this.tickWander();
                break;

            case SPIN_SLOWLY:
                this.m_21573_().m_26573_();
                this.setCrouch(false);
                this.setSyncedPitch(0.0f);
                // Turns the body 1.6 degrees per tick with no wrap, so the value keeps growing. A
                // 100 tick run adds 160 degrees, and the head and m_146922_ follow the same value.
                this.f_20883_ += 1.6f;
                this.f_20885_ = this.f_20883_;
                this.m_146922_(this.f_20883_);
                break;

            case LOOK_DOWN_AND_CROUCH:
                this.m_21573_().m_26573_();
                // Fixed downward pitch of 70, the mirror of the upward look in
                // LOOK_UP_CROUCH_PUNCH, with the crouch flipping every 20 ticks.
                this.setSyncedPitch(70.0f);
                this.f_20885_ = this.f_20883_;
                if (this.actionSubTimer % 20 == 0) {
                    this.setCrouch(!this.crouchState);
                }
                break;

            case WANDER_AND_PUNCH:
                this.setCrouch(false);
                this.setSyncedPitch(0.0f);
                this.tickWander();
                if (this.actionSubTimer % 22 == 0) {
                    this.triggerSwing();
                }
                break;
        }
    }

    /**
     * Resets both timers, the wander target, crouch and pitch before choosing, so no routine
     * inherits state from the previous one. Both the first setup and runIdleBehavior rely on this.
     */
    private void pickNewCase() {
        this.caseTimer = 0;
        this.actionSubTimer = 0;
        this.wanderTarget = null;
        this.setCrouch(false);
        this.setSyncedPitch(0.0f);

        IdleCase[] cases = IdleCase.values();
        this.currentCase = cases[RNG.nextInt(cases.length)];

        switch (this.currentCase) {
            case STAND_STILL:
                // Each duration is a base plus nextInt of a spread: STAND_STILL lasts 60 to 139
                // ticks, because nextInt(80) returns 0 to 79.
                this.caseDuration = 60 + RNG.nextInt(80);
                break;
            case SPAM_CROUCH:
                this.caseDuration = 40 + RNG.nextInt(60);
                break;
            case WANDER:
                this.caseDuration = 80 + RNG.nextInt(120);
                break;
            case LOOK_UP_CROUCH_PUNCH:
                this.caseDuration = 60 + RNG.nextInt(80);
                break;
            case JUMP_AND_LOOK_AROUND:
                this.caseDuration = 60 + RNG.nextInt(60);
                break;
            case PUNCH_REPEATEDLY:
                this.caseDuration = 50 + RNG.nextInt(70);
                break;
            case CROUCH_WALK:
                this.caseDuration = 80 + RNG.nextInt(100);
                break;
            case SPIN_SLOWLY:
                this.caseDuration = 40 + RNG.nextInt(80);
                break;
            case LOOK_DOWN_AND_CROUCH:
                this.caseDuration = 50 + RNG.nextInt(70);
                break;
            case WANDER_AND_PUNCH:
                this.caseDuration = 80 + RNG.nextInt(100);
                break;
        }
    }

    /**
     * The divisor is redrawn between 30 and 69 on every call, so a retarget happens only on ticks
     * where the counter happens to be a multiple of that tick's draw. For example, counter 60
     * retargets if the draw is 30 or 60. The new target lies within 40 degrees either side of the
     * body yaw.
     */
    private void tickIdleHeadPan() {
        this.idleHeadTimer++;
        if (this.idleHeadTimer % (30 + RNG.nextInt(40)) == 0) {
            this.idleHeadTarget = this.f_20883_ + (RNG.nextFloat() * 80f - 40f);
        }
        this.f_20885_ = this.lerpAngle(this.f_20885_, this.idleHeadTarget, 1.5f);
    }

    private void tickWander() {
        // A new point is chosen when there is none yet or when the m_82554_ distance to the
        // current one drops below 1.0. That distance is measured in three dimensions against the
        // anchor height.
        if (this.wanderTarget == null || this.m_20182_().m_82554_(this.wanderTarget) < 1.0) {
            double angle = RNG.nextDouble() * Math.PI * 2.0;
            // Radius between 1 and WANDER_RADIUS around the anchor, so with the default 3.0 points
            // land 1 to 3 blocks out at a random angle.
            double radius = 1.0 + RNG.nextDouble() * (WANDER_RADIUS - 1.0);
            this.wanderTarget = new Vec3(this.spawnAnchor.m_123341_() + Math.cos(angle) * radius, this.spawnAnchor.m_123342_(), this.spawnAnchor.m_123343_() + Math.sin(angle) * radius);
        }
        Vec3 pos = this.m_20182_();
        Vec3 diff = this.wanderTarget.m_82546_(pos);
        double horizDist = Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_);
        // Within 0.2 horizontally it stops stepping; the target is then replaced only through the
        // 1.0 check above or a routine change.
        if (horizDist > 0.2) {
            // Because horizDist is above 0.2 here, the min always returns WALK_SPEED 0.18, so each
            // tick moves exactly 0.18 along the unit direction.
            double step = Math.min(WALK_SPEED, horizDist);
            double nx = pos.f_82479_ + diff.f_82479_ / horizDist * step;
            double nz = pos.f_82481_ + diff.f_82481_ / horizDist * step;
            // The height is kept from the current position; only x and z change in the call to
            // m_6034_.
            double ny = pos.f_82480_;
            this.m_6034_(nx, ny, nz);
            // Same yaw formula as the stare; the body and m_146922_ snap to it while the head
            // follows at 5 degrees per tick.
            float travelYaw = (float)Math.toDegrees(Math.atan2(-diff.f_82479_, diff.f_82481_));
            this.m_146922_(travelYaw);
            this.f_20883_ = travelYaw;
            this.f_20885_ = this.lerpAngle(this.f_20885_, travelYaw, 5.0f);
        }
    }

    /**
     * Called once, when the grace period ends, so the staring phase starts with zero motion, no
     * path, standing pose, no wander point and level pitch.
     */
    private void stopAllActions() {
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        this.setCrouch(false);
        this.wanderTarget = null;
        this.setSyncedPitch(0.0f);
    }

    private void triggerDisappearEffect(Player player) {
        // Returns before the glitch toggle when the level is not a ServerLevel, so in that case no
        // effect fires.
        if (!(this.m_9236_() instanceof ServerLevel)) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel)this.m_9236_();
        this.triggerGlitch();
        // nextInt(8) gives 0 to 7 with equal chance; only case 0 does work without a ServerPlayer,
        // and all other cases do nothing for other Player types.
        int effectCase = RNG.nextInt(8);

        switch (effectCase) {
            case 7:
                if (player instanceof ServerPlayer) {
                    ServerPlayer sp = (ServerPlayer)player;
                    // Sets both values on the m_36324_ object to zero, then adds two effects
                    // lasting 100.
                    sp.m_36324_().m_38705_(0);
                    sp.m_36324_().m_38717_(0.0f);

                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1, false, false));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 100, 2, false, false));

                    serverLevel.m_5594_(null, sp.m_20183_(),
                            SoundEvent.m_262824_(DISAPPEAR_SOUND_RL),
                            SoundSource.HOSTILE, 3.5f, 0.6f);

                    serverLevel.m_8767_(ParticleTypes.f_123762_,
                            sp.m_20185_(), sp.m_20186_() + 0.5, sp.m_20189_(),
                            30, 0.3, 0.5, 0.3, 0.02);
                }
                break;

            case 6:
                if (player instanceof ServerPlayer) {
                    ServerPlayer sp = (ServerPlayer)player;
                    serverLevel.m_5594_(null, sp.m_20183_(),
                            SoundEvent.m_262824_(DISAPPEAR_SOUND_RL),
                            SoundSource.HOSTILE, 3f, 0.75f);
                    BlockPos center = this.m_20183_();
                    // Checks a cube 30 blocks each way from the mimic's block position, which is
                    // 61 by 61 by 61, or 226,981 positions, all in one tick.
                    int radius = 30;
                    for (int x = -radius; x <= radius; x++) {
                        for (int y = -radius; y <= radius; y++) {
                            for (int z = -radius; z <= radius; z++) {
                                BlockPos checkPos = center.m_7918_(x, y, z);
                                BlockState state = serverLevel.m_8055_(checkPos);
                                Block block = state.m_60734_();

                                boolean isCampfire = (block == Blocks.f_50683_ || block == Blocks.f_50684_);
                                // Only campfires whose f_51227_ property is true are changed, to
                                // the same state with the property false; update flag 3 is passed
                                // to m_7731_.
                                if (isCampfire && state.m_61143_(CampfireBlock.f_51227_)) {
                                    serverLevel.m_7731_(checkPos, state.m_61124_(CampfireBlock.f_51227_, false), 3);
                                    serverLevel.m_5594_(null, checkPos, SoundEvents.f_11914_, SoundSource.BLOCKS, 1.0f, 0.8f + RNG.nextFloat() * 0.4f);
                                }

                                boolean isLantern = (block == Blocks.f_50681_ || block == Blocks.f_50682_);
                                if (isLantern) {
                                    // The block is replaced before m_49950_ runs with the old
                                    // state captured above, so that call still sees the lantern's
                                    // state.
                                    serverLevel.m_7731_(checkPos, Blocks.f_50016_.m_49966_(), 3);
                                    Block.m_49950_(state, serverLevel, checkPos);
                                    serverLevel.m_5594_(null, checkPos, SoundEvents.f_11914_, SoundSource.BLOCKS, 0.8f, 1.0f + RNG.nextFloat() * 0.4f);
                                }
                            }
                        }
                    }
                }
                break;
            case 5:
                if (player instanceof ServerPlayer) {
                    ServerPlayer sp = (ServerPlayer)player;
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 30, 2, false, false));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 30, 0, false, false));
                    serverLevel.m_5594_(null, sp.m_20183_(),
                            SoundEvent.m_262824_(DISAPPEAR_SOUND_RL),
                            SoundSource.HOSTILE, 4f, 1.5f);
                    serverLevel.m_8767_(ParticleTypes.f_123789_,
                            this.m_20185_(),
                            this.m_20186_() + 1.0,
                            this.m_20189_(),
                            50,
                            0.4,
                            0.8,
                            0.4,
                            0.05);
                }
                break;
            case 4:
                if (player instanceof ServerPlayer) {
                    ServerPlayer sp = (ServerPlayer)player;
                    // Destination is 5 blocks from the player horizontally at a random angle; for
                    // example angle 0 gives x plus 5 and the same z.
                    double angle = RNG.nextDouble() * Math.PI * 2.0;
                    double distance = 5.0;
                    double newX = sp.m_20185_() + Math.cos(angle) * distance;
                    double newZ = sp.m_20189_() + Math.sin(angle) * distance;
                    double newY = sp.m_20186_();
                    BlockPos destPos = new BlockPos((int)Math.floor(newX), (int)Math.floor(newY), (int)Math.floor(newZ));
                    // Searches from the player's height down to 5 below for the first block whose
                    // m_280296_ holds and whose block above passes m_60795_, then uses one above
                    // that block. If none matches, newY keeps the player's own height.
                    for (int dy = 0; dy >= -5; dy--) {
                        BlockPos check = destPos.m_7918_(0, dy, 0);
                        if (serverLevel.m_8055_(check).m_280296_()) {
                            if (serverLevel.m_8055_(check.m_7494_()).m_60795_()) {
                                newY = check.m_123342_() + 1;
                                break;
                            }
                        }
                    }
                    // x and z keep their fractional parts; only the height may be snapped to a
                    // whole block level.
                    sp.m_6021_(newX, newY, newZ);
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false));
                    serverLevel.m_5594_(null, sp.m_20183_(),
                            SoundEvent.m_262824_(DISAPPEAR_SOUND_RL),
                            SoundSource.HOSTILE, 3f, 1.3f);
                }
                break;
            case 3:
                if (player instanceof ServerPlayer) {
                    ServerPlayer sp = (ServerPlayer)player;
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));

                    serverLevel.m_5594_(null, sp.m_20183_(),
                            SoundEvent.m_262824_(DISAPPEAR_SOUND_RL),
                            SoundSource.HOSTILE, 3.5f, 0.8f);
                    serverLevel.m_8767_(ParticleTypes.f_123755_,
                            this.m_20185_(),
                            this.m_20186_() + 1.0,
                            this.m_20189_(),
                            60,
                            0.6,
                            1.0,
                            0.6,
                            0.04);
                }
                break;
            case 2:
                if (player instanceof ServerPlayer) {
                    ServerPlayer sp = (ServerPlayer)player;

                    serverLevel.m_5594_(null, sp.m_20183_(),
                            SoundEvent.m_262824_(DISAPPEAR_SOUND_RL),
                            SoundSource.HOSTILE, 2.5f, 0.7f);
                    // Covers slots 0 to 8 of m_150109_. For each non-empty slot it keeps m_41777_
                    // of the stack, sets the slot to ItemStack.f_41583_, and spawns that copy as
                    // an ItemEntity.
                    for (int slot = 0; slot < 9; slot++) {
                        ItemStack stack = sp.m_150109_().m_8020_(slot);
                        if (!stack.m_41619_()) {
                            ItemStack copy = stack.m_41777_();
                            sp.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                            // Spawned up to 1 block away in x and z and 0.5 up, with a velocity of
                            // plus or minus 0.2 sideways and 0.1 to 0.5 upward; m_32010_ receives
                            // 20.
                            ItemEntity drop = new ItemEntity(serverLevel, sp.m_20185_() + (RNG.nextDouble() - 0.5) * 2.0, sp.m_20186_() + 0.5, sp.m_20189_() + (RNG.nextDouble() - 0.5) * 2.0, copy);
                            drop.m_32010_(20);
                            drop.m_20334_((RNG.nextDouble() - 0.5) * 0.4, RNG.nextDouble() * 0.4 + 0.1, (RNG.nextDouble() - 0.5) * 0.4);
                            serverLevel.m_7967_(drop);
                        }
                    }
                }
                break;
            case 1:
                if (player instanceof ServerPlayer) {
                    ServerPlayer sp = (ServerPlayer)player;

                    // Two effects at amplifier 1 lasting 40 each; the sound is the loudest of the
                    // effect cases, at volume 4 alongside case 5.
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 1, false, false));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));

                    serverLevel.m_5594_(null, sp.m_20183_(),
                            SoundEvent.m_262824_(DISAPPEAR_SOUND_RL),
                            SoundSource.HOSTILE, 4f, 1.0f);
                }
                break;
            case 0:
                // Same 61 cube scan as case 6, here matching six block types; it runs whatever
                // kind of Player the target is.
                BlockPos center = this.m_20183_();
                int radius = 30;
                for (int x = -radius; x <= radius; x++) {
                    for (int y = -radius; y <= radius; y++) {
                        for (int z = -radius; z <= radius; z++) {
                            BlockPos checkPos = center.m_7918_(x, y, z);
                            BlockState state = serverLevel.m_8055_(checkPos);
                            Block block = state.m_60734_();
                            boolean isTorch = (block == Blocks.f_50081_ || block == Blocks.f_50082_ || block == Blocks.f_50139_ || block == Blocks.f_50140_ || block == Blocks.f_50174_ || block == Blocks.f_50123_);
                            if (isTorch) {
                                // Unlike the lantern branch, m_49950_ runs here before the block
                                // is replaced.
                                Block.m_49950_(state, serverLevel, checkPos);
                                serverLevel.m_7731_(checkPos, Blocks.f_50016_.m_49966_(), 3);
                                serverLevel.m_5594_(null, checkPos, SoundEvents.f_12630_, SoundSource.BLOCKS, 1.5f, 0.8f + RNG.nextFloat() * 0.4f);
                            }
                        }
                    }
                }
                // Only the final sound needs a ServerPlayer; the scan above has already run either
                // way.
                if (player instanceof ServerPlayer) {
                    serverLevel.m_5594_(null, player.m_20183_(),
                            SoundEvent.m_262824_(DISAPPEAR_SOUND_RL),
                            SoundSource.HOSTILE, 3f, 0.9f);
                }
                break;
        }
    }

    /**
     * Two tests in order. First, the player's normalized view vector must have a dot product above
     * 0.95 with the direction to the mimic's mid-height, which is within about 18 degrees of dead
     * centre. Then a line from the player's eye to that point is checked for blocking blocks.
     */
    private boolean isPlayerLookingAtMimic(Player player) {
        Vec3 playerLook = player.m_20252_(1.0f).m_82541_();
        Vec3 mimicCenter = this.m_20182_().m_82520_(0.0, this.m_20206_() / 2.0f, 0.0);
        Vec3 toMimic = mimicCenter.m_82546_(player.m_146892_()).m_82541_();
        if (playerLook.m_82526_(toMimic) <= 0.95) {
            return false;
        }
        Vec3 start = player.m_146892_();
        Vec3 dir = mimicCenter.m_82546_(start).m_82541_();
        double len = start.m_82554_(mimicCenter);
        // Samples every 0.5 blocks from the eye, excluding the end. A block at a sample point
        // blocks the view unless it passes m_60795_ or isGlass; otherwise it blocks if m_280296_
        // or m_280555_ holds. Thin blocks lying between samples can be missed.
        for (double d = 0.5; d < len; d += 0.5) {
            Vec3 pt = start.m_82549_(dir.m_82490_(d));
            BlockPos bp = new BlockPos((int)Math.floor(pt.f_82479_), (int)Math.floor(pt.f_82480_), (int)Math.floor(pt.f_82481_));
            BlockState state = this.m_9236_().m_8055_(bp);
            if (!state.m_60795_() && !isGlass(state.m_60734_()) && (state.m_280296_() || state.m_280555_())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats three specific blocks and anything whose default state has the BlockTags.f_13049_ tag
     * as see-through for the look test.
     */
    private boolean isGlass(Block block) {
        return block == Blocks.f_50058_ || block == Blocks.f_50185_ || block == Blocks.f_152498_ || block.m_49966_().m_204336_(BlockTags.f_13049_);
    }

    /**
     * Turns toward target by at most speed degrees, taking the shorter way round. For example,
     * current 170 and target -170 give diff -340, wrapped to 20, so speed 1.2 returns 171.2. A gap
     * within speed returns target exactly, so it never overshoots.
     */
    private float lerpAngle(float current, float target, float speed) {
        float diff = target - current;
        while (diff > 180.0f) {
            diff -= 360.0f;
        }
        while (diff < -180.0f) {
            diff += 360.0f;
        }
        if (Math.abs(diff) <= speed) {
            return target;
        }
        return current + Math.signum(diff) * speed;
    }

    /**
     * Tries the stored UUID against the list from m_6907_ first. An empty string, an unparseable
     * string or a player not in the list all fall through to m_45930_ with DESPAWN_DISTANCE, so
     * the mimic can lock onto another player.
     */
    private Player findTargetPlayer() {
        String uuidStr = this.getMimicTargetUUID();
        if (!uuidStr.isEmpty()) {
            try {
                UUID id = UUID.fromString(uuidStr);
                for (Player p : this.m_9236_().m_6907_()) {
                    if (p.m_20148_().equals(id)) {
                        return p;
                    }
                }
            } catch (IllegalArgumentException e) {
            }
        }
        return this.m_9236_().m_45930_(this, DESPAWN_DISTANCE);
    }

    /**
     * Returns false whatever the source or amount.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    public boolean m_20145_() {
        return false;
    }

    public boolean m_8077_() {
        return true;
    }

    public boolean m_6783_(double distance) {
        // The limit is 55 squared, matching DESPAWN_DISTANCE.
        return distance < 3025.0;
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The key is read only when present, so data saved without it keeps the empty default and
        // uses the fallback search.
        if (tag.m_128441_("MimicTargetUUID")) {
            this.f_19804_.m_135381_(MIMIC_TARGET_UUID, tag.m_128461_("MimicTargetUUID"));
        }
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes under the same key the loader reads, including the empty string when no target
        // was ever set.
        tag.m_128359_("MimicTargetUUID", this.getMimicTargetUUID());
    }
}
