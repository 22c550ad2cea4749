// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swellDir;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    /** setSwellDir(dir) */
    public void m_32283_(int dir) { swellDir = dir; }
}
