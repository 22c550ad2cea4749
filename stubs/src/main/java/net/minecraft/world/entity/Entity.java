// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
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
    /** tickCount */
    public int f_19797_;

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
    public Component m_7755_() { return Component.m_237113_(type.toString()); }

    /** tick() */
    public void m_8119_() { f_19797_++; }

    /** discard() */
    public void m_146870_() { removed = true; }
    /** isRemoved() */
    public boolean m_213877_() { return removed; }
    /** isAlive() */
    public boolean m_6084_() { return !removed; }
}
