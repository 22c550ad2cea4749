// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;

/** The server: its levels, players, commands, tick count and the tasks given to it. */
public abstract class MinecraftServer implements Executor {
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final standin.TaskQueue tasks = new standin.TaskQueue();
    protected int tickCount;
    private final WorldData worldData = () -> "New World";

    /** getWorldData(): the host's one world, "New World" */
    public WorldData m_129910_() { return worldData; }
    /** overworld() */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    /** getAllLevels() */
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    /** getLevel(key) */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return m_129880_(key); }
    /** getPlayerList() */
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return m_6846_(); }
    /** getCommands() */
    public Commands m_129892_() { return commands; }
    /** getTickCount() */
    public int m_129921_() { return tickCount; }

    /** tell(task): run on the server thread at the end of a tick. */
    public void m_6937_(Runnable task) {
        tasks.add(task);
    }

    /**
     * Always queued here; in the game a call made on the server thread runs at once.
     */
    @Override
    public void execute(Runnable task) { m_6937_(task); }

    /** Host: run what was given since the last call. */
    public void runTasks() {
        tasks.runAll();
    }
}
