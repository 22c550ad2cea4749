// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A minecart; it does not roll. */
public class Minecart extends Entity {
    public Minecart(Level level, double x, double y, double z) {
        super(EntityType.f_20469_, level);
        m_6034_(x, y, z);
    }
}
