// Stand-in for NeoForge's IPayloadContext (not served here): the receiving side's view of one payload (sender, main-thread work).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server: the player who sent the payload. */
    Player player();

    /** Runs the work on the main thread; in this single-threaded host, right away. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
