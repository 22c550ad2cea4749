// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
    private boolean renderHitBoxes;

    /** shouldRenderHitBoxes() / setRenderHitBoxes(show) */
    public boolean m_114377_() { return renderHitBoxes; }
    public void m_114473_(boolean show) { renderHitBoxes = show; }
}
