// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create(context) */
    EntityRenderer<T> m_174009_(Context context);

    /**
     * bakeLayer ignores the layer here.
     */
    class Context {
        /** bakeLayer(layer) */
        public ModelPart m_174023_(ModelLayerLocation layer) { return new ModelPart(0, 0, 0); }
    }
}
