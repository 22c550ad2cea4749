// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private LivingEntity lastHurtByMob;
    private Entity lastHurtMob;
    private int noActionTime;
    /** attackStrengthTicker */
    public int f_20922_;
    /** yBodyRot / yHeadRot / yHeadRotO */
    public float f_20883_, f_20885_, f_20886_;
    /** swinging / swingingArm */
    public boolean f_20911_;
    public InteractionHand f_20912_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level, AttributeSupplier attributes) {
        super(type, level);
        this.attributes = attributes.createInstances();
        health = (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    /** With the attributes registered for the type; none registered fails as in the game. */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        this(type, level, java.util.Objects.requireNonNull(type.attributes, () -> "No attributes for " + type));
    }

    /** getYHeadRot() / setYHeadRot(rot) */
    public float m_6080_() { return f_20885_; }
    public void m_5616_(float rot) { f_20885_ = rot; }
    /** setYBodyRot(rot) */
    public void m_5618_(float rot) { f_20883_ = rot; }

    /** getHealth() / setHealth(health) / isDeadOrDying() / isAlive() */
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, (float) m_21051_(Attributes.f_22276_).m_22135_())); }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** setLastHurtByMob(mob) / setLastHurtMob(entity) / getNoActionTime() */
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; }
    public void m_21335_(Entity entity) { lastHurtMob = entity; }
    public int m_21216_() { return noActionTime; }

    /** stopUsingItem(): nothing is used in the stand-in */
    public void m_5810_() {}

    /** hurt(source, amount): LivingAttackEvent, LivingHurtEvent and LivingDamageEvent, the health down, death at none left */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No hurt cooldown here; in the game a hit within ten ticks of the last deals only its
        // excess.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source)) || !super.m_6469_(source, amount) || m_21224_()) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        // Built with the original amount, so a LivingHurtEvent change is lost; the game passes it
        // on.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (!MinecraftForge.EVENT_BUS.post(hurt) && !MinecraftForge.EVENT_BUS.post(damage)) m_21153_(health - damage.getAmount());
        if (source.m_7639_() instanceof LivingEntity by) m_6703_(by);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** die(source): LivingDeathEvent, then the type's loot through LivingDropsEvent; a dead mob goes at once */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        List<ItemEntity> drops = new ArrayList<>();
        if (m_6095_().loot != null) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), new ItemStack(m_6095_().loot)));
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) drops.forEach(((ServerLevel) m_9236_())::m_7967_);
        // The game keeps the dead mob 20 ticks for its death animation.
        if (!(this instanceof Player)) m_146870_();
    }

    /** swing(hand) */
    public void m_6674_(InteractionHand hand) {
        f_20911_ = true;
        f_20912_ = hand;
    }

    /** jumpFromGround() */
    protected void m_6135_() { m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_); }

    /** getMobType() */
    public MobType m_6336_() { return MobType.f_21640_; }

    /** createLivingAttributes() */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_);
    }

    /** getAttribute(attribute): null when the type has none */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    /** addEffect(instance) */
    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces outright; the game keeps the stronger or longer effect.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /** removeEffect(effect) / hasEffect(effect) / getEffect(effect) */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    /** Host: getActiveEffects() */
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20922_++;
        effects.values().removeIf(MobEffectInstance::tickDown);
    }
}
