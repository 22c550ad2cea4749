/*
 * Renders each SitterEntity with a humanoid model built from the f_171164_ layer, a 0.5 shadow
 * radius and one fixed texture, whatever the entity's state.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.SitterEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SitterRenderer extends HumanoidMobRenderer<
        SitterEntity,
        HumanoidModel<SitterEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/steve.png");

    public SitterRenderer(EntityRendererProvider.Context context) {
        super(
                context,
                new HumanoidModel<>(
                        context.m_174023_(ModelLayers.f_171164_)),
                0.5F
        );
    }

    @Override
    public ResourceLocation m_5478_(SitterEntity entity) {
        // No per-entity lookup: every sitter uses this texture.
        return TEXTURE;
    }
}
