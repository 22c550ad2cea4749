package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * CLIENT-SIDE FPS Limiter Event
 * Occasionally limits FPS to 30. The event ends once the player changes the FPS setting.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class FpsLimiter {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random RANDOM = new Random();
    
    // Track tick counter
    private static int tickCounter = 0;
    private static final int CHECK_INTERVAL = 1200; // Check every 1200 ticks (~60 seconds)
    
    // 1% chance per check
    private static final double TRIGGER_CHANCE = 0.01;
    
    // FPS forced during the event
    private static final int TARGET_FPS = 30;
    
    // Track active event - prevents triggering again while active
    private static boolean eventActive = false;
    
    // The FPS limit before the event, used for logging
    private static int previousFpsLimit = -1;
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        
        tickCounter++;
        
        // Check if we should trigger the event (random chance), but don't trigger if event is already active
        if (tickCounter >= CHECK_INTERVAL) {
            tickCounter = 0;
            
            if (!eventActive && RANDOM.nextDouble() < TRIGGER_CHANCE) {
                triggerFpsLimit(mc);
            }
        }
        
        // Actively monitor FPS value if event is active - if player changes it, cancel the event
        if (eventActive) {
            monitorFpsChange(mc);
        }
    }
    
    private static void triggerFpsLimit(Minecraft mc) {
        try {
            // Store current FPS limit
            Options options = mc.f_91066_;
            previousFpsLimit = options.m_232035_().m_231551_();
            
            LOGGER.info("watch.jar: FPS Limiter event triggered! Previous FPS: {}, Setting to: {}", 
                previousFpsLimit, TARGET_FPS);
            
            // Set FPS to target value
            options.m_232035_().m_231514_(TARGET_FPS);
            
            // Mark event as active
            eventActive = true;
        } catch (Exception e) {
            LOGGER.error("watch.jar: Failed to limit FPS", e);
        }
    }
    
    private static void monitorFpsChange(Minecraft mc) {
        try {
            // Check if FPS value has been changed by the player
            if (mc.f_91066_ == null) return;
            
            int currentFps = mc.f_91066_.m_232035_().m_231551_();
            if (currentFps != TARGET_FPS) {
                // Player changed FPS, end the event
                LOGGER.info("watch.jar: Player changed FPS from {} to {}, event deactivated", TARGET_FPS, currentFps);
                eventActive = false;
            }
        } catch (Exception e) {
            LOGGER.error("watch.jar: Error monitoring FPS change", e);
        }
    }
}
