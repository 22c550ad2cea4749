package com.example.examplemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * InventoryEntity — Short-lived marker entity.
 *
 * HOW IT WORKS:
 *   - Turns each tick to face the nearest player, giving it a "watching" feel.
 *   - Invulnerable, silent and without AI.
 *   - Automatically despawns after LIFESPAN_TICKS ticks (20 ticks = 1 second).
 */
public class InventoryEntity extends Mob {

    // DEBUG: when true, the entity never despawns automatically.
    public static final boolean TEST_MODE = false;

    // Tick counter used to track how long this entity has existed.
    private int liveTicks = 0;

    // Number of ticks before the entity self-destructs (20 ticks = 1 second).
    private static final int LIFESPAN_TICKS = 20;

    public InventoryEntity(EntityType<? extends InventoryEntity> type, Level level) {
        super(type, level);
        m_20331_(true);                 // invulnerable
        m_20225_(true);                 // no sound effects
        m_21557_(true);                 // no AI
    }

    /**
     * Defines the entity's base attributes.
     * MAX_HEALTH is set to 1 so the entity dies in a single hit if ever damaged.
     * MOVEMENT_SPEED is 0 because the entity never needs to move.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    /**
     * Called every tick on both client and server.
     *
     * SERVER:
     *   - Increments the lifespan counter.
     *   - Despawns the entity once LIFESPAN_TICKS is reached (unless TEST_MODE is on).
     *   - Rotates the entity to face the nearest player each tick.
     *
     * CLIENT:
     *   - Does nothing extra — all rotation is applied server-side and synced to clients.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        // === SERVER === game logic only
        if (!m_9236_().m_5776_()) {
            // Counts server ticks only, because this block never runs on the client.
            liveTicks++;

            // Destroy the entity after the defined lifespan.
            if (!TEST_MODE && liveTicks >= LIFESPAN_TICKS) {
                m_146870_();
            }

            // Still runs on the tick that requested removal.
            faceNearestPlayer();
        }
    }

    /**
     * Turns the entity's head and body to look straight at the nearest player.
     */
    private void faceNearestPlayer() {
        Player nearest = m_9236_().m_45930_(this, -1);
        // With no player found, the last rotation is kept.
        if (nearest == null) return;

        Vec3 eyePos = this.m_146892_();
        Vec3 playerEyePos = nearest.m_146892_();

        double dx = playerEyePos.f_82479_ - eyePos.f_82479_;
        double dy = playerEyePos.f_82480_ - eyePos.f_82480_;
        double dz = playerEyePos.f_82481_ - eyePos.f_82481_;

        // Horizontal distance only, used as the base of the pitch triangle.
        double dist = Math.sqrt(dx * dx + dz * dz);

        // atan2 measures from +X, and subtracting 90 shifts the result. A player due +Z (dx 0, dz
        // 1) gives 90 - 90 = 0, and a player due +X gives -90.
        float targetYaw   = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        // Negated so a higher player gives negative pitch. For example, dy 1 and dist 1 give -45.
        float targetPitch = (float) -(Math.toDegrees(Math.atan2(dy, dist)));

        this.m_146922_(targetYaw);
        this.m_146926_(targetPitch);
        // The same yaw is written to both fields so all three rotation values agree.
        this.f_20883_ = targetYaw;
        this.f_20885_ = targetYaw;
    }

    /**
     * Returns false so this entity is never despawned by the server's
     * distance-based or idle despawn logic.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Returns false whatever the distance.
        return false;
    }
}
