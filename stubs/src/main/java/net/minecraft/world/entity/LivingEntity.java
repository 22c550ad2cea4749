// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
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
    }

    /** With the attributes registered for the type; none registered fails as in the game. */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        this(type, level, java.util.Objects.requireNonNull(type.attributes, () -> "No attributes for " + type));
    }

    /** getYHeadRot() / setYHeadRot(rot) */
    public float m_6080_() { return f_20885_; }
    public void m_5616_(float rot) { f_20885_ = rot; }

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
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /** removeEffect(effect) / hasEffect(effect) / getEffect(effect) */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20922_++;
        effects.values().removeIf(MobEffectInstance::tickDown);
    }
}
