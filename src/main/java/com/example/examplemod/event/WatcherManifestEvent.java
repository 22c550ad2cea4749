package com.example.examplemod.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.slf4j.Logger;

/**
 * Watcher Manifest Event - Tall creature phases in/out of visibility at distance
 * 
 * DESIGN:
 * - Requires 20 minutes (24000 ticks) of world playtime before activating
 * - Phases in at various distances between 25-44 blocks away from player
 * - Random intervals between appearances
 * - If player looks directly at it, it phases out immediately
 * - Approaches the player until it is 15 blocks away
 */
public class WatcherManifestEvent {
    /**
     * One Random is shared by every roll below, including the first spawn interval, which is
     * chosen when ClientEvents loads.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();

    // Activation: 20 minutes = 24000 ticks
    private static final long ACTIVATION_DELAY = 24000L; // 20 minutes in ticks
    
    // Watcher state variables
    private static boolean watcherActive = false;
    /**
     * Watcher state is static and client-side, so at most one watcher exists at a time.
     * despawnWatcher resets all of it together, and watcherPosition is null whenever no watcher is
     * shown.
     */
    private static Vec3 watcherPosition = null;
    private static long watcherSpawnTime = 0;
    private static long watcherDuration = 0;
    private static float watcherAlpha = 0.0f;
    private static boolean watcherFadingIn = false;
    private static boolean watcherFadingOut = false;
    
    /**
     * Persistent data to track world playtime
     */
    public static class WatcherManifestPlaytimeData extends SavedData {
        /**
         * Counted in server ticks. At 20 ticks per second, the ACTIVATION_DELAY of 24000 is 20
         * minutes.
         */
        private long playtime = 0;
        private boolean eventActivated = false;

        public WatcherManifestPlaytimeData() {
            super();
        }

        public WatcherManifestPlaytimeData(CompoundTag tag) {
            this.playtime = tag.m_128454_("WatcherManifestPlaytime");
            this.eventActivated = tag.m_128471_("WatcherManifestActivated");
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("WatcherManifestPlaytime", playtime);
            tag.m_128379_("WatcherManifestActivated", eventActivated);
            return tag;
        }

        /**
         * Counting stops once activated, so playtime stays at ACTIVATION_DELAY afterwards and the
         * data is no longer marked dirty every tick.
         */
        public void tick() {
            if (!eventActivated) {
                playtime++;
                if (playtime >= ACTIVATION_DELAY) {
                    eventActivated = true;
                    LOGGER.info("watch.jar: WatcherManifestEvent is now activated after 20 minutes of playtime");
                }
                this.m_77762_();
            }
        }

        public boolean isActivated() {
            return eventActivated;
        }

        public long getPlaytime() {
            return playtime;
        }

        /**
         * Server ticks and the client spawn check look up this same key, so they see one shared
         * instance.
         */
        public static WatcherManifestPlaytimeData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_().m_164861_(
                    WatcherManifestPlaytimeData::new,
                    WatcherManifestPlaytimeData::new,
                    "watcher_manifest_playtime"
            );
        }
    }

    @Mod.EventBusSubscriber(value = Dist.CLIENT)
    public static class ClientEvents {
        /**
         * Counts client ticks only while a level and player exist. lastSpawnAttempt and
         * watcherSpawnTime are measured against it, not against world time.
         */
        private static long tickCounter = 0;
        private static long lastSpawnAttempt = 0;
        /**
         * 3600 plus 0 to 4799 gives 3600-8399 ticks.
         */
        private static long minInterval = 3600 + random.nextInt(4800); // 3-7 minutes between attempts

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase, so each tick is handled once.
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;

            tickCounter++;

            // Spawning only happens on a local server, once the event is activated there
            if (mc.m_91091_()) {
                // Reads the server's saved data straight from the client tick. Without a local
                // server nothing spawns, though a watcher that already exists still updates below.
                ServerLevel serverLevel = mc.m_91092_().m_129783_();
                WatcherManifestPlaytimeData playtimeData = WatcherManifestPlaytimeData.get(serverLevel);
                if (!playtimeData.isActivated()) {
                    return; // Don't spawn until 20 minutes have passed
                }

                // Random chance to spawn watcher every 3-7 minutes (3600-8399 ticks)
                long timeSinceLastAttempt = tickCounter - lastSpawnAttempt;
                
                // An attempt uses up the interval even when the 15% roll fails, and no attempts
                // are counted while a watcher is showing.
                if (!watcherActive && timeSinceLastAttempt > minInterval) {
                    lastSpawnAttempt = tickCounter;
                    minInterval = 3600 + random.nextInt(4800);
                    
                    // 15% chance to spawn
                    if (random.nextDouble() < 0.15) {
                        spawnWatcher(mc);
                    }
                }
            }

            // Update watcher if active
            if (watcherActive) {
                if (watcherPosition == null) {
                    watcherActive = false;
                    return;
                }
                
                Vec3 playerPos = mc.f_91074_.m_20299_(1.0f);
                Vec3 toWatcher = watcherPosition.m_82546_(playerPos).m_82541_();
                Vec3 lookVec = mc.f_91074_.m_20154_();
                
                // Check if player is looking at watcher
                double dot = lookVec.m_82526_(toWatcher);
                // Both vectors are unit length, so dot is the cosine of the angle between the view
                // and the watcher; 0.7 is about 45.6 degrees. Looking at it removes it at once,
                // with no fade-out.
                if (dot > 0.7) { // ~45 degree cone check
                    LOGGER.info("watch.jar: Player looked at Watcher - despawning");
                    despawnWatcher();
                    return;
                }

                // Handle fade in/out
                long elapsed = tickCounter - watcherSpawnTime;
                // Fade-in alpha is elapsed / 40, so elapsed 20 gives 0.5. The flag is cleared once
                // 40 ticks have passed.
                if (watcherFadingIn && elapsed < 40) { // 2 second fade in
                    watcherAlpha = Math.min(1.0f, elapsed / 40.0f);
                } else if (watcherFadingIn) {
                    watcherFadingIn = false;
                    watcherAlpha = 1.0f;
                }

                // Watcher fades out before duration ends
                if (!watcherFadingIn && !watcherFadingOut && elapsed > watcherDuration - 60) { // Start fading 3 seconds before end
                    // Fade-out begins after duration - 60. Duration is at least 200, so this is at
                    // least 140 ticks in, always after fade-in has ended.
                    watcherFadingOut = true;
                }
                
                if (watcherFadingOut) {
                    // Fade out over the last 60 ticks
                    long fadeStart = watcherDuration - 60;
                    long fadeElapsed = elapsed - fadeStart;
                    // Example: duration 300 and elapsed 270 give fadeStart 240, fadeElapsed 30 and
                    // alpha 0.5. The watcher despawns when elapsed reaches duration.
                    watcherAlpha = Math.max(0.0f, 1.0f - (fadeElapsed / 60.0f));
                    
                    if (fadeElapsed >= 60) {
                        despawnWatcher();
                        return;
                    }
                }
                
                // Safe check
                if (watcherPosition == null) return;
                
                // Move watcher closer to player over time - but only when NOT fading out
                if (!watcherFadingOut && elapsed > 40) { // Start approaching after fade in
                    // At 0.05 blocks per tick, closing from 25 to 15 blocks takes 200 ticks.
                    // Distance includes the height difference, and the last step can land up to
                    // 0.05 inside 15.
                    double currentDistance = watcherPosition.m_82554_(playerPos);
                    if (currentDistance > 15.0) { // Still getting closer
                        Vec3 direction = playerPos.m_82546_(watcherPosition).m_82541_();
                        watcherPosition = watcherPosition.m_82549_(direction.m_82490_(0.05)); // Move 0.05 blocks per tick
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
            if (!watcherActive || watcherPosition == null) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;

            // Uses the partial-tick position, so this hide test can trip a frame before the tick
            // handler despawns.
            Vec3 playerPos = mc.f_91074_.m_20299_(event.getPartialTick());
            Vec3 toWatcher = watcherPosition.m_82546_(playerPos).m_82541_();
            Vec3 lookVec = mc.f_91074_.m_20154_();
            
            // Check if player is looking at watcher - don't render if they are
            double dot = lookVec.m_82526_(toWatcher);
            // Hidden when dot is above 0.7 (looked at) or below -0.3 (behind), so it only shows
            // toward the edge of view.
            if (dot > 0.7) { // Looking directly at it
                return;
            }

            // Don't render if behind player (outside FOV)
            if (dot < -0.3) {
                return;
            }

            PoseStack poseStack = event.getPoseStack();
            MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

            // This push must be matched by the pop at the end; every early return comes before it.
            poseStack.m_85836_();

            // Translate to watcher position
            var camera = event.getCamera();
            Vec3 cameraPos = camera.m_90583_();

            // Offsets are taken from the camera position, because vertices at this stage are
            // placed relative to the camera.
            poseStack.m_85837_(
                    watcherPosition.f_82479_ - cameraPos.f_82479_,
                    watcherPosition.f_82480_ - cameraPos.f_82480_,
                    watcherPosition.f_82481_ - cameraPos.f_82481_
            );

            // Make watcher always face player
            float yaw = (float) Math.toDegrees(Math.atan2(playerPos.f_82481_ - watcherPosition.f_82481_, playerPos.f_82479_ - watcherPosition.f_82479_)) + 90;
            // atan2 of the z and x offsets toward the player, plus 90 degrees, turns the front of
            // the quads toward the player.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));

            // Render tall humanoid figure
            renderWatcherFigure(poseStack, bufferSource);

            poseStack.m_85849_();
        }

        /**
         * Spawn the watcher at random location 25-44 blocks away
         */
        private static void spawnWatcher(Minecraft mc) {
            if (mc.f_91074_ == null) return;

            Vec3 playerPos = mc.f_91074_.m_20182_();
            Vec3 lookAngle = mc.f_91074_.m_20154_();

            // Spawn 25-44 blocks away, 45-134 degrees to either side of the player's view
            double spawnDistance = 25 + random.nextInt(20); // 25-44 blocks
            // Distance is 25 plus 0-19, giving 25-44 blocks. The side offset is 45-134 degrees,
            // negated half the time, so a watcher never starts within 45 degrees of the horizontal
            // view direction.
            double angleOffset = Math.toRadians(45 + random.nextInt(90)); // Offset from player's view
            if (random.nextBoolean()) angleOffset = -angleOffset;

            // Yaw is in atan2(z, x) form to match the cos/sin placement below.
            double yaw = Math.atan2(lookAngle.f_82481_, lookAngle.f_82479_) + angleOffset;
            double spawnX = playerPos.f_82479_ + (Math.cos(yaw) * spawnDistance);
            double spawnZ = playerPos.f_82481_ + (Math.sin(yaw) * spawnDistance);
            // nextInt(5) - 2 gives whole-block offsets from -2 to +2.
            double spawnY = playerPos.f_82480_ + random.nextInt(5) - 2.0; // Y between -2 and +2 from player

            watcherPosition = new Vec3(spawnX, spawnY, spawnZ);
            watcherActive = true;
            // Baseline for elapsed in onClientTick.
            watcherSpawnTime = tickCounter;
            // 200-599 ticks, from 10 seconds to just under 30.
            watcherDuration = 200 + random.nextInt(400); // Stay for 10-30 seconds
            watcherAlpha = 0.0f;
            watcherFadingIn = true;
            watcherFadingOut = false;

            LOGGER.info("watch.jar: Watcher manifested at distance {} blocks", spawnDistance);
        }

        /**
         * Despawn the watcher
         */
        private static void despawnWatcher() {
            watcherFadingIn = false;
            watcherFadingOut = false;
            watcherAlpha = 0.0f;
            watcherPosition = null;
            watcherActive = false;
            LOGGER.info("watch.jar: Watcher despawned");
        }

        /**
         * Render the tall humanoid figure
         */
        private static void renderWatcherFigure(PoseStack poseStack, MultiBufferSource bufferSource) {
            VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110470_(
                    new ResourceLocation("watch_jar", "textures/entity/tallcreature.png")
            ));

            Matrix4f matrix = poseStack.m_85850_().m_252922_();

            // Calculate opacity based on alpha and distance
            Minecraft mc = Minecraft.m_91087_();
            // distanceFade is 1 - distance/80, floored at 0.3. At 40 blocks it is 0.5, and from 56
            // blocks on it stays at 0.3.
            double distance = mc.f_91074_.m_20182_().m_82554_(watcherPosition);
            float distanceFade = (float) Math.max(0.3, 1.0 - (distance / 80.0)); // Gets more transparent the farther it is, down to 30%
            // Capped at 0.5 overall. At full fade-in and 20 blocks, 0.75 * 0.5 = 0.375, which
            // gives an alpha byte of 95.
            float finalAlpha = watcherAlpha * distanceFade * 0.5f; // Overall 50% opacity
            
            int alpha = (int) (finalAlpha * 255);
            // Alpha is at most 127, so shifting it into the top byte leaves the sign bit clear.
            int color = (0xFFFFFF) | (alpha << 24);

            // Watcher is tall and humanoid
            float width = 0.4f;
            float height = 3.5f; // 3.5 blocks tall for tall human figure

            // Main body - torso
            drawQuad(consumer, matrix, -width, 0, 0, width, height, 0, color);

            // Back of torso
            drawQuad(consumer, matrix, width, 0, 0, -width, height, 0, (alpha << 24) | 0xAAAAAA);

            // Arms (long, disproportionate - like the creature)
            float armWidth = 0.15f;
            float armHeight = 1.5f;
            // Arms hang from 2.7 down to 1.2 blocks, beside the torso.
            float armY = height - 0.8f;

            // Left arm
            drawQuad(consumer, matrix, -width - armWidth, armY - armHeight, 0, -width, armY, 0, color);

            // Right arm
            drawQuad(consumer, matrix, width, armY - armHeight, 0, width + armWidth, armY, 0, color);

            // Head with eyes (glowing eyes add eeriness)
            float headSize = 0.5f;
            float headY = height;
            drawQuad(consumer, matrix, -headSize / 2, headY, 0, headSize / 2, headY + headSize, 0, color);

            // Glowing eyes (very faint, white, only when close)
            if (finalAlpha > 0.3f) {
                // Needs finalAlpha above 0.3, which means watcherAlpha * distanceFade above 0.6.
                // At full alpha that is closer than 32 blocks.
                int eyeColor = 0xFFFFFFFF;
                float eyeSize = 0.08f;
                float eyeY = headY + headSize * 0.6f;
                float eyeSpacing = 0.15f;

                // Eyes sit 0.01 in front of the head quad, so the two faces don't share a depth.
                drawQuad(consumer, matrix, -eyeSpacing - eyeSize, eyeY, -0.01f, -eyeSpacing, eyeY + eyeSize, -0.01f, eyeColor);
                drawQuad(consumer, matrix, eyeSpacing, eyeY, -0.01f, eyeSpacing + eyeSize, eyeY + eyeSize, -0.01f, eyeColor);
            }
        }

        /**
         * Helper method to draw a quad (4 vertices of a rectangle)
         */
        private static void drawQuad(VertexConsumer consumer, Matrix4f matrix, float x1, float y1, float z1, float x2, float y2, float z2, int color) {
            // color is ARGB; each channel is masked to 0-255 after shifting.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            int alpha = (color >> 24) & 0xFF;

            // Front face
            consumer.m_252986_(matrix, x1, y1, z1)
                    .m_6122_(r, g, b, alpha)
                    .m_7421_(0, 0)
                    .m_7122_(0, 10)
                    .m_7120_(240, 240)
                    .m_5601_(0, 0, 1)
                    .m_5752_();

            // Corners go (x1,y1), (x1,y2), (x2,y2), (x2,y1). That winding decides which side faces
            // forward, so swapping x1 and x2, as the back-of-torso call does, flips it.
            consumer.m_252986_(matrix, x1, y2, z2)
                    .m_6122_(r, g, b, alpha)
                    .m_7421_(0, 1)
                    .m_7122_(0, 10)
                    .m_7120_(240, 240)
                    .m_5601_(0, 0, 1)
                    .m_5752_();

            consumer.m_252986_(matrix, x2, y2, z2)
                    .m_6122_(r, g, b, alpha)
                    .m_7421_(1, 1)
                    .m_7122_(0, 10)
                    .m_7120_(240, 240)
                    .m_5601_(0, 0, 1)
                    .m_5752_();

            consumer.m_252986_(matrix, x2, y1, z1)
                    .m_6122_(r, g, b, alpha)
                    .m_7421_(1, 0)
                    .m_7122_(0, 10)
                    .m_7120_(240, 240)
                    .m_5601_(0, 0, 1)
                    .m_5752_();
        }
    }

    /**
     * Server-side event handler to track playtime and manage activation
     */
    @Mod.EventBusSubscriber
    public static class ServerEvents {
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // Skips the tick when the server gives no level here, since the playtime data is
            // looked up through it.
            if (event.getServer().m_129783_() == null) return;

            ServerLevel level = event.getServer().m_129783_();
            WatcherManifestPlaytimeData playtimeData = WatcherManifestPlaytimeData.get(level);
            playtimeData.tick();
        }
    }
}
