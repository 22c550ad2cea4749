// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.syncher;

/** The key of one synced value. */
public class EntityDataAccessor<T> {}
