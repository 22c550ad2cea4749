/*
 * Client-side tick handler that now and then plays one of five sounds from the watch_jar namespace
 * at full, non-positional volume. onClientTick counts END-phase ticks while a world and player
 * exist and, when m_91091_ is true, reads this event type's interval and chance from
 * EventDifficultyManager through the ServerLevel reached via m_91092_. When a roll passes,
 * playHorrorSound picks a name at random and hands a SimpleSoundInstance to m_120367_ on what
 * m_91106_ returns.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class AmbientHorrorSoundSystem {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();

    /**
     * Static, so it keeps its value across worlds within one run of the client.
     */
    private static long tickCounter = 0;
    /**
     * Once true it stays true in this class, so the reset below happens on the first qualifying
     * tick only.
     */
    private static boolean hasJoined = false;

    private static final String[] SOUND_FILES = {
            "waterphone1",
            "waterphone2",
            "waterphone3",
            "waterphone4",
            "waterphone5"
    };

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Nothing is counted while either field is null, so that time does not advance the
        // interval.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        // Reset counter when joining
        if (!hasJoined) {
            hasJoined = true;
            tickCounter = 0;
        }

        tickCounter++;

        // Only here is there a ServerLevel to read settings from; when m_91091_ is false ticks
        // still count but no sound can play.
        if (mc.m_91091_()) {
            ServerLevel serverLevel = mc.m_91092_().m_129783_();

            // Get this event's difficulty settings
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(serverLevel);
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.AmbientHorrorSoundSystem);

            // Check based on event's check interval
            if (tickCounter % checkInterval == 0) {
                double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.AmbientHorrorSoundSystem);

                // With a chance of 0.1, about one interval check in ten plays a sound, since
                // nextDouble lies in [0, 1).
                if (random.nextDouble() < spawnChance) {
                    playHorrorSound();

                }
            }
        }
    }

    private static void playHorrorSound() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null || mc.f_91074_ == null) return;

            // Pick a random waterphone sound
            String randomSound = SOUND_FILES[random.nextInt(SOUND_FILES.length)];
            // Each name resolves under the watch_jar namespace, so waterphone3 becomes
            // watch_jar:waterphone3.
            ResourceLocation soundLocation = new ResourceLocation("watch_jar", randomSound);

            LOGGER.info("watch.jar: Playing horror sound: {}", randomSound);

            // Attenuation.NONE with relative position and zero offsets keeps the loudness the same
            // wherever the player stands.
            SimpleSoundInstance soundInstance = new SimpleSoundInstance(
                    soundLocation,
                    SoundSource.MASTER,
                    3.0F,  // Volume
                    1.0F,  // Pitch
                    RandomSource.m_216327_(),
                    false,
                    0,
                    SoundInstance.Attenuation.NONE,
                    0.0,
                    0.0,
                    0.0,
                    true  // Relative position
            );

            mc.m_91106_().m_120367_(soundInstance);

        } catch (Exception e) {
            // Exceptions are logged and swallowed so they do not escape the client tick handler.
            LOGGER.error("watch.jar: Error playing horror sound", e);
            e.printStackTrace();
        }
    }
}
