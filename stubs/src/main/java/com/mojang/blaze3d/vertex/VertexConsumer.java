// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Takes the vertices a model draws: their positions and colours (texture, light and normals go unrecorded). */
public interface VertexConsumer {
    /** Host: one vertex, its position and colour. */
    void vertex(Vector3f pos, float r, float g, float b, float a);

    /** vertex(matrix, x, y, z): begins a vertex at the point through the matrix; endVertex() hands it on */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        // The game's consumers return themselves here; this returns a new Building, so color and
        // endVertex must be chained on the returned value.
        return new Building(this, matrix.transformPosition(new Vector3f(x, y, z)));
    }

    /** color(r, g, b, a) in 0-255 / uv(u, v) / overlayCoords(u, v) / uv2(u, v) / normal(x, y, z) / endVertex() */
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    default VertexConsumer m_7421_(float u, float v) { return this; }
    default VertexConsumer m_7122_(int u, int v) { return this; }
    default VertexConsumer m_7120_(int u, int v) { return this; }
    default VertexConsumer m_5601_(float x, float y, float z) { return this; }
    default void m_5752_() {}

    /** A vertex being built, white until coloured. */
    final class Building implements VertexConsumer {
        private final VertexConsumer out;
        private final Vector3f pos;
        private float r = 1, g = 1, b = 1, a = 1;

        Building(VertexConsumer out, Vector3f pos) {
            this.out = out;
            this.pos = pos;
        }

        @Override public void vertex(Vector3f pos, float r, float g, float b, float a) { out.vertex(pos, r, g, b, a); }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            this.r = r / 255F;
            this.g = g / 255F;
            this.b = b / 255F;
            this.a = a / 255F;
            return this;
        }

        @Override public void m_5752_() { out.vertex(pos, r, g, b, a); }
    }
}
