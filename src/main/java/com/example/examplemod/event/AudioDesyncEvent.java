/*
 * Plays ambient sounds at random spots around the local player on the client, but only after a
 * world has accumulated enough playtime. A SavedData counter kept on one server level goes up by
 * one on each end-phase server tick until it reaches ACTIVATION_DELAY, then latches as activated.
 * The subscriber is registered for the client distribution, so both handlers run only on a
 * physical client. The client tick handler acts only when m_91091_ holds and reads the same data
 * through m_91092_. After activation it rolls the difficulty chance every check interval to play
 * one sound, sometimes followed by a delayed second one.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class AudioDesyncEvent {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();

    /**
     * Client-side tick count used by the logging cadence and the check-interval modulo; it is not
     * saved.
     */
    private static long tickCounter = 0;
    /**
     * Set once and never cleared here, so tickCounter is reset to 0 only on the first tick with a
     * world and player.
     */
    private static boolean hasJoined = false;

    /**
     * At 20 server ticks per second, 12000 ticks is the ten minutes named in the activation log.
     */
    private static final long ACTIVATION_DELAY = 12000;

    // 다양한 앰비언트 사운드들
    private static final SoundEvent[] AMBIENT_SOUNDS = {
            SoundEvents.f_11689_.m_203334_(),
            SoundEvents.f_12323_,
            SoundEvents.f_11992_,
            SoundEvents.f_12450_,
            SoundEvents.f_11997_,
            SoundEvents.f_12626_,
            SoundEvents.f_12423_,
            SoundEvents.f_12598_,
            SoundEvents.f_11837_,
            SoundEvents.f_12442_,
            SoundEvents.f_12335_
    };

    /**
     * Persists playtime and the activation latch under the two keys used by the tag constructor
     * and m_7176_.
     */
    public static class AudioDesyncPlaytimeData extends SavedData {
        private long playtime = 0;
        private boolean eventActivated = false;

        public AudioDesyncPlaytimeData() {
        }

        public AudioDesyncPlaytimeData(CompoundTag tag) {
            this.playtime = tag.m_128454_("AudioDesyncPlaytime");
            this.eventActivated = tag.m_128471_("AudioDesyncActivated");
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("AudioDesyncPlaytime", playtime);
            tag.m_128379_("AudioDesyncActivated", eventActivated);
            return tag;
        }

        public void tick() {
            // Once activated, neither the counter nor the dirty mark changes again.
            if (!eventActivated) {
                playtime += 1;
                if (playtime >= ACTIVATION_DELAY) {
                    eventActivated = true;
                    LOGGER.info("watch.jar: AudioDesyncEvent is now activated after 10 minutes of playtime");
                }
                // m_77762_ is called on every counting tick so the new playtime is written out.
                m_77762_();
            }
        }

        public boolean isActivated() {
            return eventActivated;
        }

        public long getPlaytime() {
            return playtime;
        }

        public long getRemainingTime() {
            // Example: playtime 11000 leaves 1000; values past the delay are clamped to 0.
            return Math.max(0, ACTIVATION_DELAY - playtime);
        }

        public static AudioDesyncPlaytimeData get(ServerLevel level) {
            // The no-arg constructor makes a fresh record and the tag constructor loads one, both
            // under one name on the m_129783_ level, so every caller shares a single record
            // whatever level it passes.
            return level.m_7654_().m_129783_().m_8895_().m_164861_(
                    AudioDesyncPlaytimeData::new,
                    AudioDesyncPlaytimeData::new,
                    "audio_desync_playtime"
            );
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Nothing runs without a client world and player, and the counter does not advance then.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        if (!hasJoined) {
            hasJoined = true;
            tickCounter = 0;
        }

        tickCounter++;

        // When m_91091_ does not hold, the tick is only counted and nothing plays.
        if (mc.m_91091_()) {
            ServerLevel serverLevel = mc.m_91092_().m_129783_();
            AudioDesyncPlaytimeData playtimeData = AudioDesyncPlaytimeData.get(serverLevel);

            if (!playtimeData.isActivated()) {
                long remainingTicks = playtimeData.getRemainingTime();
                // Example: 2400 remaining ticks give 120 seconds.
                long remainingSeconds = remainingTicks / 20;
                // Logging happens only on every 1200th client tick.
                if (tickCounter % 1200 == 0) {
                    LOGGER.debug("watch.jar: AudioDesyncEvent not yet activated. {} seconds remaining", remainingSeconds);
                }
                return;
            }

            EventDifficultyManager difficultyManager = EventDifficultyManager.get(serverLevel);
            int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.AudioDesyncEvent);

            // The interval must be positive, because a zero interval makes the modulo throw.
            if (tickCounter % checkInterval == 0) {
                double desyncChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.AudioDesyncEvent);
                if (random.nextDouble() < desyncChance) {
                    triggerAudioDesync(mc);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // The level is checked before the playtime data is fetched.
        if (event.getServer().m_129783_() == null) return;

        ServerLevel serverLevel = event.getServer().m_129783_();
        AudioDesyncPlaytimeData playtimeData = AudioDesyncPlaytimeData.get(serverLevel);
        // Playtime advances only here, once per end-phase server tick.
        playtimeData.tick();
    }

    private static void triggerAudioDesync(Minecraft mc) {
        try {
            LOGGER.info("watch.jar: Triggering audio desync event");

            // 랜덤 사운드 선택
            SoundEvent sound = AMBIENT_SOUNDS[random.nextInt(AMBIENT_SOUNDS.length)];

            // 한 번 플레이어 위치를 가져온다.
            Vec3 playerPos = mc.f_91074_.m_20182_();
            // The distance falls between 8 and 16 blocks; a roll of 0.5 gives 12.
            double distance = 8.0 + random.nextDouble() * 8.0;
            // The angle covers a full circle, so the sound can come from any horizontal direction.
            double angle = random.nextDouble() * Math.PI * 2;

            // 완전히 엉뚱한 방향으로
            double wrongX = playerPos.f_82479_ + Math.cos(angle) * distance;
            double wrongY = playerPos.f_82480_ + (random.nextDouble() * 4.0 - 2.0); // -2 ~ +2 범위
            double wrongZ = playerPos.f_82481_ + Math.sin(angle) * distance;

            // The (int) casts truncate toward zero, so -3.7 becomes -3 instead of -4.
            BlockPos wrongPos = new BlockPos((int)wrongX, (int)wrongY, (int)wrongZ);

            // 소리 재생
            mc.f_91073_.m_245747_(
                    wrongPos,
                    sound,
                    SoundSource.AMBIENT,
                    0.6f + random.nextFloat() * 0.4f, // 볼륨: 0.6 ~ 1.0
                    0.8f + random.nextFloat() * 0.4f, // 피치: 0.8 ~ 1.2
                    false
            );

            // The log records the chosen sound and its distance.
            LOGGER.info("watch.jar: Audio desync sound played: {} from wrong position at distance {}",
                    sound.m_11660_(), distance);

            // 가끔은 추가 사운드도 재생
            if (random.nextDouble() < 0.3) {
                // The second sound waits 400 to 1199 ms and runs through the client as executor,
                // centred on the position captured for the first sound rather than the player's
                // current one.
                CompletableFuture.delayedExecutor(400 + random.nextInt(800), TimeUnit.MILLISECONDS, mc).execute(() -> {
                    try {
                        SoundEvent secondSound = AMBIENT_SOUNDS[random.nextInt(AMBIENT_SOUNDS.length)];
                        double angle2 = random.nextDouble() * Math.PI * 2;
                        // The second sound's distance ranges from 6 to 16 blocks, starting nearer
                        // than the first.
                        double distance2 = 6.0 + random.nextDouble() * 10.0;

                        double wrongX2 = playerPos.f_82479_ + Math.cos(angle2) * distance2;
                        double wrongY2 = playerPos.f_82480_ + (random.nextDouble() * 4.0 - 2.0);
                        double wrongZ2 = playerPos.f_82481_ + Math.sin(angle2) * distance2;

                        BlockPos wrongPos2 = new BlockPos((int)wrongX2, (int)wrongY2, (int)wrongZ2);

                        // f_91073_ is read again when the delayed task runs, and any exception
                        // there is swallowed by the inner catch.
                        mc.f_91073_.m_245747_(
                                wrongPos2,
                                secondSound,
                                SoundSource.AMBIENT,
                                0.5f + random.nextFloat() * 0.3f,
                                0.8f + random.nextFloat() * 0.4f,
                                false
                        );

                        LOGGER.info("watch.jar: Second audio desync sound played");
                    } catch (Exception e) {
                        // 무시
                    }
                });
            }

        } catch (Exception e) {
            // A failure in the first sound is logged, not thrown, so the client tick continues.
            LOGGER.error("watch.jar: Error triggering audio desync", e);
        }
    }
}
