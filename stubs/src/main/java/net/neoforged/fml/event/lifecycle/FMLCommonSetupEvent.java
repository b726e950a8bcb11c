// Stand-in for FML's FMLCommonSetupEvent (not served here): common setup; queued work runs after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            runnable.run();
            done.complete(null);
        });
        return done;
    }

    /** host: the launcher calls this once the event has been posted; runs the queued work in order. */
    public void runEnqueuedWork() {
        for (Runnable runnable : work) {
            runnable.run();
        }
        work.clear();
    }
}
