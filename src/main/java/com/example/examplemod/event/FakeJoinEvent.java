package com.example.examplemod.event;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fake join message for the watcher entity
 */
@Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT)
public class FakeJoinEvent {
    // Debug/test mode - set to true to join quickly
    public static final boolean TEST_MODE = false;
    
    private static final Random RANDOM = new Random();
    // Delay before joining (10-30 minutes)
    private static final int MIN_TICKS = 12000; // 10 minutes
    private static final int MAX_TICKS = 36000; // 30 minutes
    private static final int TEST_TICKS = 200; // 10 seconds for testing
    
    private static int ticksUntilJoin = -1;
    private static int sessionTicks = 0;
    
    public static void onWorldLoad() {
        // Reset ticks for new session
        sessionTicks = 0;
        // Reset state for new world - allows join message to send again
        if (!WatcherEntity.hasJoined()) {
            // Schedule the join message
            ticksUntilJoin = TEST_MODE ? TEST_TICKS : (MIN_TICKS + RANDOM.nextInt(MAX_TICKS - MIN_TICKS));
        } else {
            ticksUntilJoin = -1; // Already joined this session
        }
    }
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        
        // Check if already joined
        if (WatcherEntity.hasJoined()) {
            return;
        }
        
        // Nothing scheduled
        if (ticksUntilJoin < 0) {
            return; // Will be set in onWorldLoad
        }
        
        sessionTicks++;
        
        if (sessionTicks >= ticksUntilJoin) {
            // Spawn fake join message
            String name = WatcherEntity.getName();
            mc.f_91065_.m_93076_().m_93785_(Component.m_237113_(name + " joined the game")
                .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.YELLOW)));
            WatcherEntity.markJoined();
            ticksUntilJoin = -1; // Done
        }
    }
}
