// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** The receiving side of one packet. */
    public static class Context {
        private final ServerPlayer sender;
        private final Executor mainThread;
        private boolean handled;

        /** Host: sender is null on the client; mainThread is the receiving side's server or client. */
        public Context(ServerPlayer sender, Executor mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }

        public ServerPlayer getSender() { return sender; }

        /** Runs the work on the receiving side's main thread, in its next tick. */
        public CompletableFuture<Void> enqueueWork(Runnable work) { return CompletableFuture.runAsync(work, mainThread); }

        public void setPacketHandled(boolean handled) { this.handled = handled; }
    }
}
