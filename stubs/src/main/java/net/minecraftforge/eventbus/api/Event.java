// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCanceled() { return canceled; }
    /**
     * Any event may be cancelled here; Forge throws for one not marked cancelable.
     */
    public void setCanceled(boolean cancel) { canceled = cancel; }
    public void setResult(Result value) { result = value; }
}
