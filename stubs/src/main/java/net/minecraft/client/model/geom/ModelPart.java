// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** One part of a model, a plain holder of its pivot and rotation, drawn as a stick from the pivot. */
public class ModelPart {
    /** x, y, z (pivot, 1/16 block) / xRot, yRot, zRot (radians) */
    public float f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_;

    /**
     * Here a part is only a pivot; in the game it is built from cubes and child parts.
     */
    public ModelPart(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    /** render(poseStack, consumer, light, overlay, r, g, b, a): the pivot and the far end */
    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        pose.m_85836_();
        pose.m_252880_(f_104200_ / 16, f_104201_ / 16, f_104202_ / 16);
        pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        out.vertex(pose.pose().transformPosition(new Vector3f()), r, g, b, a);
        out.vertex(pose.pose().transformPosition(new Vector3f(0, 0.75F, 0)), r, g, b, a);
        pose.m_85849_();
    }
}
