// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.biome;

/** A biome; the stand-in's levels only tell which one a column has (its key). */
public class Biome {
}
