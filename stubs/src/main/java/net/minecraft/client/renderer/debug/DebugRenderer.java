// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer.debug;

public class DebugRenderer {
    /** chunkBorderRenderer (F3+G's switch is a field of DebugRenderer itself, not of this renderer) */
    public final SimpleDebugRenderer f_113415_ = new SimpleDebugRenderer() {};

    public interface SimpleDebugRenderer {}
}
