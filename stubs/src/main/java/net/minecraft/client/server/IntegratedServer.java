// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class IntegratedServer extends MinecraftServer {
    /** Host: add a level. */
    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    /** Host: one more tick counted. */
    public void countTick() { tickCount++; }
}
