// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.ai.goal;

/** A goal is kept by its selector but does not act. */
public abstract class Goal {}
