// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

/** Tells a player's client that the player's effect was taken away. */
public record ClientboundRemoveMobEffectPacket(MobEffect effect) implements Packet<Object> {
}
