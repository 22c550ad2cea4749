// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.storage;

public interface WorldData {
    /** getLevelName() */
    String m_5462_();
}
