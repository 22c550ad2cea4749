/*
 * Counts server ticks in a saved record until 18000, then flags the event as activated and stops
 * counting. On the client, only while m_91091_() is true, onClientTick reads that record through
 * mc.m_91092_().m_129783_() and, once activated, rolls the FakeDamageEvent chance from
 * EventDifficultyManager at randomized intervals. A successful roll plays one or two sounds at the
 * player and sets the static shake fields. onClientTick advances and clears the shake once per
 * client tick, while onRenderTick reads those fields every frame to nudge the camera.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Despite the name, this event doesn't deal real damage to the player.
 * It plays hurt sound effects and shakes the camera to mess with the player.
 * It only starts after the world has accumulated enough playtime.
 */
public class FakeDamageEvent {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Feeds the chance roll, sound pitches, the second-sound delay and the shake parameters, all
     * from client-side code here.
     */
    private static final Random random = new Random();

    // 15 minut czasu gry = 18 000 tickow (20 tickow = 1 sekunda)
    private static final long ACTIVATION_DELAY = 18000L;

    // screen shake
    private static boolean isShaking = false;
    /**
     * These shake fields are static and shared: triggerFakeDamage sets them, onClientTick advances
     * and resets them, onRenderTick reads them; shakeDuration is at least 20 whenever isShaking is
     * true, which keeps the division in onRenderTick defined.
     */
    private static int shakeDuration = 0;
    private static int shakeTimer = 0;
    private static float shakeIntensity = 0f;

    /**
     * Class to hold playtime data for FakeDamageEvent
     */
    public static class FakeDamagePlaytimeData extends SavedData {
        /**
         * Counts only until activation; after that tick() neither increments it nor marks the
         * record for saving.
         */
        private long playtime = 0;
        private boolean eventActivated = false;

        public FakeDamagePlaytimeData() {
            super();
        }

        /**
         * Reads the two keys that m_7176_ writes.
         */
        public FakeDamagePlaytimeData(CompoundTag tag) {
            this.playtime = tag.m_128454_("FakeDamagePlaytime");
            this.eventActivated = tag.m_128471_("FakeDamageActivated");
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("FakeDamagePlaytime", playtime);
            tag.m_128379_("FakeDamageActivated", eventActivated);
            return tag;
        }

        /**
         * Example: after 17999 calls playtime is 17999; the next call reaches 18000, sets the flag
         * and logs once, and every later call does nothing.
         */
        public void tick() {
            if (!eventActivated) {
                playtime++;
                if (playtime >= ACTIVATION_DELAY) {
                    eventActivated = true;
                    LOGGER.info("watch.jar: FakeDamageEvent is now activated after 15 minutes of playtime");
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
         * Clamped at zero so a saved playtime above the delay never reports negative time.
         */
        public long getRemainingTime() {
            return Math.max(0, ACTIVATION_DELAY - playtime);
        }

        /**
         * A single record under one fixed name, with both constructors passed the same way as in
         * EventDifficultyManager.get.
         */
        public static FakeDamagePlaytimeData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_().m_164861_(
                    FakeDamagePlaytimeData::new,
                    FakeDamagePlaytimeData::new,
                    "fake_damage_playtime"
            );
        }
    }

    @Mod.EventBusSubscriber(value = Dist.CLIENT)
    public static class ClientEvents {
        /**
         * Counts client ticks spent in a world; hasJoined is never cleared here, so the reset to
         * zero happens only on the first such tick of the run.
         */
        private static long tickCounter = 0;
        private static boolean hasJoined = false;

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_();
            // Returning early while either is null freezes both the counter and the shake timer
            // outside a world.
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;

            // Resetuj timer przy pierwszym dolaczeniu
            if (!hasJoined) {
                hasJoined = true;
                tickCounter = 0;
            }

            tickCounter++;

            // Oblicz screen shake

            if (isShaking) {
                // The shake timer counts client ticks, so a duration of 20 to 39 ticks ends the
                // shake after that many ticks in a world.
                shakeTimer++;
                if (shakeTimer >= shakeDuration) {
                    isShaking = false;
                    shakeTimer = 0;
                    shakeDuration = 0;
                    shakeIntensity = 0f;
                }
            }

            // Sprawdz spawn event (tylko jesli eventActivated)
            if (mc.m_91091_()) {
                // Without m_91091_() no chance roll happens at all, though the shake above still
                // advances.
                ServerLevel serverLevel = mc.m_91092_().m_129783_();
                FakeDamagePlaytimeData playtimeData = FakeDamagePlaytimeData.get(serverLevel);

                if (!playtimeData.isActivated()) {
                    long remainingTicks = playtimeData.getRemainingTime();
                    // Integer division truncates, e.g. 1210 remaining ticks report 60 seconds.
                    long remainingSeconds = remainingTicks / 20;
                    // Pokaz komunikat co 60 sekund
                    if (tickCounter % (60 * 20) == 0) {
                        LOGGER.debug("watch.jar: FakeDamageEvent not yet activated. {} seconds remaining", remainingSeconds);
                    }
                    return;
                }

                // Event aktywny, sprawdzaj spawn chance
                EventDifficultyManager dm = EventDifficultyManager.get(serverLevel);
                // Since each call draws a new random interval, the modulus changes every tick, and
                // the check passes on any tick where tickCounter happens to be a multiple of that
                // tick's draw rather than on a fixed period.
                int checkInterval = dm.getCheckInterval(EventDifficultyManager.EventType.FakeDamageEvent);

                if (tickCounter % checkInterval == 0) {
                    double spawnChance = dm.getSpawnChance(EventDifficultyManager.EventType.FakeDamageEvent);

                    // nextDouble is below the chance in that fraction of checks, e.g. about 14%
                    // for a chance of 0.14.
                    if (random.nextDouble() < spawnChance) {
                        triggerFakeDamage(mc);
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onRenderTick(TickEvent.RenderTickEvent event) {
            // Runs once per frame, so every frame within one client tick uses the same shakeTimer
            // value.
            if (event.phase != TickEvent.Phase.START) return;
            if (!isShaking) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;

            // Screen shake relatywny do aktualnej pozycji gracza
            float progress = (float) shakeTimer / shakeDuration;
            // Fade falls linearly as the timer advances, e.g. 0.5 at timer 10 of a 20-tick shake,
            // and never reaches 0 because the shake is cleared first.
            float fade = 1f - progress;

            // Sine and cosine at different rates make the two axes wobble out of step, each
            // bounded by shakeIntensity times fade.
            float xShake = (float) (Math.sin(shakeTimer * 0.8) * shakeIntensity * fade);
            float yShake = (float) (Math.cos(shakeTimer * 0.6) * shakeIntensity * fade);

            // Zastosuj shake do aktualnej pozycji gracza
            mc.f_91074_.m_146926_(mc.f_91074_.m_146909_() + yShake);
            // Offsets are added to the current rotation each frame and never undone, so the
            // camera's net turn is their sum over all frames.
            mc.f_91074_.m_146922_(mc.f_91074_.m_146908_() + xShake);
        }

        private static void triggerFakeDamage(Minecraft mc) {
            try {
                LOGGER.info("watch.jar: Triggering fake damage event");

                // Play hurt sound at player's position
                mc.f_91073_.m_7785_(
                        mc.f_91074_.m_20185_(),
                        mc.f_91074_.m_20186_(),
                        mc.f_91074_.m_20189_(),
                        SoundEvents.f_12323_,
                        SoundSource.PLAYERS,
                        1.0F,
                        0.8F + random.nextFloat() * 0.4F,
                        false
                );

                // Maybe play a second hurt sound with delay
                if (random.nextDouble() < 0.4) {
                    // After 50 to 149 ms the task is handed to mc as the executor; any exception
                    // inside it is swallowed.
                    CompletableFuture.delayedExecutor(50 + random.nextInt(100), TimeUnit.MILLISECONDS, mc).execute(() -> {
                        try {
                            mc.f_91073_.m_7785_(
                                    mc.f_91074_.m_20185_(),
                                    mc.f_91074_.m_20186_(),
                                    mc.f_91074_.m_20189_(),
                                    SoundEvents.f_11915_,
                                    SoundSource.PLAYERS,
                                    0.7F,
                                    0.9F + random.nextFloat() * 0.2F,
                                    false
                            );
                        } catch (Exception ignored) {}
                    });
                }

                // Uruchom screen shake
                isShaking = true;
                // Duration is 20 to 39 client ticks and intensity ranges from 0.3 up to just under
                // 0.6.
                shakeDuration = 20 + random.nextInt(20); // 1-2 sekundy
                shakeTimer = 0;
                shakeIntensity = 0.3f + random.nextFloat() * 0.3f;

                LOGGER.info("watch.jar: Fake damage applied - sound played, screen shaking for {} ticks", shakeDuration);

            } catch (Exception e) {
                LOGGER.error("watch.jar: Error triggering fake damage", e);
            }
        }
    }

    // Server events do aktualizacji czasu gry
    @Mod.EventBusSubscriber
    public static class ServerEvents {
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Advances the saved counter once per server tick at END, independent of the
            // client-side tickCounter, and only while m_129783_() returns a level.
            if (event.phase != TickEvent.Phase.END) return;
            if (event.getServer().m_129783_() == null) return;

            ServerLevel level = event.getServer().m_129783_();
            FakeDamagePlaytimeData playtimeData = FakeDamagePlaytimeData.get(level);
            playtimeData.tick();
        }
    }
}
