package com.example.examplemod.event;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side event listener for Watcher system.
 * Manages Watcher-related client-side tracking.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT)
public class WatcherEventListener {
    
    /**
     * When loading a world, load the Watcher first-join status for that world.
     */
    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        // Get current world name and load Watcher state
        Minecraft mc = Minecraft.m_91087_();
        // With a null result nothing is loaded. Load fires once for each level, so this can run
        // several times for the same world.
        if (mc.m_91092_() == null) return;
        
        String worldId = mc.m_91092_().m_129910_().m_5462_();
        WatcherEntity.loadForWorld(worldId);
        FakeJoinEvent.onWorldLoad();
    }
    
    /**
     * When player logs out, keep the Watcher marked as joined
     */
    @SubscribeEvent
    public static void onPlayerLeave(ClientPlayerNetworkEvent.LoggingOut event) {
        // Only a world already marked as joined is marked again; otherwise nothing changes on
        // logout.
        if (WatcherEntity.hasJoined()) {
            WatcherEntity.markJoined();
        }
    }
}
