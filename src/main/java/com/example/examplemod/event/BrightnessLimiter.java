/*
 * On the client, each tick counts toward a check interval; at each interval, if no limit is
 * active, a random roll may set the brightness option to MOODY_BRIGHTNESS and mark the limit
 * active. While it is active, every tick reads the option back and clears the flag once the value
 * moves more than 0.01 from the target. Interval and chance come from the difficulty manager only
 * when the integrated server's overworld is available; otherwise the defaults apply. All state is
 * held in static fields shared across worlds.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Periodically drops screen brightness to Moody.
 * When the player adjusts the brightness slider, the limit disappears.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BrightnessLimiter {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * A separate java.util.Random, independent of any level's random source.
     */
    private static final Random RANDOM = new Random();

    /**
     * Counts only ticks with a loaded world and player, and is not reset when the world changes.
     */
    private static int tickCounter = 0;
    private static final double MOODY_BRIGHTNESS = 0.0; // 0% = Moody (darkest possible)

    private static boolean eventActive = false;
    /**
     * Stays -1 until the first trigger; each trigger overwrites it with the value just before the
     * change.
     */
    private static double previousBrightness = -1.0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;

        Minecraft mc = Minecraft.m_91087_();
        // Ticks returning here do not advance the counter.
        if (mc.f_91073_ == null || mc.f_91074_ == null)
            return;

        // Defaults, replaced by the difficulty manager's values in singleplayer
        int checkInterval = 2400; // default 2 minutes
        double spawnChance = 0.03; // default 3%

        try {
            // Only true with an integrated server; on any other connection the defaults above are
            // used.
            if (mc.m_91091_() && mc.m_91092_() != null) {
                IntegratedServer server = mc.m_91092_();
                ServerLevel overworld = server.m_129880_(ServerLevel.f_46428_);
                if (overworld != null) {
                    EventDifficultyManager difficultyManager = EventDifficultyManager.get(overworld);
                    checkInterval = difficultyManager
                            .getCheckInterval(EventDifficultyManager.EventType.BrightnessLimiter);
                    spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.BrightnessLimiter);
                }
            }
        } catch (Exception e) {
            // On error, use defaults
            LOGGER.debug("watch.jar: Using default brightness limiter settings");
        }

        tickCounter++;
        // Example: with the default 2400, a check happens every 2400 counted ticks and triggers
        // with probability 0.03.
        if (tickCounter >= checkInterval) {
            tickCounter = 0;

            // Try to trigger the event based on spawn chance
            if (!eventActive && RANDOM.nextDouble() < spawnChance) {
                triggerBrightnessLimit(mc);
            }
        }

        // If event is active, monitor brightness changes
        if (eventActive) {
            // Also runs in the tick of a trigger; the option was just set to the target, so it is
            // not deactivated right away.
            monitorBrightnessChange(mc);
        }
    }

    private static void triggerBrightnessLimit(Minecraft mc) {
        try {
            Options options = mc.f_91066_;
            previousBrightness = options.m_231927_().m_231551_();

            // Set brightness to 0% (Moody)
            LOGGER.info("watch.jar: Brightness Limiter event triggered! Previous brightness: {}, Setting to: Moody ({})",
                    previousBrightness, MOODY_BRIGHTNESS);

            // If this throws, eventActive stays false and the next chance comes at the next
            // interval.
            options.m_231927_().m_231514_(MOODY_BRIGHTNESS);
            eventActive = true;

        } catch (Exception e) {
            LOGGER.error("watch.jar: Failed to limit brightness", e);
        }
    }

    private static void monitorBrightnessChange(Minecraft mc) {
        try {
            if (mc.f_91066_ == null)
                return;

            double currentBrightness = mc.f_91066_.m_231927_().m_231551_();

            // Check if player changed the brightness (deactivate event)
            if (Math.abs(currentBrightness - MOODY_BRIGHTNESS) > 0.01) {
                LOGGER.info("watch.jar: Player changed brightness from {} to {}, event deactivated",
                        MOODY_BRIGHTNESS, currentBrightness);
                eventActive = false;
            }

        } catch (Exception e) {
            LOGGER.error("watch.jar: Error monitoring brightness change", e);
        }
    }
}
