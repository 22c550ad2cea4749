/*
 * Client-side tick handler that occasionally plays one of three watch_jar sounds at a fixed point
 * just behind the player. onClientTick counts END-phase ticks while a world and player exist and,
 * when m_91091_ is true, checks this event type's interval and chance from EventDifficultyManager
 * through the ServerLevel from m_91092_. On a passing roll, playHorrorSound works out a point
 * opposite the player's facing vector and plays a distance-attenuated sound there.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class AmbientHorrorSoundSystem3 {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();

    /**
     * Static and independent of the other sound handlers' counters.
     */
    private static long tickCounter = 0;
    /**
     * Stays true once set, so the counter resets only on the first tick that has both a world and
     * a player.
     */
    private static boolean hasJoined = false;

    // Horror sounds
    private static final String[] SOUND_FILES = {
            "sound1",
            "sound2",
            "sound3"
    };

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // While either field is null the tick is neither counted nor rolled.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        // Reset counter when joining
        if (!hasJoined) {
            hasJoined = true;
            tickCounter = 0;
        }

        tickCounter++;

        // Settings are only readable through the ServerLevel from m_91092_; when m_91091_ is false
        // ticks still count but no sound plays.
        if (mc.m_91091_()) {
            ServerLevel serverLevel = mc.m_91092_().m_129783_();

            // Get this event's difficulty settings
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(serverLevel);
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.AmbientHorrorSoundSystem3);

            // Check based on event's check interval
            if (tickCounter % checkInterval == 0) {
                double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.AmbientHorrorSoundSystem3);

                // With a chance of 0.2, about one interval check in five plays a sound.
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

            String randomSound = SOUND_FILES[random.nextInt(SOUND_FILES.length)];
            // A pick of sound2 becomes watch_jar:sound2.
            ResourceLocation soundLocation = new ResourceLocation("watch_jar", randomSound);

            LOGGER.info("watch.jar: Playing horror sound: {}", randomSound);

            // Get position 2 blocks behind player
            Vec3 lookVec = mc.f_91074_.m_20154_();
            // Each coordinate subtracts twice the matching component of the vector m_20154_
            // returns; with that vector (0, 0, 1) and the player at (10, 64, 10) the sound plays
            // at (10, 64, 8).
            double behindX = mc.f_91074_.m_20185_() - lookVec.f_82479_ * 2;
            double behindY = mc.f_91074_.m_20186_() - lookVec.f_82480_ * 2;
            double behindZ = mc.f_91074_.m_20189_() - lookVec.f_82481_ * 2;

            // Create sound at the position behind the player
            SimpleSoundInstance soundInstance = new SimpleSoundInstance(
                    soundLocation,
                    SoundSource.MASTER,
                    3.0F,  // Volume
                    1.0F,  // Pitch
                    RandomSource.m_216327_(),
                    false,
                    0,
                    SoundInstance.Attenuation.LINEAR,
                    behindX,  // X position behind player
                    behindY,  // Y position behind player
                    behindZ,  // Z position behind player
                    false  // Not relative - absolute position
            );

            // LINEAR attenuation with an absolute position makes loudness depend on the listener's
            // distance from that fixed point, not from the player's later position.
            mc.m_91106_().m_120367_(soundInstance);

        } catch (Exception e) {
            // Exceptions are logged and swallowed so they do not escape the client tick handler.
            LOGGER.error("watch.jar: Error playing horror sound", e);
            e.printStackTrace();
        }
    }
}
