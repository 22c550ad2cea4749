package com.example.examplemod.event;

import com.example.examplemod.dimension.ModDimensions;
import com.example.examplemod.entity.EchoEntity;
import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.entity.SitterEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Time tracker for the Vigil dimension.
 *
 * Counts how long each player stays in the Vigil and reacts at fixed thresholds:
 *   1 minute  → "..."
 *   3 minutes → "You're still here." + extra sitters spawn
 *   5 minutes → "Most people leave by now."
 *   8 minutes → "It's been a while." + an extra echo spawns
 *  10 minutes → "You remind me of someone."
 *  12 minutes → all sitters despawn
 *  15 minutes → "Don't go."
 *  18 minutes → "The darkness is closer than before."
 *  20 minutes → "..."
 */
public class VigilTimeTracker {

    // Per-player ticks spent in the Vigil dimension
    private static final Map<UUID, Integer> ticksInVigil = new HashMap<>();
    // Track which time threshold each player has already fired
    private static final Map<UUID, Integer> firedThreshold = new HashMap<>();

    // Ticks per minute (20 ticks/sec * 60 sec)
    private static final int TPM = 1200;

    // Time thresholds (ticks from entering vigil) and which message index to show
    private static final int[][] MESSAGE_THRESHOLDS = {
        { 1  * TPM,  0 },  // 1 min  → "..."
        { 3  * TPM,  1 },  // 3 min  → "You're still here."
        { 5  * TPM,  2 },  // 5 min  → "Most people leave by now."
        { 8  * TPM,  3 },  // 8 min  → "It's been a while."
        { 10 * TPM,  4 },  // 10 min → "You remind me of someone."
        { 15 * TPM,  5 },  // 15 min → "Don't go."
        { 20 * TPM,  6 },  // 20 min → "..."
    };

    /**
     * Indexed by the second column of MESSAGE_THRESHOLDS. The thresholds must stay in ascending
     * order, because firedThreshold stores a row index.
     */
    private static final String[] MESSAGES = {
        "...",
        "You're still here.",
        "Most people leave by now.",
        "It's been a while.",
        "You remind me of someone.",
        "Don't go.",
        "...",
    };

    private static final int EXTRA_SITTERS_TICKS = 3 * TPM;
    private static final int EXTRA_ECHO_TICKS = 8 * TPM;
    private static final int SITTERS_DESPAWN_TICKS = 12 * TPM;
    private static final int DARKNESS_MESSAGE_TICKS = 18 * TPM;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!ModDimensions.isVigilDimension(level)) return;

        UUID uuid = player.m_20148_();
        // Counts only ticks spent in the Vigil. The entry is dropped on any dimension change or
        // logout, so each visit starts again at zero; 20 minutes is 24000 ticks.
        int ticks = ticksInVigil.getOrDefault(uuid, 0) + 1;
        ticksInVigil.put(uuid, ticks);

        // Fire every pending threshold message that has been reached
        int fired = firedThreshold.getOrDefault(uuid, -1);
        for (int i = fired + 1; i < MESSAGE_THRESHOLDS.length; i++) {
            if (ticks >= MESSAGE_THRESHOLDS[i][0]) {
                sendVigilMessage(player, MESSAGES[MESSAGE_THRESHOLDS[i][1]]);
                firedThreshold.put(uuid, i);
                fired = i;
            }
        }

        // Spawn 2 extra sitters
        if (ticks == EXTRA_SITTERS_TICKS) {
            spawnExtraSitters(player, level, 2);
        }

        // Spawn an extra echo
        if (ticks == EXTRA_ECHO_TICKS) {
            spawnExtraEcho(player, level);
        }

        // Despawn all sitters
        if (ticks == SITTERS_DESPAWN_TICKS) {
            // Removes every sitter in the level, not only the ones spawned for this player, each
            // time any player reaches 12 minutes.
            despawnAllSitters(level);
        }

        // Tell the player the darkness is closing in
        if (ticks == DARKNESS_MESSAGE_TICKS) {
            sendDarknessMessage(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Runs for every dimension change, including the one into the Vigil, so counting starts
        // fresh on entry.
        UUID uuid = event.getEntity().m_20148_();
        ticksInVigil.remove(uuid);
        firedThreshold.remove(uuid);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        ticksInVigil.remove(uuid);
        firedThreshold.remove(uuid);
    }

    private static void sendVigilMessage(ServerPlayer player, String text) {
        Component msg = Component.m_237113_(text)
            .m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(0x888888)).m_131155_(true));
        player.m_213846_(msg);
    }

    /** Spawn extra sitters near the player */
    private static void spawnExtraSitters(ServerPlayer player, ServerLevel level, int count) {
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            // 20 to 40 blocks from the player, at a random angle and a fixed Y of 65.
            double dist = 20 + rand.nextDouble() * 20;
            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;
            SitterEntity sitter =
                ModEntities.SITTER.get().m_20615_(level);
            // If creation returns null, the remaining sitters are not spawned either.
            if (sitter == null) break;
            sitter.m_7678_(sx, 65, sz, 0, 0);
            sitter.m_6518_(level, level.m_6436_(sitter.m_20183_()),
                MobSpawnType.MOB_SUMMONED, null, null);
            level.m_7967_(sitter);
        }
    }

    /** Spawn an extra echo near the player */
    private static void spawnExtraEcho(ServerPlayer player, ServerLevel level) {
        Random rand = new Random();
        double angle = rand.nextDouble() * Math.PI * 2;
        // 30 to 60 blocks from the player, at a random angle and a fixed Y of 65.
        double dist = 30 + rand.nextDouble() * 30;
        double ex = player.m_20185_() + Math.cos(angle) * dist;
        double ez = player.m_20189_() + Math.sin(angle) * dist;
        EchoEntity echo =
            ModEntities.ECHO.get().m_20615_(level);
        if (echo == null) return;
        echo.m_7678_(ex, 65, ez, 0, 0);
        // The echo is bound to the player before it is added to the level.
        echo.bindToPlayer(player);
        echo.m_6518_(level, level.m_6436_(echo.m_20183_()),
            MobSpawnType.MOB_SUMMONED, null, null);
        level.m_7967_(echo);
    }

    /** Despawn all sitters */
    private static void despawnAllSitters(ServerLevel level) {
        // The always-true filter matches every sitter of this type in the level.
        level.m_143280_(ModEntities.SITTER.get(), e -> true)
             .forEach(e -> e.m_146870_());
    }

    /** Warn the player that the darkness is closing in */
    private static void sendDarknessMessage(ServerPlayer player) {
        Component msg = Component.m_237113_("The darkness is closer than before.")
            .m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(0x444444)).m_131155_(true));
        player.m_213846_(msg);
    }
}
