// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.ai.navigation;

/** A mob's path; the stand-in's mobs follow none, so there is never one to stop. */
public class PathNavigation {
    /** stop() */
    public void m_26573_() {}
}
