// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** A mob's path: straight over the ground to an entity, speed times its movement speed a tick, until beside it. */
public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        // Always true here; the game returns false when no path is found.
        return true;
    }

    /** stop() */
    public void m_26573_() { target = null; }

    /** Host: one step of the mob's tick. */
    public void tick() {
        if (target == null) return;
        Vec3 to = new Vec3(target.m_20185_() - mob.m_20185_(), 0, target.m_20189_() - mob.m_20189_());
        double step = Math.min(speed * mob.m_21051_(Attributes.f_22279_).m_22135_(), Math.sqrt(to.m_82556_()) - 1);
        if (step <= 0) target = null;
        else mob.m_6034_(mob.m_20185_() + to.m_82541_().f_82479_ * step, mob.m_20186_(), mob.m_20189_() + to.m_82541_().f_82481_ * step);
    }
}
