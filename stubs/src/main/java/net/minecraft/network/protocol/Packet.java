// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.protocol;

/** A message from one side to the other, handled by a listener of type T. */
public interface Packet<T> {
}
