// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

/** The frame's buffers: the ones the entity renderers draw into. */
public class RenderBuffers {
    private final EntityRenderDispatcher dispatcher;

    /**
     * Shares the dispatcher's frame, which each renderAll replaces.
     */
    public RenderBuffers(EntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }

    /** bufferSource() */
    public MultiBufferSource.BufferSource m_110104_() { return dispatcher.frame; }
}
