// Stand-in for Forge: a setup event whose queued work the loader runs on the main thread once
// every listener has seen the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        // Completed before the task runs, unlike Forge.
        return CompletableFuture.completedFuture(null);
    }

    /** Runs the queued work, in the order it was queued. */
    public void runQueuedWork() {
        for (int i = 0; i < work.size(); i++) work.get(i).run();
        work.clear();
    }
}
