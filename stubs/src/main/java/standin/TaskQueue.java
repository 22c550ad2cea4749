// Stand-in host for Minecraft 1.20.1 (not the real game): the tasks given to the server or the client thread.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class TaskQueue {
    private final List<Runnable> tasks = new ArrayList<>();

    public synchronized void add(Runnable task) { tasks.add(task); }

    /** Runs what was given since the last call (tasks given meanwhile wait for the next). */
    public void runAll() {
        List<Runnable> now;
        synchronized (this) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        now.forEach(Runnable::run);
    }
}
