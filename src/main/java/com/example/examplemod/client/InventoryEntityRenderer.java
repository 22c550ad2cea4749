/*
 * Draws InventoryEntity with the same player-shaped model layer as the cave hunter renderer and
 * returns one fixed watch_jar texture for every entity. Drawing is skipped entirely when
 * m_20145_() is true; otherwise the call passes unchanged to MobRenderer.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.InventoryEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer para el InventoryEntity con modelo de jugador
 */
public class InventoryEntityRenderer extends MobRenderer<InventoryEntity, PlayerModel<InventoryEntity>> {
    
    private static final ResourceLocation TEXTURE = new ResourceLocation("watch_jar", "textures/entity/inventory_entity.png");
    
    public InventoryEntityRenderer(EntityRendererProvider.Context context) {
        // A 0.0F shadow radius gives no shadow, unlike the 0.5F used by the cave hunter renderer.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.0F);
    }
    
    @Override
    public ResourceLocation m_5478_(InventoryEntity entity) {
        return TEXTURE;
    }
    
    @Override
    public void m_7392_(InventoryEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // No renderizar si es invisible
        if (entity.m_20145_()) {
            // Returning here means nothing in the superclass chain runs, so no model or name tag
            // is drawn for this call.
            return;
        }
        
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
