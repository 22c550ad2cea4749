// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    /** player / level / gameDirectory */
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final File f_91069_;
    private final Window window;
    private final IntegratedServer singleplayerServer;
    private final SoundManager soundManager = new SoundManager();
    private final List<Runnable> tasks = new ArrayList<>();

    public Minecraft(File gameDirectory, IntegratedServer singleplayerServer) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.singleplayerServer = singleplayerServer;
        this.window = new Window("Minecraft* 1.20.1");
    }

    /** getInstance() */
    public static Minecraft m_91087_() { return instance; }

    /** hasSingleplayerServer() / getSingleplayerServer() */
    public boolean m_91091_() { return singleplayerServer != null; }
    public IntegratedServer m_91092_() { return singleplayerServer; }

    /** getSoundManager() */
    public SoundManager m_91106_() { return soundManager; }

    /** getWindow() */
    public Window m_91268_() { return window; }

    /** execute(task): run on the client thread in its next tick. */
    public void execute(Runnable task) {
        synchronized (tasks) { tasks.add(task); }
    }

    /** Host: run what was given since the last call. */
    public void runTasks() {
        List<Runnable> now;
        synchronized (tasks) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        now.forEach(Runnable::run);
    }

    /** Host: the client is gone. */
    public void close() {
        window.close();
        instance = null;
    }
}
