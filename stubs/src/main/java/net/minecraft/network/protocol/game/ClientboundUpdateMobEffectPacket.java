// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/** Tells a player's client that the player has an effect (for the time left). */
public record ClientboundUpdateMobEffectPacket(MobEffect effect, int duration, int amplifier) implements Packet<Object> {
    public ClientboundUpdateMobEffectPacket(MobEffectInstance effect) { this(effect.m_19544_(), effect.m_19557_(), effect.m_19564_()); }
}
