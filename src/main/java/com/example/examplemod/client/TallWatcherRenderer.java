/*
 * Draws each TallWatcherEntity as a non-slim player model with one fixed texture, stretched tall
 * and thin. The scale sits between m_85836_ and m_85849_ so it applies only to this draw, and the
 * parent gets a packed light of 0 in place of the given light.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.TallWatcherEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class TallWatcherRenderer
        extends MobRenderer<TallWatcherEntity, PlayerModel<TallWatcherEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("watch_jar:textures/entity/watcherskin.png");

    public TallWatcherRenderer(EntityRendererProvider.Context context) {
        super(
                context,
                new PlayerModel<>(
                        context.m_174023_(ModelLayers.f_171162_),
                        false // slim arms false
                ),
                0.5F
        );
    }

    @Override
    public ResourceLocation m_5478_(TallWatcherEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(
            TallWatcherEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        poseStack.m_85836_();

        // Height becomes 2.22 times normal; width and depth are 0.4 × 2.22 = 0.888, narrower than
        // normal.
        float heightScale = 2.22F;
        float slimScale   = 0.4F;

        poseStack.m_85841_(
                slimScale * heightScale,
                heightScale,
                slimScale * heightScale
        );

        // Packed light 0 means zero block and sky light, so the figure is drawn dark whatever
        // light surrounds it.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, 0);

        poseStack.m_85849_();
    }
}
