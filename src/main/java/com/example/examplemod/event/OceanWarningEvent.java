/*
 * Punishes staying over ocean: each server-side player tick adds one to a count while the biome
 * two blocks below the player is one of nine ocean biomes. At 100 ticks a chat warning is sent
 * once. From 300 ticks two effects are refreshed every tick and a third every 20 ticks, and at 320
 * ticks boats near the player get Entity::m_6074_. Leaving the ocean resets the count and removes
 * the three effects.
 */
package com.example.examplemod.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class OceanWarningEvent {

    /**
     * Consecutive in-ocean ticks per player; the entry is removed once the player is outside an
     * ocean biome.
     */
    private static final Map<UUID, Integer> oceanTicks = new HashMap<>();
    private static final int WARNING_THRESHOLD = 100;
    private static final int HORROR_THRESHOLD = 300;
    private static final int BOAT_BREAK_DELAY = 20;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.player instanceof ServerPlayer player))
            return;

        UUID id = player.m_20148_();

        if (!isInOceanBiome(player)) {
            // Effects are removed only if a count existed, so players never counted are left
            // alone.
            if (oceanTicks.containsKey(id)) {
                oceanTicks.remove(id);
                player.m_21195_(MobEffects.f_19610_);
                player.m_21195_(MobEffects.f_19597_);
                player.m_21195_(MobEffects.f_19615_);
            }
            return;
        }

        int ticks = oceanTicks.getOrDefault(id, 0) + 1;
        oceanTicks.put(id, ticks);

        // Equality makes the warning fire once per stay, on the 100th tick.
        if (ticks == WARNING_THRESHOLD) {
            player.m_213846_(
                    Component.m_237113_("§c⚠ Go back to land immediately.")
                            .m_6270_(Style.f_131099_.m_131136_(true)));
        }

        if (ticks >= HORROR_THRESHOLD) {
            // The 60-tick effects are refreshed every tick, so they last until the player leaves;
            // the 40-tick one is reapplied at 300, 320, 340 and so on.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, false));
            if (ticks % 20 == 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 0, false, false));
            }
            // 300 + 20 = 320, so boats break once per stay; the box is the player's block grown by
            // 3 each way, and the player is excluded.
            if (ticks == HORROR_THRESHOLD + BOAT_BREAK_DELAY) {
                List<Entity> nearbyBoats = player.m_9236_().m_6249_(player,
                        new AABB(player.m_20183_()).m_82400_(3.0),
                        e -> e instanceof Boat);
                nearbyBoats.forEach(Entity::m_6074_);
            }
        }
    }

    private static boolean isInOceanBiome(ServerPlayer player) {
        BlockPos checkPos = player.m_20183_().m_6625_(2);
        Holder<Biome> biomeHolder = player.m_284548_().m_204166_(checkPos);
        return biomeHolder.m_203565_(Biomes.f_48174_) ||
                biomeHolder.m_203565_(Biomes.f_48225_) ||
                biomeHolder.m_203565_(Biomes.f_48168_) ||
                biomeHolder.m_203565_(Biomes.f_48171_) ||
                biomeHolder.m_203565_(Biomes.f_48211_) ||
                biomeHolder.m_203565_(Biomes.f_48172_) ||
                biomeHolder.m_203565_(Biomes.f_48167_) ||
                biomeHolder.m_203565_(Biomes.f_48170_) ||
                biomeHolder.m_203565_(Biomes.f_48166_);
    }
}
