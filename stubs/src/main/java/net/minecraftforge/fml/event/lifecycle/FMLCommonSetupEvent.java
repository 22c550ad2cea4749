// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /**
     * Runs at once here; Forge queues it for the main thread.
     */
    public void enqueueWork(Runnable work) { work.run(); }
}
