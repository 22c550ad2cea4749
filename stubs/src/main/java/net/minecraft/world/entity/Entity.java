// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private final int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private Component customName;
    private boolean customNameVisible, invulnerable, silent, noGravity, invisible;
    /** tickCount */
    public int f_19797_;
    /** yRotO / xRotO: last tick's rotation */
    public float f_19859_, f_19860_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** level() */
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /** getType() */
    public EntityType<?> m_6095_() { return type; }
    /** getId() */
    public int m_19879_() { return id; }
    /** getUUID() */
    public UUID m_20148_() { return uuid; }

    /** getX() / getY() / getZ() */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** position() */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition() */
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    /** getYRot() / getXRot() */
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    /** setYRot / setXRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** getBoundingBox() */
    public AABB m_20191_() {
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    /** getEyePosition() */
    public Vec3 m_146892_() { return new Vec3(x, y + type.height * 0.85, z); }
    /** getEyePosition(partialTick): no motion between ticks here */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }

    /** getLookAngle(): the unit vector of the view */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(-yRot) - Math.PI, pitch = Math.toRadians(-xRot);
        double c = -Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * c, Math.sin(pitch), Math.cos(yaw) * c);
    }

    /** getDeltaMovement() / setDeltaMovement(v) / setDeltaMovement(x, y, z) */
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    /** setCustomName / getCustomName / setCustomNameVisible */
    public void m_6593_(Component name) { customName = name; }
    public Component m_7770_() { return customName; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public boolean m_20151_() { return customNameVisible; }
    /** setInvulnerable / setSilent / setNoGravity / setInvisible / isInvisible */
    public void m_20331_(boolean value) { invulnerable = value; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20225_(boolean value) { silent = value; }
    public boolean m_20067_() { return silent; }
    public void m_20242_(boolean value) { noGravity = value; }
    public boolean m_20068_() { return noGravity; }
    public void m_6842_(boolean value) { invisible = value; }
    public boolean m_20145_() { return invisible; }

    /** setPos(x, y, z) */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** teleportTo(x, y, z) */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    /** getName() */
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.toString()); }

    /** tick() */
    public void m_8119_() { f_19797_++; }

    /** discard() */
    public void m_146870_() { removed = true; }
    /** isRemoved() */
    public boolean m_213877_() { return removed; }
    /** isAlive() */
    public boolean m_6084_() { return !removed; }
}
