// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;

/** A player's connection: what the server sends goes to that player's client. */
public class ServerGamePacketListenerImpl {
    /** Host: the client that receives, none until one joins. */
    public Consumer<Packet<?>> client = packet -> {};

    /** send(packet) */
    public void m_9829_(Packet<?> packet) { client.accept(packet); }
}
