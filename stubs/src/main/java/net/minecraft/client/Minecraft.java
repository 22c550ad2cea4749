// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft implements java.util.concurrent.Executor {
    private static Minecraft instance;

    /** player / level / gameDirectory */
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final File f_91069_;
    /** screen */
    public Screen f_91080_;
    private final Window window;
    private final IntegratedServer server;
    private final ClientPacketListener connection;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final List<Runnable> tasks = new ArrayList<>();

    public Minecraft(File gameDirectory, IntegratedServer server) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.server = server;
        this.connection = new ClientPacketListener(server);
        this.window = new Window("Minecraft* 1.20.1");
    }

    /** getInstance() */
    public static Minecraft m_91087_() { return instance; }

    /** getWindow() */
    public Window m_91268_() { return window; }

    /** getSingleplayerServer() / getConnection() (once a player is in) / getEntityRenderDispatcher() */
    public IntegratedServer m_91092_() { return server; }
    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : connection; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    /** setScreen(screen): ScreenEvent.Opening may keep it from opening */
    public void m_91152_(Screen screen) {
        if (screen != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(f_91080_, screen))) return;
        f_91080_ = screen;
    }

    /** execute(task): run on the client thread in its next tick. */
    @Override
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
