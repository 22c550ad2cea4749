/*
 * Each time fog renders on the client, it sets a near plane of 2 and a far plane of 75. It leaves
 * the fog alone outside the level matched below and for a player with the checked effect.
 */
package com.example.examplemod.event;

import net.minecraft.client.Camera;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * value = Dist.CLIENT registers these handlers only on the client.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CreepyFogEvent {

    private static final float FOG_NEAR = 2.0f;
    private static final float FOG_FAR = 75.0f;

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Camera camera = event.getCamera();
        Entity entity = camera.m_90592_();
        Level level = entity.m_9236_();

        // Only apply in Overworld
        if (level.m_46472_() != Level.f_46428_) {
            return;
        }

        // Don't apply to players with Blindness effect (it has its own fog)
        if (entity instanceof Player player) {
            if (player.m_21023_(MobEffects.f_19610_)) {
                return;
            }
        }

        // Set the new custom fog distance
        event.setNearPlaneDistance(FOG_NEAR);
        event.setFarPlaneDistance(FOG_FAR);

        // Forge applies the changed fog distances only when RenderFog is cancelled; without this
        // the new planes are ignored.
        event.setCanceled(true);
    }
}
