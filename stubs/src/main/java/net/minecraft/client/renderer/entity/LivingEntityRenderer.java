// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    /** model */
    protected M f_115290_;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        f_115290_ = model;
        f_114477_ = shadowRadius;
    }

    /** getModel() */
    public M m_7200_() { return f_115290_; }

    /** scale(entity, poseStack, partialTick) */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}

    /** getRenderType(entity, bodyVisible, translucent, glowing) */
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) { return RenderType.m_110458_(m_5478_(entity)); }

    /** Turns to the body's yaw, lets the renderer scale, poses the model and draws it in its render type. */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.f_20883_));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        // Limb swing is 0 here; the game passes the walk animation's position and speed.
        f_115290_.m_6973_(entity, 0, 0, entity.f_19797_ + partialTick, entity.m_6080_() - entity.f_20883_, entity.m_146909_());
        // Always NO_OVERLAY, so the hurt tint never shows; no render layers are drawn.
        f_115290_.m_7695_(pose, buffers.m_6299_(m_7225_(entity, true, false, false)), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
