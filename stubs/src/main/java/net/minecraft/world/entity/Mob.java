// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** A mob: its goals are kept but do not act (no vanilla AI in the stand-in). */
public abstract class Mob extends LivingEntity {
    /** goalSelector / targetSelector */
    public final GoalSelector f_21345_ = new GoalSelector(), f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private boolean noAi, persistenceRequired;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** createMobAttributes() */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0);
    }

    /** registerGoals() */
    protected void m_8099_() {}

    /** getNavigation() */
    public PathNavigation m_21573_() { return navigation; }

    /** getTarget() / setTarget(target): a cancelled LivingChangeTargetEvent keeps the old one */
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    /** Walks its navigation's path unless it has no AI. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!noAi) navigation.tick();
    }

    /** setNoAi(value) */
    public void m_21557_(boolean value) { noAi = value; }

    /** setPersistenceRequired() / isPersistenceRequired() / removeWhenFarAway(distance) */
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_6785_(double distance) { return true; }

    /** canBeLeashed(player) */
    public boolean m_6573_(Player player) { return true; }

    /** finalizeSpawn(level, difficulty, reason, data, tag) */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData data, CompoundTag tag) {
        // Returned untouched; the game also adds a random follow-range bonus and picks the mob's
        // handedness.
        return data;
    }
}
