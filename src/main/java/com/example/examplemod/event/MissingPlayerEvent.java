/*
 * Counts server ticks in saved world data until 24000 have passed, after which opening the
 * inventory on the client can hide the local player. On the server, every END tick calls
 * MissingPlayerPlaytimeData.tick, which counts up and sets a saved activated flag at the
 * threshold. On the client, opening an InventoryScreen either ends an active event or, when
 * m_91091_ is true and activation is reached, rolls the MissingPlayer chance. A hit sets the
 * player's flag through m_6842_ and replaces the vanilla screen with FrozenInventoryScreen. The
 * two static flags are shared by these handlers and the level-unload reset.
 */
package com.example.examplemod.event;

import com.example.examplemod.client.FrozenInventoryScreen;
import com.mojang.logging.LogUtils;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

public class MissingPlayerEvent {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random RANDOM = new Random();
    
    /** 20 minutes = 24000 ticks */
    private static final long ACTIVATION_DELAY = 24000L;
    
    /**
     * Both flags are always written together in this class, so they hold the same value;
     * isEventActive reports eventActive.
     */
    private static boolean modelGone = false;
    private static boolean eventActive = false;
    
    // ═══════════════════════════════════════════════════════════════
    //  PUBLIC API
    // ═══════════════════════════════════════════════════════════════
    
    public static boolean isEventActive() {
        return eventActive;
    }
    
    // ═══════════════════════════════════════════════════════════════
    //  PLAYTIME TRACKING
    // ═══════════════════════════════════════════════════════════════
    
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerEvents {
        
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // Ticks that pass while m_129783_ is null are not counted.
            if (event.getServer().m_129783_() == null) return;
            
            // Increment playtime counter
            MissingPlayerPlaytimeData data = 
                MissingPlayerPlaytimeData.get(event.getServer().m_129783_());
            data.tick();
        }
    }
    
    /**
     * Stores playtime counter for MissingPlayer event.
     * Activates after 20 minutes (24000 ticks) of gameplay.
     */
    public static class MissingPlayerPlaytimeData extends SavedData {
        
        /**
         * One count per server tick for the whole world, not per player; at 20 ticks per second,
         * 24000 ticks make 20 minutes.
         */
        private long playtime = 0;
        private boolean eventActivated = false;
        
        public MissingPlayerPlaytimeData() {
            super();
        }
        
        /**
         * Reads the keys written by m_7176_; the strings in both methods must match or saved
         * progress is lost.
         */
        public MissingPlayerPlaytimeData(CompoundTag tag) {
            this.playtime = tag.m_128454_("MissingPlayerPlaytime");
            this.eventActivated = tag.m_128471_("MissingPlayerActivated");
        }
        
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("MissingPlayerPlaytime", playtime);
            tag.m_128379_("MissingPlayerActivated", eventActivated);
            return tag;
        }
        
        /**
         * Once activated, the counter freezes and m_77762_ is no longer called, so the saved data
         * stops changing.
         */
        public void tick() {
            if (!eventActivated) {
                playtime++;
                if (playtime >= ACTIVATION_DELAY) {
                    eventActivated = true;
                    LOGGER.info("watch.jar: MissingPlayerEvent unlocked after 20 minutes");
                }
                m_77762_();
            }
        }
        
        public boolean isActivated() {
            return eventActivated;
        }
        
        public long getPlaytime() {
            return playtime;
        }
        
        /**
         * Always uses the storage of m_129783_ whatever level is passed, so every caller shares
         * one instance under missing_player_playtime; the two constructor references cover loading
         * from a tag and creating fresh data.
         */
        public static MissingPlayerPlaytimeData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(
                    MissingPlayerPlaytimeData::new,
                    MissingPlayerPlaytimeData::new,
                    "missing_player_playtime"
                );
        }
    }
    
    // ═══════════════════════════════════════════════════════════════
    //  CLIENT-SIDE INVENTORY OVERRIDE
    // ═══════════════════════════════════════════════════════════════
    
    @Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientEvents {
        
        @SubscribeEvent(priority = EventPriority.HIGH)
        public static void onScreenOpen(ScreenEvent.Opening event) {
            // Screen opening is both trigger and reset: the next inventory open after a hit ends
            // the event and returns before the cancel below, so the vanilla inventory shows.
            if (event.getNewScreen() == null) return;
            if (!(event.getNewScreen() instanceof InventoryScreen)) return;
            
            // Don't override already-frozen screen
            if (event.getNewScreen() instanceof FrozenInventoryScreen) return;
            
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;
            
            // Restore player immediately if event was active
            if (eventActive) {
                modelGone = false;
                eventActive = false;
                mc.f_91074_.m_6842_(false);
                LOGGER.info("watch.jar: MissingPlayer event complete — model restored");
                return;
            }
            
            // Check if event should trigger
            if (mc.m_91091_()) {
                try {
                    ServerLevel serverLevel = mc.m_91092_().m_129783_();
                    MissingPlayerPlaytimeData data = MissingPlayerPlaytimeData.get(serverLevel);
                    
                    // Must be activated (20 min passed)
                    if (data.isActivated()) {
                        // Use EventDifficultyManager for probability
                        EventDifficultyManager difficultyManager = EventDifficultyManager.get(serverLevel);
                        if (difficultyManager != null) {
                            double eventChance = difficultyManager.getSpawnChance(
                                EventDifficultyManager.EventType.MissingPlayer
                            );
                            
                            LOGGER.debug("watch.jar: MissingPlayer disappear chance={}", eventChance);
                            
                            // With a chance of 0.1, about one inventory open in ten hides the
                            // player once activation is reached.
                            if (RANDOM.nextDouble() < eventChance) {
                                modelGone = true;
                                eventActive = true;
                                mc.f_91074_.m_6842_(true);
                                LOGGER.info("watch.jar: MissingPlayer triggered — model gone");
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception only logs; modelGone keeps its value, so the screen is handled
                    // as if the roll missed.
                    LOGGER.error("watch.jar: Error in MissingPlayer onScreenOpen", e);
                }
            }
            
            // Once the model is gone, cancel vanilla screen and show frozen inventory
            if (!modelGone) return;
            // Showing the frozen screen fires this event again; the early returns above keep that
            // second event from being rolled or cancelled.
            event.setCanceled(true);
            mc.m_91152_(new FrozenInventoryScreen(mc.f_91074_));
        }
        
        @SubscribeEvent
        public static void onLevelUnload(LevelEvent.Unload event) {
            // Only levels where m_5776_ is true reset the flags; the player's flag is turned back
            // off only if this class had set it.
            if (!event.getLevel().m_5776_()) return;
            
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && modelGone) {
                mc.f_91074_.m_6842_(false);
            }
            modelGone = false;
            eventActive = false;
            LOGGER.info("watch.jar: MissingPlayer cleaned up");
        }
    }
}
