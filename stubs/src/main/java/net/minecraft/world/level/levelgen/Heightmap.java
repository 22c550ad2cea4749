// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE, WORLD_SURFACE_WG, MOTION_BLOCKING_NO_LEAVES }
}
