package com.example.examplemod.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * SitterEntity — Motionless entity that turns away from a nearby player
 * and vanishes once that player comes within 5 blocks.
 */
public class SitterEntity extends PathfinderMob {

    /**
     * Squared distance (blocks²) at which the sitter dissolves when a player approaches.
     * 5 blocks → 25 blocks².
     */
    private static final double VANISH_DISTANCE_SQ = 25.0;

    public SitterEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_20340_(false);
        this.m_21557_(true);
    }

    // -------------------------------------------------------------------------
    // Goals — intentionally empty; entity must stay motionless
    // -------------------------------------------------------------------------

    @Override
    protected void m_8099_() {
        // No AI goals registered: entity has no movement, no targeting, no behaviour.
    }

    // -------------------------------------------------------------------------
    // Attributes
    // -------------------------------------------------------------------------

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 0.0);
    }

    // -------------------------------------------------------------------------
    // Tick — no movement, only rotates to face away from the nearest player
    // -------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The client returns here, so vanishing and rotation are decided only on the server.
        if (this.m_9236_().m_5776_()) return;

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Find nearest player within detection range
        Player nearest = serverLevel.m_45930_(this, 6.0D);
        // Null when no player is within 6 blocks. The sitter then keeps its last rotation.
        if (nearest == null) return;

        // Close enough to trip it
        double distSq = this.m_20280_(nearest);
        // Squared values avoid a square root: 25 = 5². A player at exactly 5 blocks trips it, so
        // rotation only happens when the nearest player is more than 5 and up to 6 blocks away.
        if (distSq <= VANISH_DISTANCE_SQ) {
            this.m_146870_();
            // Returns so no rotation is set on a removed entity.
            return;
        }

        // Rotate to face AWAY from the nearest player
        // (position never changes — only the rotation values are updated)
        Vec3 awayVec = this.m_20182_().m_82546_(nearest.m_20182_()).m_82541_();
        // awayVec points from the player to the sitter. It can never be zero here, because equal
        // positions give distSq 0 and already returned. Player at -Z: awayVec (0,0,1), yaw 0.
        // Player at -X: awayVec (1,0,0), yaw -90.
        float yawAway = (float) Math.toDegrees(Math.atan2(-awayVec.f_82479_, awayVec.f_82481_));
        // The same yaw goes into three places so they never disagree.
        this.m_146922_(yawAway);
        this.f_19859_ = yawAway;
        this.m_5616_(yawAway);
    }

    // -------------------------------------------------------------------------
    // Must-have overrides
    // -------------------------------------------------------------------------

    /** Always invulnerable. */
    @Override
    public boolean m_20147_() {
        // Returns true for every caller, without any condition.
        return true;
    }

    /** Cannot be leashed. */
    @Override
    public boolean m_6573_(Player player) {
        return false;
    }

    /** Cannot be pushed. */
    @Override
    public boolean m_6094_() {
        return false;
    }

    // -------------------------------------------------------------------------
    // NBT — no custom data beyond the defaults
    // -------------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // No custom data — nothing to save
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // No custom data — nothing to read
    }

    // -------------------------------------------------------------------------
    // Spawn data — no special spawn data required
    // -------------------------------------------------------------------------

    @Override
    @Nullable
    public SpawnGroupData m_6518_(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            @Nullable SpawnGroupData spawnGroupData,
            @Nullable CompoundTag dataTag) {
        return super.m_6518_(level, difficulty, reason, spawnGroupData, dataTag);
    }
}
