/*
 * Moves players between the Vigil and the overworld with custom teleporters that place them at
 * computed coordinates and play no sound. A per-player cooldown set blocks a second transfer for
 * the same player while one is in progress. After entering the Vigil, a player gets two effects
 * for 200 ticks and an entry in pendingLandingCheck. onServerTick counts those entries down and
 * ends each one when the player leaves the dimension, lands, falls below the floor (and is put
 * back on it), or the 300-tick window runs out.
 */
package com.example.examplemod.dimension;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DimensionTransitionManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionTransitionManager.class);

    /**
     * Holds a UUID only while sendToVigil or returnToOverworld runs. Each of their return paths
     * removes it, so a nested call for the same player during changeDimension returns early.
     */
    private static final Set<UUID> COOLDOWN = new HashSet<>();
    /**
     * Player UUID mapped to the ticks left before the landing check gives up.
     */
    private static final Map<UUID, Integer> pendingLandingCheck = new HashMap<>();
    /**
     * X and Z of 8.5 put the player at the centre of block column (8, 8).
     */
    private static final double VIGIL_X = 8.5;
    private static final double VIGIL_Z = 8.5;
    /**
     * Spawn height is 3 blocks above the floor level of 64, so the player drops briefly before
     * landing.
     */
    private static final double VIGIL_Y_SPAWN = 67.0;
    private static final double VIGIL_Y_FLOOR = 64.0;
    /**
     * 200 ticks, ten seconds at the usual 20 ticks per second.
     */
    private static final int EFFECT_DURATION = 200;
    /**
     * The 300-tick window outlasts the 200-tick effects.
     */
    private static final int LANDING_CHECK_TICKS = 300;

    public static void sendToVigil(ServerPlayer player) {
        if (isOnCooldown(player)) return;
        setCooldown(player);

        // Null when the server has no level for the Vigil key.
        ServerLevel vigil = player.m_20194_().m_129880_(ModDimensions.THE_VIGIL);
        if (vigil == null) {
            LOGGER.error("The Vigil level is null — is the dimension registered?");
            // Cleared before returning, so a failed lookup does not block later attempts.
            clearCooldown(player);
            return;
        }

        player.changeDimension(vigil, new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity entity, ServerLevel dest, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                // defaultPortalInfo is ignored. Arrival is always the fixed Vigil point with
                // Vec3.f_82478_ as motion and the entity's own m_146908_ and m_146909_ values.
                return new PortalInfo(new Vec3(VIGIL_X, VIGIL_Y_SPAWN, VIGIL_Z), Vec3.f_82478_, entity.m_146908_(), entity.m_146909_());
            }
            @Override public boolean isVanilla() { return false; }
            @Override public boolean playTeleportSound(ServerPlayer p, ServerLevel src, ServerLevel dest) { return false; }
        });

        // Applied after the dimension change, with amplifiers 0 and 4. The three false flags make
        // the effects non-ambient, with no particles and no icon.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, EFFECT_DURATION, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, EFFECT_DURATION, 4, false, false, false));

        // put replaces any existing entry, so sending the same player again restarts the count at
        // 300.
        pendingLandingCheck.put(player.m_20148_(), LANDING_CHECK_TICKS);

        clearCooldown(player);
    }

    public static void returnToOverworld(ServerPlayer player) {
        if (isOnCooldown(player)) return;
        setCooldown(player);

        ServerLevel overworld = player.m_20194_().m_129880_(ModDimensions.OVERWORLD);
        if (overworld == null) {
            LOGGER.error("Overworld level is null.");
            clearCooldown(player);
            return;
        }

        // Arrival is centred on the m_220360_ block and one block above it. For example, (100, 64,
        // -20) becomes (100.5, 65.0, -19.5).
        BlockPos worldSpawn = overworld.m_220360_();
        double ox = worldSpawn.m_123341_() + 0.5;
        double oy = worldSpawn.m_123342_() + 1.0;
        double oz = worldSpawn.m_123343_() + 0.5;

        // This path adds no effects and no landing check.
        player.changeDimension(overworld, new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity entity, ServerLevel dest, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                return new PortalInfo(new Vec3(ox, oy, oz), Vec3.f_82478_, entity.m_146908_(), entity.m_146909_());
            }
            @Override public boolean isVanilla() { return false; }
            @Override public boolean playTeleportSound(ServerPlayer p, ServerLevel src, ServerLevel dest) { return false; }
        });

        clearCooldown(player);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in both phases, so the work is done only once per tick, at END.
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingLandingCheck.isEmpty()) return;

        // removeIf drops an entry whenever the lambda returns true. Every early return below ends
        // tracking for that player.
        pendingLandingCheck.entrySet().removeIf(entry -> {
            UUID uuid = entry.getKey();
            // The decremented count is stored only when none of the exit cases below match.
            int ticksLeft = entry.getValue() - 1;
            ServerPlayer player = event.getServer().m_6846_().m_11259_(uuid);

            // Players no longer on the server are dropped from tracking.
            if (player == null) return true;

            if (!(player.m_9236_() instanceof ServerLevel level)) return true;

            // Player left the Vigil — cancel everything immediately
            if (!ModDimensions.isVigilDimension(level)) {
                removeProtectionEffects(player);
                return true;
            }

            // Player fell through the floor — rescue them
            if (player.m_20186_() < VIGIL_Y_FLOOR - 5) {
                player.m_6021_(VIGIL_X, VIGIL_Y_FLOOR + 2, VIGIL_Z);
                removeProtectionEffects(player);
                return true;
            }

            // Player landed on the floor
            if (player.m_20096_() && player.m_20186_() <= VIGIL_Y_FLOOR + 2) {
                removeProtectionEffects(player);
                return true;
            }

            entry.setValue(ticksLeft);
            // An entry starting at 300 is removed on its 300th tick. By then the 200-tick effects
            // have already expired on their own.
            return ticksLeft <= 0;
        });
    }

    private static void removeProtectionEffects(ServerPlayer player) {
        // Removes both effects that sendToVigil adds, whether or not they are still active.
        player.m_21195_(MobEffects.f_19591_);
        player.m_21195_(MobEffects.f_19606_);
    }

    /**
     * Public, so callers outside this class can tell whether a transfer for this player is in
     * progress.
     */
    public static boolean isOnCooldown(ServerPlayer player) {
        return COOLDOWN.contains(player.m_20148_());
    }

    private static void setCooldown(ServerPlayer player) {
        COOLDOWN.add(player.m_20148_());
    }

    public static void clearCooldown(ServerPlayer player) {
        COOLDOWN.remove(player.m_20148_());
    }
}
