package com.example.examplemod.entity;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Underground hunter entity.
 *
 * ── TARGET SELECTION ────────────────────────────────────────────────────────
 *  The entity targets the NEAREST player within MAX_RANGE.  It despawns when
 *  its lifetime runs out, when no player is in range, or when either it or
 *  its target is above y=50 or can see the sky.
 *
 * ── REPEATING RAYCASTER (every tick) ──────────────────────────────────────
 *  Marches a line toward the player's torso and breaks the nearest breakable
 *  block on that line, checked at feet and head level.
 *
 * ── VERTICAL REACH (player 1-12 blocks above, within 5 blocks horizontally)
 *  Breaks the block the player stands on, or a block above its own head,
 *  otherwise builds a cobblestone pillar under itself (up to 24 blocks
 *  before a cooldown).
 *
 * ── VERTICAL DIG (player more than 2 blocks below, within 4 horizontally) ─
 *  When the ray is clear, breaks the block directly below itself.
 *
 * ── BRIDGING ──────────────────────────────────────────────────────────────
 *  When stuck at roughly the player's height, places cobblestone floor
 *  blocks toward the player.
 *
 * ── INVISIBILITY FLICKER ──────────────────────────────────────────────────
 *  When the player is within 20 blocks the entity toggles invisibility in
 *  short random bursts.
 */
public class CaveHunterEntity extends PathfinderMob {

    // ── Synced data ───────────────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> IS_INVISIBLE =
            SynchedEntityData.m_135353_(CaveHunterEntity.class, EntityDataSerializers.f_135035_);

    // ── Lifespan ──────────────────────────────────────────────────────────
    private static final int MAX_LIFETIME_TICKS = 2400;
    /**
     * Counts server ticks and is bumped before the lifetime check, so the last tick runs at 2399.
     * It also paces pillaring (lifetimeTicks % 3 == 0).
     */
    private int lifetimeTicks = 0;

    // ── Flicker state ─────────────────────────────────────────────────────
    private int flickerTimer    = 0;
    /**
     * flickerTimer counts ticks inside a burst. A burst lasts 30-79 ticks; flickerCooldown,
     * 80-199, is set when the burst starts and counts down during it.
     */
    private int flickerDuration = 0;
    private boolean isFlickering = false;
    private int flickerCooldown  = 0;

    // ── Breaking ──────────────────────────────────────────────────────────
    /** Ticks per break stage for blocks within reach */
    private static final int    NEAR_TICKS_PER_STAGE = 2;
    /**
     * breakingPos null means no staged break. breakProgress climbs to 9. breakingId starts at -1
     * and is not cleared by resetBreaking.
     */
    private BlockPos breakingPos  = null;
    private int      breakProgress = 0;
    private int      breakTicker   = 0;
    private int      breakingId    = -1;
    private int      hitSoundThrottle = 0;

    // ── Vertical pillar-build state ───────────────────────────────────────
    /** Ticks between each pillar block placed */
    private static final int PILLAR_TICK_INTERVAL = 3;
    /** Max blocks to pillar up in one burst before re-evaluating */
    private static final int MAX_PILLAR_HEIGHT    = 24;
    /**
     * Blocks placed in the current pillar burst. Reset when neither vertical mode applies, or at
     * the cap, which also sets pillarCooldown to 100 ticks.
     */
    private int pillarBlocksPlaced = 0;
    private int pillarCooldown     = 0;

    // ── Horizontal bridging state ─────────────────────────────────────────
    private int bridgeCooldown = 0;
    /**
     * Consecutive ticks on the same block position. lastPos is null until the first server tick.
     */
    private int stuckTimer     = 0;
    private BlockPos lastPos   = null;

    // ── Atmosphere ────────────────────────────────────────────────────────
    private int footstepTimer = 0;
    /**
     * Both start at 0, so the first server tick plays footsteps and a screech.
     */
    private int screechTimer  = 0;

    // ─────────────────────────────────────────────────────────────────────

    public CaveHunterEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.55)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_INVISIBLE, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.8, true));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // ── Visuals ───────────────────────────────────────────────────────────

    @Override public boolean m_20145_() { return this.f_19804_.m_135370_(IS_INVISIBLE); }
    @Override public Component m_7755_() { return Component.m_237113_("???"); }
    @Override public Component m_5677_() { return Component.m_237113_("???"); }
    @Override protected void m_7355_(BlockPos pos, BlockState state) {}
    // Ignores all damage
    @Override public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }
    @Override public MobType m_6336_() { return MobType.f_21641_; }

    // ── Player lookup ─────────────────────────────────────────────────────

    private static final double MAX_RANGE = 64.0;

    /**
     * Returns the nearest player within maxDist, regardless of altitude.
     */
    private Player getNearestPlayerAny(double maxDist) {
        // Compares against maxDist squared, so a player exactly at maxDist is excluded. Ties keep
        // the earlier player in list order, and an empty list gives null.
        Player nearest = null;
        double nearestSq = maxDist * maxDist;
        for (Player p : this.m_9236_().m_6907_()) {
            double sq = this.m_20280_(p);
            if (sq < nearestSq) { nearestSq = sq; nearest = p; }
        }
        return nearest;
    }

    // ── Spawn positioning ─────────────────────────────────────────────────

    /**
     * Searches a ring of 3-5 blocks around the player for a valid 2-block-high opening
     * on solid ground that cannot see the sky.
     * Returns the BlockPos where the entity should be placed, or null if none found.
     */
    public static BlockPos findSpawnNear(Player player, Level level, Random rng) {
        BlockPos base = player.m_20183_();
        // Up to 20 random tries. Each x and z offset is 3 to 5 with a random sign; for example
        // nextInt(3)=2 with a false sign gives -5. dy is -1, 0 or 1.
        for (int attempt = 0; attempt < 20; attempt++) {
            int dx = (rng.nextInt(3) + 3) * (rng.nextBoolean() ? 1 : -1);
            int dz = (rng.nextInt(3) + 3) * (rng.nextBoolean() ? 1 : -1);
            int dy = rng.nextInt(3) - 1;
            BlockPos candidate = base.m_7918_(dx, dy, dz);
            // Scans from the candidate down to 4 blocks lower and takes the first fit, so feet may
            // end up 5 below to 1 above the player's block.
            for (int drop = 0; drop <= 4; drop++) {
                BlockPos feet  = candidate.m_6625_(drop);
                BlockPos floor = feet.m_7495_();
                if (!level.m_8055_(floor).m_60804_(level, floor)) continue;
                if (!level.m_8055_(feet).m_60795_()) continue;
                if (!level.m_8055_(feet.m_7494_()).m_60795_()) continue;
                if (level.m_45527_(feet)) continue;
                return feet;
            }
        }
        return null;
    }

    // ── Main tick ─────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        serverTick();
    }

    private void serverTick() {
        // Each guard returns at once, so nothing below runs on a tick that fails one.
        lifetimeTicks++;
        if (lifetimeTicks >= MAX_LIFETIME_TICKS) { this.m_146870_(); return; }
        if (this.m_20186_() > 50 || this.m_9236_().m_45527_(this.m_20183_())) { this.m_146870_(); return; }

        Player target = getNearestPlayerAny(MAX_RANGE);
        if (target == null) { this.m_146870_(); return; }
        if (target.m_20186_() > 50 || this.m_9236_().m_45527_(target.m_20183_())) { this.m_146870_(); return; }

        // Tick down cooldowns
        if (pillarCooldown > 0) pillarCooldown--;
        if (bridgeCooldown > 0) bridgeCooldown--;

        // Stuck detection
        BlockPos currentPos = this.m_20183_();
        // Compares block positions, so moving within one block still counts as stuck. Bridging
        // needs more than 10, i.e. 11 such ticks in a row.
        if (lastPos != null && currentPos.equals(lastPos)) stuckTimer++;
        else stuckTimer = 0;
        lastPos = currentPos;

        // ── Core measurements ─────────────────────────────────────────
        double dist3d     = this.m_20270_(target);
        double heightDiff = target.m_20186_() - this.m_20186_();   // +ve = player higher
        double xzDist = xzDist(target);

        // ── Always fire the raycaster (runs alongside all modes) ───────
        BlockPos digTarget = raycastDigTarget(target);
        // The raycaster breaks at most one block per tick. With a clear ray, staged progress is
        // kept only inside the two vertical-mode windows below, which may still be working on it.
        if (digTarget != null) {
            breakBlockNow(digTarget);
        } else if (!(xzDist <= 5.0 && heightDiff >= 1.0 && heightDiff <= 12.0) && !(heightDiff < -2.0 && xzDist <= 4.0)) {
            resetBreaking(); // unless the reach or dig below goes on with a break
        }

        // ── Player is above ───────────────────────────────────────────
        // Active whenever horizontally close but player is notably higher
        if (xzDist <= 5.0 && heightDiff >= 1.0 && heightDiff <= 12.0) {
            // Window is xz at most 5 and heightDiff 1 to 12 inclusive. digTarget is passed in so
            // this mode breaks or pillars only when the ray is clear.
            handleVerticalReach(target, heightDiff, digTarget);

        // ── Player is significantly below (dig down) ──────────────────
        } else if (heightDiff < -2.0 && xzDist <= 4.0 && digTarget == null) {
            // Break the block directly below the entity
            BlockPos floor = this.m_20183_().m_7495_();
            BlockState floorState = this.m_9236_().m_8055_(floor);
            if (!floorState.m_60795_() && isBreakable(floorState, floor)) {
                breakBlockNow(floor);
            }

        } else {
            // A pillar burst only accumulates while the player stays in the above-window.
            pillarBlocksPlaced = 0;
        }

        // ── Bridge if stuck on horizontal ─────────────────────────────
        if (stuckTimer > 10 && bridgeCooldown <= 0 && heightDiff >= -0.5 && heightDiff <= 1.5) {
            // This band overlaps the vertical-reach band between 1.0 and 1.5, so pillaring and
            // bridging can both act in one tick.
            handleBridge(target);
        }

        // ── Flicker invisibility ───────────────────────────────────────
        handleFlicker(target, dist3d);

        // ── Atmosphere ────────────────────────────────────────────────
        handleFootsteps(dist3d);
        handleScreech();
    }

    // ── Repeating Raycaster ───────────────────────────────────────────────

    /**
     * Fires a line from 0.9 blocks above the entity's feet to the player's torso
     * centre, marching in 0.4-block steps.  On every step it checks one block
     * below the ray and one block above it — the first breakable block found
     * at each height is kept, and the one closer to the entity is returned.
     *
     * @return BlockPos of the best block to break, or null if the ray is clear.
     */
    private BlockPos raycastDigTarget(Player target) {
        double hx = this.m_20185_();
        double hy = this.m_20186_();
        double hz = this.m_20189_();

        double tx = target.m_20185_();
        double ty = target.m_20186_() + 0.9;   // torso centre
        double tz = target.m_20189_();

        // Ray runs from 0.9 above the entity's y to 0.9 above the player's y.
        double dx = tx - hx, dy = ty - (hy + 0.9), dz = tz - hz;
        double len = Math.sqrt(dx*dx + dy*dy + dz*dz);
        // Under half a block apart there is no ray and null is returned.
        if (len < 0.5) return null;

        // Step vector of length 0.4 along the ray.
        double sx = dx / len * 0.40;
        double sy = dy / len * 0.40;
        double sz = dz / len * 0.40;

        // For example len 10 gives 26 steps, so the last sample at 10.4 lies just past the target.
        int steps = (int)(len / 0.40) + 1;
        // At the start the ray is at hy+0.9, so these sample hy+0.1 and hy+1.5, one in each of the
        // two blocks above where the entity stands.
        final double feetOffY = -0.8;
        final double headOffY =  0.6;
        BlockPos bestFeet = null, bestHead = null;
        double distFeet = Double.MAX_VALUE, distHead = Double.MAX_VALUE;

        // Start from step 2, skipping the point right next to the entity
        for (int i = 2; i <= steps; i++) {
            double rx  = hx + sx * i;
            double rz  = hz + sz * i;
            double ryCtr = hy + 0.9 + sy * i;
            BlockPos bpFeet = new BlockPos((int)Math.floor(rx), (int)Math.floor(ryCtr + feetOffY), (int)Math.floor(rz));
            BlockPos bpHead = new BlockPos((int)Math.floor(rx), (int)Math.floor(ryCtr + headOffY),  (int)Math.floor(rz));
            // Only the first hit at each height is kept, and the loop stops once both are found.
            if (bestFeet == null && checkBreakable(bpFeet)) { bestFeet = bpFeet; distFeet = i; }
            if (bestHead == null && checkBreakable(bpHead)) { bestHead = bpHead; distHead = i; }
            if (bestFeet != null && bestHead != null) break;
        }

        if (bestFeet == null && bestHead == null) return null;
        if (bestFeet == null) return bestHead;
        if (bestHead == null) return bestFeet;
        // Distances are step indices; on a tie the feet block wins.
        return distFeet <= distHead ? bestFeet : bestHead;
    }

    private boolean checkBreakable(BlockPos pos) {
        BlockState st = this.m_9236_().m_8055_(pos);
        return !st.m_60795_() && isBreakable(st, pos);
    }

    // ── Vertical Reach ────────────────────────────────────────────────────

    private void handleVerticalReach(Player target, double heightDiff, BlockPos currentDigTarget) {
        BlockPos myFeet = this.m_20183_();

        // Priority 1: break the block the player stands on, if within reach
        BlockPos playerFeet  = target.m_20183_();
        BlockPos playerFloor = playerFeet.m_7495_();  // block player stands on
        if (isWithinBreakRange(playerFloor)) {
            BlockState st = this.m_9236_().m_8055_(playerFloor);
            if (!st.m_60795_() && isBreakable(st, playerFloor)) {
                // Returns even when the ray had a target, which the raycaster already handled this
                // tick. This also skips the pillar cap check below.
                if (currentDigTarget == null) breakBlockNow(playerFloor);
                return;
            }
        }

        // Priority 2: break block directly above entity head (to create hole above)
        if (currentDigTarget == null) {
            // heightDiff is truncated and capped at 10; for example 4.7 scans dy 1 to 4.
            // isWithinBreakRange allows at most 3 up, so the loop never goes past dy 3.
            int scanTop = (int) Math.min(heightDiff, 10);
            for (int dy = 1; dy <= scanTop; dy++) {
                BlockPos above = myFeet.m_6630_(dy);
                if (!isWithinBreakRange(above)) break;
                BlockState st = this.m_9236_().m_8055_(above);
                if (st.m_60795_()) continue;
                if (isBreakable(st, above)) { breakBlockNow(above); return; }
            }
        }

        // Priority 3: pillar UP toward player when no other option
        if (currentDigTarget == null
                && pillarCooldown <= 0
                && pillarBlocksPlaced < MAX_PILLAR_HEIGHT
                && lifetimeTicks % PILLAR_TICK_INTERVAL == 0) {

            // Pillaring needs a non-clear block below, plus clear space at the feet, at the head
            // and two blocks up.
            BlockPos below = myFeet.m_7495_();
            boolean belowSolid = !this.m_9236_().m_8055_(below).m_60795_();
            boolean feetClear  =  this.m_9236_().m_8055_(myFeet).m_60795_();
            boolean headClear  =  this.m_9236_().m_8055_(myFeet.m_7494_()).m_60795_();
            boolean noCeiling  =  this.m_9236_().m_8055_(myFeet.m_6630_(2)).m_60795_();

            if (belowSolid && feetClear && headClear && noCeiling) {
                this.m_9236_().m_7731_(myFeet, Blocks.f_50652_.m_49966_(), 3);
                playCobblePlaceSound(myFeet);
                pillarBlocksPlaced++;
                // y rises by exactly 1.0, matching the block just placed at myFeet. At one block
                // per 3 ticks, a full 24-block burst takes at least 72 ticks.
                this.m_6021_(this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_());
            }
        }

        if (pillarBlocksPlaced >= MAX_PILLAR_HEIGHT) {
            pillarBlocksPlaced = 0;
            pillarCooldown     = 100;
        }
    }

    // ── Block breaking ────────────────────────────────────────────────────

    private void breakBlockNow(BlockPos pos) {
        // Taken from the entity's block position. A block at offset (2,2,0) is sqrt(8), about 2.83
        // away, so it gets a staged break; 3.0 or more breaks at once.
        double distToBlock = Math.sqrt(this.m_20183_().m_123331_(pos));
        BlockState state = this.m_9236_().m_8055_(pos);
        // Re-reads the state, since the block may have changed since it was chosen.
        if (state.m_60795_() || !isBreakable(state, pos)) { resetBreaking(); return; }

        if (distToBlock >= 3.0) {
            // Instant-break for blocks beyond reach
            playBreakSounds(pos, state);
            this.m_9236_().m_46953_(pos, true, this);
            // Also drops any staged break on another block.
            resetBreaking();
            return;
        }

        if (!pos.equals(this.breakingPos)) {
            resetBreaking();
            this.breakingPos = pos;
            // * binds tighter than ^, so this is (id*997) ^ (x*31+z). y is not used, so blocks in
            // one column share an id.
            this.breakingId  = this.m_19879_() * 997 ^ (pos.m_123341_() * 31 + pos.m_123343_());
        }

        // Hit sounds play on every 4th call.
        hitSoundThrottle++;
        if (hitSoundThrottle >= 4) {
            hitSoundThrottle = 0;
            SoundType snd = state.m_60827_();
            this.m_9236_().m_5594_(null, this.m_20183_(), snd.m_56778_(), SoundSource.HOSTILE,
                    6.0f, snd.m_56774_() * (0.7f + this.f_19796_.m_188501_() * 0.3f));
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11671_, SoundSource.HOSTILE,
                    3.0f, 0.5f + this.f_19796_.m_188501_() * 0.4f);
        }

        // One stage per 2 calls and a break at stage 9, so a near block takes 18 consecutive
        // ticks, since this is called at most once per tick.
        breakTicker++;
        if (breakTicker >= NEAR_TICKS_PER_STAGE) {
            breakTicker = 0;
            breakProgress++;
            this.m_9236_().m_6801_(breakingId, breakingPos, breakProgress);
            if (breakProgress >= 9) {
                playBreakSounds(pos, state);
                this.m_9236_().m_46953_(breakingPos, true, this);
                resetBreaking();
            }
        }
    }

    // ── Horizontal bridging ───────────────────────────────────────────────

    private void handleBridge(Player target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        double len = Math.sqrt(dx*dx + dz*dz);
        // Guards the division when the player is straight above or below.
        if (len < 0.001) return;
        dx /= len; dz /= len;

        boolean placedAny = false;
        // Checks the 4 blocks ahead along the unit direction. Each one needs its floor, itself and
        // the block above clear, and the entity's own floor not clear.
        for (int step = 1; step <= 4; step++) {
            BlockPos ahead = new BlockPos(
                    (int) Math.floor(this.m_20185_() + dx * step),
                    (int) Math.floor(this.m_20186_()),
                    (int) Math.floor(this.m_20189_() + dz * step));
            BlockPos aheadFloor = ahead.m_7495_();
            if (this.m_9236_().m_8055_(aheadFloor).m_60795_()
                    && this.m_9236_().m_8055_(ahead).m_60795_()
                    && this.m_9236_().m_8055_(ahead.m_7494_()).m_60795_()
                    && !this.m_9236_().m_8055_(this.m_20183_().m_7495_()).m_60795_()) {
                this.m_9236_().m_7731_(aheadFloor, Blocks.f_50652_.m_49966_(), 3);
                playCobblePlaceSound(aheadFloor);
                placedAny = true;
            }
        }
        // With nothing placed there is no cooldown, so it retries next tick.
        if (placedAny) bridgeCooldown = 15;
    }

    // ── Invisibility flicker ──────────────────────────────────────────────

    private void handleFlicker(Player target, double dist3d) {
        // Counts down during bursts too. Minimum cooldown 80 exceeds the maximum duration 79, so
        // bursts never run back to back.
        if (flickerCooldown > 0) flickerCooldown--;
        if (dist3d < 20.0 && flickerCooldown <= 0 && !isFlickering) {
            isFlickering = true;
            flickerDuration = 30 + this.f_19796_.m_188503_(50);
            flickerCooldown = 80 + this.f_19796_.m_188503_(120);
        }

        if (isFlickering) {
            flickerTimer++;
            // The period is redrawn each tick as 6-9, so the on/off pattern is irregular. For
            // example timer 12 with period 6 gives 0, which is invisible.
            boolean invis = (flickerTimer % (6 + this.f_19796_.m_188503_(4))) < 2;
            this.f_19804_.m_135381_(IS_INVISIBLE, invis);
            if (flickerTimer >= flickerDuration) {
                isFlickering = false;
                flickerTimer = 0;
                this.f_19804_.m_135381_(IS_INVISIBLE, false);
            }
        } else {
            // Outside bursts the value is forced to false every tick.
            this.f_19804_.m_135381_(IS_INVISIBLE, false);
        }
    }

    // ── Atmosphere sounds ────────────────────────────────────────────────

    private void handleFootsteps(double dist3d) {
        footstepTimer--;
        if (footstepTimer > 0) return;
        BlockPos pos = this.m_20183_();

        // High volume so the steps carry far
        this.m_9236_().m_5594_(null, pos, SoundEvents.f_12450_,
                SoundSource.HOSTILE, 6.0f, 0.60f + this.f_19796_.m_188501_() * 0.3f);
        this.m_9236_().m_5594_(null, pos, SoundEvents.f_12204_,
                SoundSource.HOSTILE, 4.5f, 0.50f + this.f_19796_.m_188501_() * 0.3f);

        // One in three steps adds a third sound.
        if (this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_5594_(null, pos, SoundEvents.f_11712_,
                    SoundSource.HOSTILE, 3.5f, 0.70f + this.f_19796_.m_188501_() * 0.4f);
        }

        // Next step in 2-4 ticks within 10 blocks, else 4-8.
        footstepTimer = (dist3d < 10 ? 2 : 4) + this.f_19796_.m_188503_(dist3d < 10 ? 3 : 5);
    }

    private void handleScreech() {
        screechTimer--;
        if (screechTimer > 0) return;
        // 1-3 sounds in the same tick, then the next screech comes 15-80 ticks later.
        int bursts = 1 + this.f_19796_.m_188503_(3);
        for (int i = 0; i < bursts; i++) {
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_12018_, SoundSource.HOSTILE, 8.0f,
                    0.30f + this.f_19796_.m_188501_() * 0.8f);
        }
        screechTimer = 15 + this.f_19796_.m_188503_(66);
    }

    // ── Utility ───────────────────────────────────────────────────────────

    private double xzDist(Player p) {
        double dx = p.m_20185_() - this.m_20185_();
        double dz = p.m_20189_() - this.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Inclusive box around the entity's block: plus or minus 2 on x and z, plus or minus 3 on y.
     */
    private boolean isWithinBreakRange(BlockPos pos) {
        BlockPos me = this.m_20183_();
        return Math.abs(pos.m_123341_() - me.m_123341_()) <= 2
            && Math.abs(pos.m_123342_() - me.m_123342_()) <= 3
            && Math.abs(pos.m_123343_() - me.m_123343_()) <= 2;
    }

    private boolean isBreakable(BlockState state, BlockPos pos) {
        if (state.m_60795_())                   return false;
        if (state.m_60713_(Blocks.f_50752_))   return false;
        // Also rejects any state whose m_60800_ result is below zero.
        return state.m_60800_(this.m_9236_(), pos) >= 0.0f;
    }

    private void resetBreaking() {
        if (breakingPos != null && breakingId != -1) {
            // Progress -1 is sent only if a break was actually started.
            this.m_9236_().m_6801_(breakingId, breakingPos, -1);
        }
        breakingPos      = null;
        breakProgress    = 0;
        breakTicker      = 0;
        hitSoundThrottle = 0;
    }

    private void playCobblePlaceSound(BlockPos pos) {
        SoundType snd = Blocks.f_50652_.getSoundType(
                Blocks.f_50652_.m_49966_(), this.m_9236_(), pos, this);
        this.m_9236_().m_5594_(null, pos, snd.m_56777_(),
                SoundSource.HOSTILE, 5.0f, 0.70f + this.f_19796_.m_188501_() * 0.3f);
    }

    private void playBreakSounds(BlockPos pos, BlockState state) {
        SoundType snd = state.m_60827_();
        this.m_9236_().m_5594_(null, this.m_20183_(), snd.m_56775_(),
                SoundSource.HOSTILE, 8.0f, snd.m_56774_() * (0.7f + this.f_19796_.m_188501_() * 0.3f));
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11664_,
                SoundSource.HOSTILE, 6.0f, 0.5f + this.f_19796_.m_188501_() * 0.3f);
    }

    /**
     * Both only call super, so lifetimeTicks and the other counters are not written and restart
     * from their initial values after a load.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); }
}
