// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.inventory;

/** An open container screen's slots on the server. */
public abstract class AbstractContainerMenu {
    /** broadcastChanges(): no client copy of the slots is kept, so there is nothing to send. */
    public void broadcastChanges() {}
}
