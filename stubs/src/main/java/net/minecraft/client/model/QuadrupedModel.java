// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** Head, body and four legs at a cow's pivots (the farm animals' vanilla renderers draw with it here). */
public class QuadrupedModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart head = new ModelPart(0, 4, -8), body = new ModelPart(0, 5, 2), rightHindLeg = new ModelPart(-4, 12, 7),
            leftHindLeg = new ModelPart(4, 12, 7), rightFrontLeg = new ModelPart(-4, 12, -6), leftFrontLeg = new ModelPart(4, 12, -6);

    /** The head follows the look. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The legs stay still here; in the game they swing with limbSwing.
        head.f_104204_ = netHeadYaw * (float) Math.PI / 180;
        head.f_104203_ = headPitch * (float) Math.PI / 180;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart part : List.of(head, body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg))
            part.m_104306_(pose, out, light, overlay, r, g, b, a);
    }
}
