// Stand-in for Minecraft's MinecraftServer (not served here): the three levels of a world folder, the player
// list, and a tick that posts ServerTickEvent around ticking every level; SavedData is read at start and written
// at save/stop, after which ServerStoppedEvent is posted.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldFolder;
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private volatile boolean running = true;

    /** host: a server over the given world folder (data in data/, DIM-1/data/, DIM1/data/). */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldFolder.resolve("DIM-1").resolve("data")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldFolder.resolve("DIM1").resolve("data")));
    }

    public Path getWorldFolder() { return worldFolder; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }

    /** Runs the task on the next tick (the server thread). */
    public void execute(Runnable task) { tasks.add(task); }

    /** host: one server tick: queued tasks, ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post. */
    public void tickServer() {
        BooleanSupplier hasTime = () -> true;
        tickCount++;
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, this));
        for (ServerLevel level : getAllLevels()) level.tick(hasTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, this));
    }

    /** host: writes every level's dirty SavedData. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }

    /** host: logs every player out, saves, then posts ServerStoppedEvent. */
    public void stop() {
        running = false;
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) playerList.remove(player);
        saveAll();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
