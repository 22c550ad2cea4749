// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer(renderType) */
    VertexConsumer m_6299_(RenderType type);

    /** Records what is drawn: per render type, each vertex as x, y, z, r, g, b, a. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, List<float[]>> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            List<float[]> vertices = drawn.computeIfAbsent(type, t -> new ArrayList<>());
            return (p, r, g, b, a) -> vertices.add(new float[] {p.x, p.y, p.z, r, g, b, a});
        }
    }
}
