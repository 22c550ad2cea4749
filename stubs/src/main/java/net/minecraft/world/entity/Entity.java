// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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
    private Pose pose = Pose.STANDING;
    private boolean removed;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private Component customName;
    private boolean customNameVisible, invulnerable, silent, noGravity, invisible;
    /** tickCount / yRotO / xRotO / noPhysics */
    public int f_19797_;
    public float f_19859_, f_19860_;
    public boolean f_19794_;
    /** entityData / random */
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    /** defineSynchedData() */
    protected void m_8097_() {}
    /** readAdditionalSaveData / addAdditionalSaveData: the base keeps nothing of its own there */
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    /** level() */
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public void setLevel(Level level) { this.level = level; }
    /** getType() */
    public EntityType<?> m_6095_() { return type; }
    /** getId() */
    public int m_19879_() { return id; }
    /** getUUID() */
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }

    /** getX() / getY() / getZ() */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return m_20185_(); }
    public double getZ() { return m_20189_(); }
    /** getBlockY() */
    public int m_146904_() { return m_20183_().m_123342_(); }
    /** getEyeY() */
    public double m_20188_() { return m_146892_().f_82480_; }
    /** distanceToSqr(entity) / distanceTo(entity) */
    public double m_20280_(Entity e) { return m_20182_().m_82546_(e.m_20182_()).m_82556_(); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    /** position() */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition() */
    public BlockPos m_20183_() { return BlockPos.m_274446_(m_20182_()); }
    public double getY() { return m_20186_(); }
    public BlockPos blockPosition() { return m_20183_(); }
    /** getYRot() / getXRot() */
    public float m_146908_() { return yRot; }
    public float getYRot() { return m_146908_(); }
    public float m_146909_() { return xRot; }
    /** setYRot / setXRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /**
     * Stores NaN or infinite angles; the game refuses non-finite rotations.
     */
    public void m_146926_(float xRot) { this.xRot = xRot; }
    /** setOldPosAndRot(): the stand-in keeps only the old rotation */
    public void m_146867_() {
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** getBoundingBox() */
    public AABB m_20191_() {
        // Size ignores pose here; the game resizes the box by pose, as when crouching.
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    /** getBbHeight() */
    public float m_20206_() { return type.height; }
    /** shouldRenderAtSqrDistance(distSq): within 64 times the box size */
    public boolean m_6783_(double distSq) {
        // The game also scales this by the entity distance setting.
        double d = (type.width * 2 + type.height) / 3 * 64;
        return distSq < d * d;
    }

    /** getEyePosition() */
    /** getEyePosition(partialTick): no motion between ticks here */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    /** getEyeHeight() / getEyePosition() */
    public float m_20192_() { return type.height * 0.85F; }
    /**
     * The game's default too, but it varies by pose, and a standing player's is 1.62.
     */
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }

    /** getLookAngle() */
    public Vec3 m_20154_() { return m_20252_(1.0F); }

    /** getViewVector(partialTick): the unit vector of the view */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored; the game interpolates the rotation by it.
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
    /** hasCustomName() */
    public boolean m_8077_() { return customName != null; }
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

    /** onGround(): on a solid block (nothing falls in the stand-in) */
    public boolean m_20096_() { return level.m_8055_(BlockPos.m_274446_(m_20182_().m_82520_(0, -0.01, 0))).m_280296_(); }

    /** setPose(pose) */
    public void m_20124_(Pose pose) { this.pose = pose; }
    /** isPushable() */
    public boolean m_6094_() { return false; }
    /** hurt(source, amount): lands unless invulnerable; the stand-in keeps no health */
    public boolean m_6469_(DamageSource source, float amount) { return !m_20147_(); }

    /** setPos(x, y, z) */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        // The game's moveTo also sets the old position and rotation; here they stay.
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) { m_7678_(x, y, z, yRot, xRot); }


    /** teleportTo(x, y, z) */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    /** getName() */
    public Component m_7755_() { return customName != null ? customName : m_5677_(); }
    public Component getName() { return m_7755_(); }
    /** getTypeName() */
    protected Component m_5677_() { return Component.m_237113_(type.toString()); }
    /** playStepSound(pos, state): the stand-in walks no entity */
    protected void m_7355_(BlockPos pos, BlockState state) {}

    /** tick() */
    public void m_8119_() { f_19797_++; }

    /** kill() / discard() */
    public void m_6074_() { m_146870_(); }
    public void m_146870_() { removed = true; }
    /** isRemoved() */
    public boolean m_213877_() { return removed; }
    /** isAlive() */
    public boolean m_6084_() { return !removed; }
}
