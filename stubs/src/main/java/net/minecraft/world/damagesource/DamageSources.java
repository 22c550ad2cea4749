// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    /** mobAttack(mob) */
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob); }
}
