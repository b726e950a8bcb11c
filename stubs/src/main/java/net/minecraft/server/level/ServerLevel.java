// Stand-in for Minecraft's ServerLevel (not served here): a server level that ticks its entities with NeoForge's
// tick events, keeps particles sent as records and holds the level's SavedData storage.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /** host: every sendParticles call, in order, for tests to read. */
    public final List<ParticleRecord> particles = new ArrayList<>();

    public record ParticleRecord(ParticleOptions type, double x, double y, double z, int count,
                                 double xDist, double yDist, double zDist, double speed) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(false, dimension, server.registryAccess());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder, server.registryAccess());
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** One game tick: LevelTickEvent.Pre, time, every entity (EntityTickEvent around its tick), LevelTickEvent.Post. */
    public void tick(BooleanSupplier hasTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTime, this));
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved() || entity.level() != this) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        dropRemoved();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTime, this));
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid) && !e.isRemoved()) return e;
        return null;
    }

    public Iterable<Entity> getAllEntities() { return entityList(); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) list.add(p);
        return list;
    }

    /** Adds an entity arriving from another level. */
    public void addDuringTeleport(Entity entity) {
        addFreshEntity(entity);
    }

    /** host: takes a still-living entity (a player changing level) out of this level's list. */
    public void removeEntityHost(Entity entity) {
        entities.remove(entity);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                          double xDist, double yDist, double zDist, double speed) {
        particles.add(new ParticleRecord(type, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }
}
