// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** Head, body, arms and legs at their vanilla pivots; the baked root is not read. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** head / body / rightArm / leftArm / rightLeg / leftLeg */
    public final ModelPart f_102808_ = new ModelPart(0, 0, 0), f_102810_ = new ModelPart(0, 0, 0),
            f_102811_ = new ModelPart(-5, 2, 0), f_102812_ = new ModelPart(5, 2, 0),
            f_102813_ = new ModelPart(-1.9F, 12, 0), f_102814_ = new ModelPart(1.9F, 12, 0);
    /** crouching */
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {}

    /** The head follows the look; the limbs hang at rest (no walking in the stand-in). */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * (float) Math.PI / 180;
        f_102808_.f_104203_ = headPitch * (float) Math.PI / 180;
        // Crouching is not read here; the game's setupAnim also leans the body when crouching and
        // swings the limbs by limbSwing.
        for (ModelPart limb : List.of(f_102811_, f_102812_, f_102813_, f_102814_)) limb.f_104203_ = limb.f_104205_ = 0;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart part : List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_))
            part.m_104306_(pose, out, light, overlay, r, g, b, a);
    }
}
