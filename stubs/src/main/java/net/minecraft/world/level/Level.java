// Stand-in for Minecraft's Level (not served here): a flat world (stone at and below y=63, air above, unless set)
// holding its entities, time, random, sounds played, and posting EntityJoinLevelEvent and EntityLeaveLevelEvent.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /** host: the top of the plain stone ground; entities stand at this height. */
    public static final int GROUND_Y = 64;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private DamageSources damageSources;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** host: every sound played here, in order, for tests to read. */
    public final List<SoundRecord> sounds = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    public record SoundRecord(@Nullable Player except, double x, double y, double z, Object sound,
                              SoundSource source, float volume, float pitch) {}

    protected Level(boolean isClientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    @Nullable
    public MinecraftServer getServer() { return null; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        return (pos.getY() < GROUND_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Sets a block (host: no neighbour updates). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and the result is always true, whereas the game returns false when
        // the position is outside the world or the state does not change.
        blocks.put(pos, state);
        return true;
    }

    /** host: true where an entity cannot stand inside, used by movement. */
    public boolean isSolid(BlockPos pos) {
        return !getBlockState(pos).isAir();
    }

    /** Adds the entity to this level unless EntityJoinLevelEvent is cancelled. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** host: the live entities of this level (a copy). */
    public List<Entity> entityList() {
        List<Entity> live = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved()) live.add(e);
        return live;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) list.add(p);
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !type.isInstance(e) || !e.getBoundingBox().intersects(box)) continue;
            T t = type.cast(e);
            if (filter.test(t)) found.add(t);
        }
        return found;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : getEntitiesOfClass(Entity.class, box, filter)) if (e != except) found.add(e);
        return found;
    }

    @Nullable
    public <T extends LivingEntity> T getNearestEntity(Class<? extends T> type, TargetingConditions conditions,
                                                       @Nullable LivingEntity source, double x, double y, double z,
                                                       AABB box) {
        T nearest = null;
        double best = -1;
        for (T e : getEntitiesOfClass(type, box)) {
            if (!conditions.test(source, e)) continue;
            double d = e.distanceToSqr(x, y, z);
            if (best < 0 || d < best) {
                best = d;
                nearest = e;
            }
        }
        return nearest;
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                          SoundSource source, float volume, float pitch) {
        // Sounds are only recorded in the list here, whereas the game's server sends them to the
        // players nearby, skipping the one passed as except.
        sounds.add(new SoundRecord(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound,
                          SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    /** host: drops entities removed during a tick, posting EntityLeaveLevelEvent for each. */
    protected void dropRemoved() {
        for (Entity e : new ArrayList<>(entities)) if (e.isRemoved()) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e));
        entities.removeIf(Entity::isRemoved);
    }
}
