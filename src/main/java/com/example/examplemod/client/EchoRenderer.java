package com.example.examplemod.client;

import com.example.examplemod.entity.EchoEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws every EchoEntity as a plain humanoid with the same skin.
 */
public class EchoRenderer extends HumanoidMobRenderer<
        EchoEntity,
        HumanoidModel<EchoEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/steve.png");

    public EchoRenderer(EntityRendererProvider.Context context) {
        // The 0.5F is the shadow radius that HumanoidMobRenderer takes.
        super(
                context,
                new HumanoidModel<>(
                        context.m_174023_(ModelLayers.f_171162_)),
                0.5F
        );
    }

    /**
     * The entity argument is ignored, so every echo looks alike.
     */
    @Override
    public ResourceLocation m_5478_(EchoEntity entity) {
        return TEXTURE;
    }
}
