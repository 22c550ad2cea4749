// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.File;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public class Minecraft implements java.util.concurrent.Executor {
    private static Minecraft instance;

    /** player / level / gameDirectory */
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final File f_91069_;
    /** gui / screen / options / font / debugRenderer / keyboardHandler */
    public final Gui f_91065_ = new Gui(this);
    public Screen f_91080_;
    public final Options f_91066_;
    public final Font f_91062_ = new Font();
    public final DebugRenderer f_91064_ = new DebugRenderer();
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers(entityRenderDispatcher);
    /** Host: what the last frame drew. */
    public GuiGraphics lastFrame = new GuiGraphics();
    /** Host: the last frame's fog, near and far (blocks). */
    public float fogStart, fogEnd;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final IntegratedServer singleplayerServer;
    private final SoundManager soundManager = new SoundManager();
    private final ClientPacketListener connection;
    private final standin.TaskQueue tasks = new standin.TaskQueue();

    public Minecraft(File gameDirectory, IntegratedServer singleplayerServer) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.singleplayerServer = singleplayerServer;
        this.connection = new ClientPacketListener(singleplayerServer);
        this.window = new Window("Minecraft* 1.20.1");
        this.mainRenderTarget = new RenderTarget(window.m_85441_(), window.m_85442_());
        this.f_91066_ = new Options(this, gameDirectory);
        GLFW.glfwSetKeyCallback(window.m_85439_(), f_91068_::keyPress); // KeyboardHandler.setup
        resizeDisplay();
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

    /** getMainRenderTarget() */
    public RenderTarget m_91385_() { return mainRenderTarget; }

    /** renderBuffers() */
    public RenderBuffers m_91269_() { return renderBuffers; }

    /** getEntityRenderDispatcher() */
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    /** setScreen(screen): ScreenEvent.Opening (cancellable), Closing and removed() for the old one, init for the new one */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        // Unlike the game, a replacement screen set on Opening is ignored, and null gives no
        // screen rather than a title or death screen.
        if (screen != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(screen))) return;
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    /** The GUI scale from the options, and the open screen laid out anew at the new size. */
    public void resizeDisplay() {
        window.setGuiScale(f_91066_.m_231928_().m_231551_());
        if (f_91080_ != null) f_91080_.init(this, window.m_85445_(), window.m_85446_());
    }

    /** Host: one frame: the level, each HUD overlay between its RenderGuiOverlayEvent.Pre and Post, then the open screen between
     * ScreenEvent.Render.Pre and Post; what it drew is kept in lastFrame. */
    public void renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91074_ != null) renderLevel(new Camera(f_91074_));
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, overlay.type()))) continue;
            overlay.draw(this, graphics);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, overlay.type()));
        }
        Screen screen = f_91080_;
        if (screen != null) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics))) screen.m_88315_(graphics, -1, -1, 1.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
        lastFrame = graphics;
    }

    /** The level from the camera: fog, the entities, then RenderLevelStageEvent with a pose stack at the camera. */
    private void renderLevel(Camera camera) {
        setupFog(camera);
        entityRenderDispatcher.renderAll(f_91073_, f_91074_);
        // Only this stage is posted, with an identity pose stack and partial tick 1; the game
        // posts every stage with the camera rotation applied.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), 1.0F, camera));
    }

    /** FogRenderer.setupFog for the terrain: out at the render distance, blindness draws it in to 5 blocks; a cancelled
     * ViewportEvent.RenderFog gives its own distances. */
    private void setupFog(Camera camera) {
        boolean blind = f_91074_.m_21023_(MobEffects.f_19610_);
        float far = blind ? 5.0F : f_91066_.m_231984_().m_231551_() * 16;
        // Unlike FogRenderer, blindness is always 5 blocks with no fade as it wears off, and
        // water, lava, powder snow and darkness add no fog.
        float near = blind ? far * 0.25F : far - Math.max(4.0F, Math.min(far / 10.0F, 64.0F));
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(camera, near, far);
        boolean custom = MinecraftForge.EVENT_BUS.post(fog);
        fogStart = custom ? fog.getNearPlaneDistance() : near;
        fogEnd = custom ? fog.getFarPlaneDistance() : far;
    }

    /** tell(task) */
    public void m_6937_(Runnable task) { execute(task); }

    /** getConnection() (once a player is in) */
    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : connection; }

    /** execute(task): run on the client thread in its next tick. */
    @Override
    public void execute(Runnable task) {
        // Always queued here; the game runs the task at once when called on the client thread
        // outside a task.
        tasks.add(task);
    }

    /** Host: run what was given since the last call. */
    public void runTasks() {
        tasks.runAll();
    }

    /** Host: the client is gone. */
    public void close() {
        window.close();
        instance = null;
    }
}
