// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

/** Takes the vertices a model draws. */
public interface VertexConsumer {
    /** Host: one vertex, its position and colour. */
    void vertex(Vector3f pos, float r, float g, float b, float a);
}
