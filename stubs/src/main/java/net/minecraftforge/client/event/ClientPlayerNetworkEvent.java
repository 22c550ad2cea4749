// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
