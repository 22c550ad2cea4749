// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world;

/** The local difficulty a spawn is finalized with; the mod only passes it on. */
public class DifficultyInstance {}
