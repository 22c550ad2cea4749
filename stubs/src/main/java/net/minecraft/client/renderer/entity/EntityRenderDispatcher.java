// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** The entity renderers, one per type, and what the last frame drew. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /** Host: the buffers of the last frame. */
    public MultiBufferSource.BufferSource frame = new MultiBufferSource.BufferSource();
    private boolean renderHitBoxes;

    /** shouldRenderHitBoxes() / setRenderHitBoxes(show) */
    public boolean m_114377_() { return renderHitBoxes; }
    public void m_114473_(boolean show) { renderHitBoxes = show; }

    /** Host: creates the registered renderers; a registered entity type without one fails as in the game. */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        providers.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        for (ResourceLocation id : ForgeRegistries.ENTITY_TYPES.getKeys())
            if (!renderers.containsKey(ForgeRegistries.ENTITY_TYPES.getValue(id))) throw new IllegalStateException("No renderer registered for " + id);
    }

    /** Host: one frame, each entity in view of the camera drawn by its renderer (vanilla ones have none here). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderAll(Level level, Entity camera) {
        frame = new MultiBufferSource.BufferSource();
        for (Entity e : new ArrayList<>(level.entities())) {
            EntityRenderer renderer = renderers.get(e.m_6095_());
            // Only distance decides here; the game also culls entities outside the camera's
            // frustum.
            if (renderer == null || !e.m_6783_(e.m_20280_(camera))) continue;
            PoseStack pose = new PoseStack();
            pose.m_252880_((float) (e.getX() - camera.getX()), (float) (e.m_20186_() - camera.m_20188_()), (float) (e.getZ() - camera.getZ()));
            // Every entity gets full brightness here, not the light where it stands.
            renderer.m_7392_(e, e.m_146908_(), 1.0F, pose, frame, 15728880);
        }
    }
}
